package com.brirono.xbs.eng.ui.activity.im;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

/**
 * 会话界面（融云会话 rong://包名/conversation/类型?targetId=&title=）
 */
public class ConversationActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleView = findViewById(R.id.tv_center);
        titleView.setText(getIntent().getData().getQueryParameter("title"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }
}
