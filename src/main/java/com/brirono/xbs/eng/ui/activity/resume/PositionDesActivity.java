/*
 * Lets the user edit a position's duty and requirement text, pre-filled from the POSITION_DUTY and
 * POSITION_REQUIRE extras. On save it returns both under the same keys with RESULT_OK; the back
 * button finishes without setting a result.
 */
package com.brirono.xbs.eng.ui.activity.resume;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

public class PositionDesActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText dutyEdit, requireEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_des);
        initViews();
    }

    private void initViews() {
        String require = getIntent().getStringExtra("POSITION_REQUIRE");
        String duty = getIntent().getStringExtra("POSITION_DUTY");

        dutyEdit = (EditText) findViewById(R.id.edit_position_duty);
        requireEdit = (EditText) findViewById(R.id.edit_position_require);
        // A missing or empty extra leaves its field blank.
        if (!TextUtils.isEmpty(duty)) dutyEdit.setText(duty);
        if (!TextUtils.isEmpty(require)) requireEdit.setText(require);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save_position).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save_position:
                saveAndReturn();
                break;
        }
    }

    private void saveAndReturn() {
        String duty = dutyEdit.getText().toString();
        String require = requireEdit.getText().toString();
        // Both fields are required and duty is checked first. With both empty, only the duty toast
        // appears and nothing is returned.
        if (TextUtils.isEmpty(duty)) {
            showToast("请填写岗位职责");
            return;
        }
        if (TextUtils.isEmpty(require)) {
            showToast("请填写岗位要求");
            return;
        }

        // The caller reads the result from the same extra keys it passed in.
        Intent intent = new Intent();
        intent.putExtra("POSITION_DUTY",duty);
        intent.putExtra("POSITION_REQUIRE",require);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
