/*
 * Lets an engineer record the service result and service process for one service, then opens the
 * next form, chosen from the service item's form key. The detail request fills the fields, and in
 * editable mode a dictionary request fills parallel label and value lists that back the result
 * picker. The next-step action validates both inputs, works out requestType, posts the result
 * unless read-only, then starts the target screen with the same ids and closes.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.provider.file.picker.OptionPicker2;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.Dict;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.bean.screen.BigViewMaintainExec;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 填写服务单
 */
public class WriteScreenOrderActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView resultText;
    private EditText serviceRecordEdit;

    /**
     * Filled from the detail response. formKey and checkUpload decide which screen comes next, and
     * taskBillId is passed along to it.
     */
    private boolean checkUpload, readOnly;
    private String serviceId, taskBillId, serviceResult, formKey;
    /**
     * Parallel lists from the dictionary: index i of labels is shown in the picker, and index i of
     * values is what gets submitted.
     */
    private ArrayList<String> resultLabels, resultValues;
    /**
     * Set in submit and read by navigateToTaskPage, which also passes it on as TASK_TYPE.
     */
    private int requestType;
    /**
     * Set only by a pick made on this screen, so the first time the picker opens nothing is
     * preselected.
     */
    private String selectedResultLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_screen_menu);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_center);
        title.setText("填写服务单");
        TextView nextTxt = (TextView) findViewById(R.id.tv_right);
        nextTxt.setText("下一步");
        nextTxt.setOnClickListener(this);

        resultText = (TextView) findViewById(R.id.tv_screen_content);
        serviceRecordEdit = (EditText) findViewById(R.id.et_screen_service);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            // This click listener is registered only in editable mode, at the end of loadData.
            case R.id.rl_screen_service:
                showResultPicker(resultLabels, resultValues);
                break;
            default:
                break;
        }
    }


    private void loadData() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        readOnly = getIntent().getBooleanExtra("IS_READ", false);

        BeanRequest<BigViewMaintainExec> request = new BeanRequest<>("/a/u/repair/exec/procBigView/get/" + serviceId,
                RequestMethod.GET, BigViewMaintainExec.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onDetailLoaded((BaseResp<BigViewMaintainExec>) result);
            }

            public void onDetailLoaded(BaseResp<BigViewMaintainExec> response) {
                BigViewMaintainExec exec = response.getData();
                // The service id is replaced by the one in the response, which every later request
                // and the next screen then use.
                serviceId = exec.getId();
                taskBillId = exec.getRepairTaskBill().getId();
                checkUpload = exec.getCheckUpload();
                formKey = exec.getSolveServiceItem().getFormKey();

                serviceResult = exec.getServiceResult();
                resultText.setText(exec.getServiceResultLabel());
                serviceRecordEdit.setText(exec.getServiceRecord());
            }
        });

        // In read-only mode the record field is disabled, the result row never gets a listener,
        // and the dictionary is not loaded.
        if (readOnly) {
            serviceRecordEdit.setEnabled(false);
            return;
        }

        findViewById(R.id.rl_screen_service).setOnClickListener(this);
        resultLabels = new ArrayList<>();
        resultValues = new ArrayList<>();
        BeanListRequest<Dict> dictRequest = new BeanListRequest<>("/a/dict/getDictList/service_result_big_view",
                RequestMethod.GET, Dict.class);
        sendRequest(dictRequest, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onDictLoaded((BaseResp<List<Dict>>) result);
            }

            public void onDictLoaded(BaseResp<List<Dict>> response) {
                List<Dict> dicts = response.getData();
                // Example: entries (label A, value x) and (label B, value y) give labels [A, B]
                // and values [x, y].
                if (dicts != null) {
                    for (int i = 0; i < dicts.size(); i++) {
                        resultLabels.add(dicts.get(i).getLabel());
                        resultValues.add(dicts.get(i).getValue());
                    }
                }
            }
        });
    }

    /**
     * Shows the styled option picker over the labels. A pick stores both the chosen label and its
     * matching value, and shows the picked text.
     */
    private void showResultPicker(ArrayList<String> resultList, List<String> idList) {
        OptionPicker2 optionPicker = new OptionPicker2(this, resultList);
        optionPicker.setTopBackgroundColor(Color.WHITE);
        optionPicker.setCanceledOnTouchOutside(false);
        optionPicker.setTopLineColor(0xFF333333);
        optionPicker.setTopHeight(44);
        optionPicker.setTitleText("选择服务结果");
        optionPicker.setTitleTextColor(0xFF333333);
        optionPicker.setTitleTextSize(16);
        optionPicker.setCancelTextColor(0xFF666666);
        optionPicker.setCancelTextSize(17);
        optionPicker.setSubmitTextColor(0xFFFE880E);
        optionPicker.setSubmitTextSize(17);
        optionPicker.setTextColor(0xFFFE880E, 0xFF999999);
        optionPicker.setTextSize(16);

        // Restores the last pick, matched by its label text.
        if (!TextUtils.isEmpty(selectedResultLabel)) {
            optionPicker.setSelectedItem(selectedResultLabel);
        }

        optionPicker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int position, String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                // The same position indexes both lists, which keeps label and value paired;
                // picking index 1 from [A, B] / [x, y] sets serviceResult to y.
                selectedResultLabel = resultList.get(position);
                serviceResult = idList.get(position);
                resultText.setText(result);
            }
        });

        optionPicker.show();
    }


    private void submit() {
        // serviceResult may come from the detail response or from a pick; either way it must be
        // non-empty, and so must the typed record.
        if (TextUtils.isEmpty(serviceResult)) {
            showToast("请选择服务结果");
            return;
        }

        String record = serviceRecordEdit.getText().toString();
        if (TextUtils.isEmpty(record)) {
            showToast("请填写服务过程");
            return;
        }

        // "BigviewInstall" gives 1002 when checkUpload is true and 1003 otherwise, "BigviewCheck"
        // gives 1001, and any other key gives 1004. Before the detail response arrives, formKey is
        // null and falls to 1004.
        if ("BigviewInstall".equals(formKey)) {
            if (checkUpload) {
                requestType = 1002;
            } else {
                requestType = 1003;
            }
        } else if ("BigviewCheck".equals(formKey)) {
            requestType = 1001;
        } else {
            requestType = 1004;
        }

        // requestType is already set at this point, so read-only mode skips the POST and still
        // reaches the right screen.
        if (readOnly) {
            navigateToTaskPage();
        } else {
            RepairExecutedBill bill = new RepairExecutedBill();
            bill.setServiceRecord(record);
            bill.setServiceResult(serviceResult);
            BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigView/fillInResult/" + serviceId,
                    RequestMethod.POST, Void.class);
            request.setRequestBody(bill);
            sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object result) {
                    onFillInSucceeded((BaseResp<Void>) result);
                }

                public void onFillInSucceeded(BaseResp<Void> response) {
                    stopProgress();
                    navigateToTaskPage();
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    stopProgress();
                }
            });
        }
    }


    /**
     * 1001 and 1002 both open the check screen, 1003 opens the install screen, and 1004 opens the
     * survey screen.
     */
    private void navigateToTaskPage() {
        Class<?> targetCls = null;
        switch (requestType) {
            case 1001:
                targetCls = WriteScreenCheckActivity.class;
                break;
            case 1002:
                targetCls = WriteScreenCheckActivity.class;
                break;
            case 1003:
                targetCls = WriteScreenInstallActivity.class;
                break;
            case 1004:
                targetCls = WriteScreenSurveyActivity.class;
                break;
            default:
                break;
        }

        // The next screen gets the request type, task bill id, service id and read-only flag, and
        // this screen closes so that back does not return here.
        Intent intent = new Intent(this, targetCls);
        intent.putExtra("TASK_TYPE", requestType);
        intent.putExtra("TASK_ID", taskBillId);
        intent.putExtra("SERVICE_ID", serviceId);
        intent.putExtra("IS_READ", readOnly);
        startActivity(intent);
        finish();
    }
}
