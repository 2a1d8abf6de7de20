/*
 * Second step of the service form, where the engineer picks a service result and enters a service
 * record. loadData sends two independent requests. One fetches any result already saved for the
 * SERVICE_ID to prefill the screen; the other fetches the dictionary of result options into
 * parallel label and value lists for the picker, which uses whatever those lists hold when it is
 * opened. Next validates both fields, POSTs them and moves on to WriteScreenOrderPro3Activity,
 * while previous reopens WriteScreenOrderPro1Activity with the same id.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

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
import com.brirono.xbs.eng.bean.screen.BigViewResult;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/*
 * 维保服务单工程师填写服务结果
 */
public class WriteScreenOrderPro2Activity extends AppBaseActivity implements View.OnClickListener {

    private TextView resultView;
    private EditText serviceRecordInput;//服务记录输入框

    /**
     * Result code as a string, parsed with Integer.parseInt in submitResult; it comes either from
     * the saved result or from the dictionary value at the picked index.
     */
    private String resultValue;
    /**
     * Shown in resultView and used to preselect the picker.
     */
    private String resultLabel;//服务结果名称
    /**
     * resultLabels and resultValues are filled in the same loop, so index i in one list matches
     * index i in the other.
     */
    private ArrayList<String> resultLabels;
    private ArrayList<String> resultValues;

    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_screen_order);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView left = findViewById(R.id.tv_left);
        left.setText("上一步");
        left.setOnClickListener(this);
        TextView center = findViewById(R.id.tv_center);
        center.setText("填写服务单");

        TextView right = findViewById(R.id.tv_right);
        right.setText("下一步");
        right.setOnClickListener(this);

        resultView = findViewById(R.id.tv_result);
        serviceRecordInput = findViewById(R.id.et_service);
        View rlResult = findViewById(R.id.rl_result);
        rlResult.setOnClickListener(this);
    }

    private void loadData() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // Without an id neither request is sent, and the option lists are never created.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        BeanRequest request = new BeanRequest("/a/u/repair/engineer/procBigViewOp/getResult/" + serviceId, RequestMethod.GET, BigViewResult.class);
        HttpListener<BaseResp<BigViewResult>> listener = new HttpListener<BaseResp<BigViewResult>>() {
            @Override
            public void onSucceed(BaseResp<BigViewResult> response) {
                BigViewResult result = response.getData();
                if (result != null) {
                    Integer value = result.getServiceResult();
                    if (value != null) {
                        // The code is kept even when the label is empty, so submitResult can
                        // accept a saved result that shows no label.
                        resultValue = value.toString();
                    }
                    resultLabel = result.getServiceResultLabel();
                    // The saved record text is restored only when a label is present.
                    if (!TextUtils.isEmpty(resultLabel)) {
                        resultView.setText(resultLabel);
                        serviceRecordInput.setText(result.getServiceRecord());
                    }
                }
            }
        };
        sendRequest(request, listener);

        // The lists are created before the request is sent so that its callback can append to
        // them.
        resultLabels = new ArrayList<>();
        resultValues = new ArrayList<>();
        BeanListRequest listRequest = new BeanListRequest("/a/dict/getDictList/service_result_big_view", RequestMethod.GET, Dict.class);
        HttpListener<BaseResp<List<Dict>>> listener2 = new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed(BaseResp<List<Dict>> response) {
                List<Dict> result = response.getData();
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        resultLabels.add(result.get(i).getLabel());
                        resultValues.add(result.get(i).getValue());
                    }
                }
            }
        };
        sendRequest(listRequest, listener2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Going back relaunches step one with the id, because step one finished itself
                // when it moved forward.
                Intent intent = new Intent(this, WriteScreenOrderPro1Activity.class);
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
        // Both a result and a record that is non-blank after trimming are required before posting.
        if (TextUtils.isEmpty(resultValue)) {
            showToast("请选择服务结果");
            return;
        }
        String record = serviceRecordInput.getText().toString().trim();
        if (TextUtils.isEmpty(record)) {
            showToast("请选择服务记录！");
            return;
        }
        BigViewResult object = new BigViewResult();
        object.setServiceRecord(record);
        // resultValue holds either an Integer's string form or a dictionary value, so it is parsed
        // back to an Integer for the request body.
        object.setServiceResult(Integer.parseInt(resultValue));

        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/fillInResult/" + serviceId, RequestMethod.POST, Void.class);
        request.setRequestBody(object);
        HttpListener<BaseResp<Void>> listener = new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // On success step three is opened with the same id and this step is closed.
                Intent intent = new Intent(WriteScreenOrderPro2Activity.this, WriteScreenOrderPro3Activity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                finish();
            }
        };
        sendRequest(request, listener);
    }

    private void showResultPicker(final ArrayList<String> labels, final List<String> values) {
        OptionPicker2 picker = new OptionPicker2(this, labels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCanceledOnTouchOutside(false);
        picker.setTopLineColor(0xFF333333);
        picker.setTopHeight(44);
        picker.setTitleText("选择服务结果");
        picker.setTitleTextColor(0xFF333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xFF666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xFFFE880E);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, 0xFF999999);
        picker.setTextSize(16);
        // Preselects the current label, so reopening the picker starts on the previous choice.
        if (!TextUtils.isEmpty(this.resultLabel)) {
            picker.setSelectedItem(this.resultLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int index, String item) {
                // The picked index is applied to both lists, so label and value stay paired; an
                // empty item leaves the previous choice in place.
                if (!TextUtils.isEmpty(item)) {
                    resultLabel = labels.get(index);
                    resultValue = values.get(index);
                    resultView.setText(item);
                }
            }
        });
        picker.show();
    }
}
