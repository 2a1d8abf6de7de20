package com.brirono.xbs.eng.ui.activity.resume;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

/**
 * 我的招聘：我的简历、我发布的职位、企业认证
 */
public class UserRecruitActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recruit);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_center)).setText("我的招聘");
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.rl_resume).setOnClickListener(this);
        findViewById(R.id.rl_publish).setOnClickListener(this);
        findViewById(R.id.rl_auth).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_resume:
                startActivity(new Intent(this, MyResumeActivity.class));
                break;
            case R.id.rl_publish:
                startActivity(new Intent(this, MyPublishActivity.class));
                break;
            case R.id.rl_auth:
                startActivity(new Intent(this, MyResumeAuthActivity.class));
                break;
        }
    }
}
