package com.brirono.xbs.eng.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.xbs.eng.R;

/**
 * 填写文字：拒单/拒绝原因，EDIT=1 昵称，EDIT=2 个性签名（SIGN 预填）；结果放在 "Issue" 中返回
 */
public class WorkRejectActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_content_activity);
        contentEdit = findViewById(R.id.edit_work);
        TextView titleView = findViewById(R.id.tv_wrap_title);
        switch (getIntent().getIntExtra("EDIT", 0)) {
            case 1:
                titleView.setText("修改昵称");
                contentEdit.setHint("请输入昵称");
                break;
            case 2:
                titleView.setText("个性签名");
                contentEdit.setHint("请输入个性签名");
                contentEdit.setText(setStr(getIntent().getStringExtra("SIGN")));
                break;
            default:
                titleView.setText("拒绝原因");
                contentEdit.setHint("请填写原因");
                break;
        }
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                String issue = getTrimmedText(contentEdit);
                if (isEmpty(issue)) {
                    showToast("内容不能为空");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("Issue", issue);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
