package com.brirono.xbs.eng.ui.activity.custom.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.RepairProjectBigViewExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

/**
 * 填写大屏信息（项目尚无大屏配置时），结果放在 "SCREEN_INFO" 中返回
 */
public class ScreenInfoCompleteActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText hkCodeInput, modelInput, longInput, widthInput, memoInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_info_complete);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.tv_center)).setText("完善大屏信息");
        ((TextView) findViewById(R.id.tv_pro_name)).setText(setStr(getIntent().getStringExtra("PROJECT_NAME")));
        hkCodeInput = findViewById(R.id.et_hk_code);
        modelInput = findViewById(R.id.et_screen_model);
        longInput = findViewById(R.id.et_long);
        widthInput = findViewById(R.id.et_width);
        memoInput = findViewById(R.id.et_screen_description);
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_sure:
                submit();
                break;
        }
    }

    private void submit() {
        RepairProjectBigViewExtendInfo info = new RepairProjectBigViewExtendInfo();
        info.setHkProjectCode(getTrimmedText(hkCodeInput));
        info.setProductCode(getTrimmedText(modelInput));
        info.setProjectSizeLong(getTrimmedText(longInput));
        info.setProjectSizeWidth(getTrimmedText(widthInput));
        info.setScreenMemo(getTrimmedText(memoInput));
        if (isEmpty(info.getHkProjectCode())) {
            showToast("请填写项目编号");
        } else if (isEmpty(info.getProductCode())) {
            showToast("请填写产品型号");
        } else if (isEmpty(info.getProjectSizeLong()) || isEmpty(info.getProjectSizeWidth())) {
            showToast("请填写规模");
        } else {
            Intent intent = new Intent();
            intent.putExtra("SCREEN_INFO", info);
            setResult(100, intent);
            finish();
        }
    }
}
