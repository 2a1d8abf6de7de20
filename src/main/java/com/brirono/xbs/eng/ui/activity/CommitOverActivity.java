/*
 * Confirmation screen shown after a submission, with text and buttons chosen from the int
 * DATA_TYPE extra. Types 1, 2, 3 and 5 show a publish message with links to view the published
 * item or go back to MainActivity. Type 4 and any other value, including a missing extra read as
 * 0, show a single return button that closes the screen.
 */
package com.brirono.xbs.eng.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.resume.MyPublishActivity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;

/**
 * 提交完成
 *
 */
public class CommitOverActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Read once in initView and reused by the view-release click.
     */
    private int dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_over);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("完成");

        TextView tv_success = (TextView) findViewById(R.id.tv_success);
        Button btn_return = (Button) findViewById(R.id.btn_return);
        // 类型：1 圈子，2 文库，3 知道，4 评价，5 我的发布
        dataType = getIntent().getIntExtra("DATA_TYPE", 0);
        // Only this branch registers the view and back links, so navigateAfterSuccess is reached
        // only with 1, 2, 3 or 5.
        if (dataType == 1 || dataType == 2 || dataType == 3 || dataType == 5) {
            tv_success.setText("发布成功！");
            btn_return.setVisibility(View.GONE);
            findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_look_release).setOnClickListener(this);
            findViewById(R.id.tv_back_zone).setOnClickListener(this);
        } else if (dataType == 4) {
            tv_success.setText("评价成功！");
            btn_return.setText("返   回");
            findViewById(R.id.ll_back).setVisibility(View.GONE);
            btn_return.setOnClickListener(this);
        } else {
            tv_success.setText("提交成功！");
            btn_return.setText("返   回");
            findViewById(R.id.ll_back).setVisibility(View.GONE);
            btn_return.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_look_release:
                navigateAfterSuccess(dataType);
                break;
            case R.id.tv_back_zone:
                // Opens MainActivity and finishes this screen instead of only finishing it.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * Types 1 to 3 open the user zone detail screen with a matching title and with DATA_TYPE
     * passed as a String, unlike the int this screen receives. Type 5 opens MyPublishActivity.
     * Each of these cases finishes this screen, and any other value does nothing.
     */
    private void navigateAfterSuccess(int dataType) {
        switch (dataType) {
            case 1:
                // 发布圈子
                Intent intent1 = new Intent(this, UserZoneDetailActivity.class);
                intent1.putExtra("DATA_TYPE", "1");
                intent1.putExtra("ZONE_TITLE", "我的圈子");
                startActivity(intent1);
                finish();
                break;
            case 2:
                // 发布文库
                Intent intent2 = new Intent(this, UserZoneDetailActivity.class);
                intent2.putExtra("DATA_TYPE", "2");
                intent2.putExtra("ZONE_TITLE", "我的文库");
                startActivity(intent2);
                finish();
                break;
            case 3:
                // 发布知道
                Intent intent3 = new Intent(this, UserZoneDetailActivity.class);
                intent3.putExtra("DATA_TYPE", "3");
                intent3.putExtra("ZONE_TITLE", "我的知道");
                startActivity(intent3);
                finish();
                break;
            case 5:
                // 发布
                startActivity(new Intent(this, MyPublishActivity.class));
                finish();
                break;
        }
    }
}
