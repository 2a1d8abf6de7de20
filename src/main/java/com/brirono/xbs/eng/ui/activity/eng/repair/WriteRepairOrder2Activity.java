/*
 * Second step of the service form: collects the repair result, the service record, the material
 * fee and its reason, and posts them for the service id. loadData runs two independent requests:
 * one prefills the form from a saved result, and the other fills resultLabels and resultValues
 * from the service_result dictionary for the picker. The picker sets serviceResult and its label.
 * submitResult validates the form, posts it, and on success opens WriteRepairOrder3Activity. The
 * left button goes back to WriteRepairOrder1Activity; both paths pass the task and service ids and
 * finish this screen.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.repair.OperationResult;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class WriteRepairOrder2Activity extends AppBaseActivity implements View.OnClickListener {
    private String taskId, serviceId;
    /**
     * serviceResult is the value sent to the server and serviceResultLabel is the text shown; both
     * come either from a saved result or from the picker.
     */
    private String serviceResult, serviceResultLabel;
    private EditText materialFeeEdit, materialFeeIssueEdit, serviceRecordEdit;
    private TextView resultView;
    /**
     * Parallel lists filled in dictionary order, so index i of one matches index i of the other;
     * the picker's position indexes both.
     */
    private ArrayList<String> resultLabels, resultValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_menu);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView leftText = findViewById(R.id.tv_left);
        leftText.setText("上一步");
        leftText.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("填写服务单");
        TextView rightText = findViewById(R.id.tv_right);
        rightText.setText("下一步");
        rightText.setOnClickListener(this);

        findViewById(R.id.rl_result).setOnClickListener(this);
        materialFeeEdit = findViewById(R.id.et_material_cost);
        materialFeeIssueEdit = findViewById(R.id.et_reason);
        resultView = findViewById(R.id.tv_result);
        serviceRecordEdit = findViewById(R.id.et_service);
    }

    private void loadData() {
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // This GET and the dictionary GET below do not wait on each other, so either one may
        // finish first.
        BeanRequest request = new BeanRequest("/a/u/repair/engineer/procOperation/getResult/" + serviceId, RequestMethod.GET, OperationResult.class);
        sendRequest(request, new HttpListener<BaseResp<OperationResult>>() {
            @Override
            public void onSucceed(BaseResp<OperationResult> response) {
                OperationResult result = response.getData();
                if (result != null) {
                    serviceResult = result.getServiceResult();
                    serviceResultLabel = result.getServiceResultLabel();
                    // Saved fields are shown only when a result label exists; a result without a
                    // label leaves the form empty, although serviceResult is still set.
                    if (!TextUtils.isEmpty(serviceResultLabel)) {
                        resultView.setText(serviceResultLabel);
                        serviceRecordEdit.setText(result.getServiceRecord());
                        // An empty saved fee leaves whatever the field already holds.
                        if (!TextUtils.isEmpty(result.getMaterialFee())) {
                            materialFeeEdit.setText(result.getMaterialFee());
                        }
                        materialFeeIssueEdit.setText(result.getMaterialFeeIssue());
                    }
                }
            }
        });

        // The lists are created before the request, so the picker can open, still empty, before
        // the dictionary arrives.
        resultLabels = new ArrayList<>();
        resultValues = new ArrayList<>();
        BeanListRequest listRequest = new BeanListRequest("/a/dict/getDictList/service_result", RequestMethod.GET, Dict.class);
        sendRequest(listRequest, new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                if (dicts != null) {
                    for (int i = 0; i < dicts.size(); i++) {
                        resultLabels.add(dicts.get(i).getLabel());
                        resultValues.add(dicts.get(i).getValue());
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Going back starts a new step-one screen rather than returning to an earlier one,
                // so it reloads the saved photos by service id.
                Intent intent = new Intent(this, WriteRepairOrder1Activity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_right:
                submitResult();
                break;
            case R.id.rl_result:
                showResultPicker(resultLabels, resultValues);
                break;
        }
    }

    private void submitResult() {
        // Checks run in order: result, then record, then fee reason; the first check that fails
        // shows its toast and stops the submit.
        if (TextUtils.isEmpty(serviceResult)) {
            showToast("请选择服务结果");
            return;
        }
        String record = serviceRecordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(record)) {
            showToast("请选择服务过程！");
            return;
        }
        String materialFeeIssue = materialFeeIssueEdit.getText().toString();
        String materialFee = materialFeeEdit.getText().toString();
        // A reason is required only for a fee that parses above zero: "12.5" with an empty reason
        // stops here, "0" passes, and text that fails to parse is logged and sent as typed.
        if (!TextUtils.isEmpty(materialFee)) {
            try {
                double fee = Double.valueOf(materialFee);
                if (fee > 0 && TextUtils.isEmpty(materialFeeIssue)) {
                    showToast("请填写材料费理由！");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        OperationResult result = new OperationResult();
        // The fee and reason are sent as raw strings; only the record is trimmed.
        result.setMaterialFee(materialFee);
        result.setMaterialFeeIssue(materialFeeIssue);
        result.setServiceRecord(record);
        result.setServiceResult(serviceResult);
        BeanRequest request = new BeanRequest("/a/u/repair/engineer/procOperation/fillInResult/" + serviceId, RequestMethod.POST, Void.class);
        request.setRequestBody(result);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                Intent intent = new Intent(WriteRepairOrder2Activity.this, WriteRepairOrder3Activity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("TASK_ID", taskId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * texts and values must be parallel lists; the previous label, if there is one, is
     * preselected.
     */
    private void showResultPicker(final ArrayList<String> texts, final List<String> values) {
        OptionPicker2 picker = new OptionPicker2(this, texts);
        picker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        picker.setCancelable(false);
        picker.setTopLineColor(0xff333333);
        picker.setTopHeight(44);
        picker.setTitleText("选择维修结果");
        picker.setTitleTextColor(0xff333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xff666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xfffe880e);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xfffe880e, 0xff999999);
        picker.setTextSize(16);

        if (!TextUtils.isEmpty(serviceResultLabel)) {
            picker.setSelectedItem(serviceResultLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int position, String item) {
                // An empty item leaves the current choice unchanged; otherwise position is read
                // from both lists, so the label and value stay paired.
                if (!TextUtils.isEmpty(item)) {
                    serviceResultLabel = texts.get(position);
                    serviceResult = values.get(position);
                    resultView.setText(item);
                }
            }
        });
        picker.show();
    }


}
