/*
 * First step of filling in a delivery result: the engineer picks a result from a server
 * dictionary, writes a record, then submits and moves on to the second step. loadData reads the
 * ids and starts two requests: one loads any saved result to prefill the choice and the record,
 * the other loads the dictionary options into two lists aligned by index. The picker uses those
 * lists to set both the label shown and the code that submitResult sends. A successful submit
 * opens DeliveryWrite2ServiceActivity with the same ids and closes this screen.
 */
package com.brirono.xbs.eng.ui.activity.eng.delivery;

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
import com.brirono.xbs.eng.bean.delivery.DeliveryResult;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class DeliveryWrite1ServiceActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText serviceRecordEdit;//服务详细过程
    private TextView resultText;

    private String taskId;
    private String serviceId;

    /**
     * serviceResult is the code sent to the server and serviceResultLabel is its display text and
     * the picker's preselection; both come from the saved result or from a pick.
     */
    private String serviceResult;
    private String serviceResultLabel;

    /**
     * Parallel lists: the label at an index belongs to the value at the same index.
     */
    private ArrayList<String> resultLabels;
    private ArrayList<String> resultValues;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delivery_write_menu);

        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerText = (TextView) findViewById(R.id.tv_center);
        centerText.setText("填写服务单");
        TextView rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText("下一步");
        // The "next" button in the toolbar is what submits the result.
        rightText.setOnClickListener(this);

        findViewById(R.id.rl_result).setOnClickListener(this);
        resultText = (TextView) findViewById(R.id.tv_result);

        serviceRecordEdit = (EditText) findViewById(R.id.et_service);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitResult();
                break;
            case R.id.rl_result:
                // These lists stay empty if the dictionary request has not succeeded, so the
                // picker then has nothing to offer.
                showResultPicker(resultLabels, resultValues);
                break;
        }
    }

    private void loadData() {
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");

        // The saved result is fetched by serviceId, the same id the submit endpoint uses.
        String url = "/a/u/repair/engineer/procDelivery/getResult/" + serviceId;
        BeanRequest<DeliveryResult> request = new BeanRequest<>(url, RequestMethod.GET, DeliveryResult.class);

        sendRequest(request, new HttpListener<BaseResp<DeliveryResult>>() {
            @Override
            public void onSucceed(BaseResp<DeliveryResult> response) {
                DeliveryResult result = response.getData();
                if (result != null) {
                    // The code is kept even when the label is empty, but the label and record are
                    // prefilled only when a label exists.
                    serviceResult = result.getServiceResult();
                    serviceResultLabel = result.getServiceResultLabel();
                    if (!TextUtils.isEmpty(serviceResultLabel)) {
                        resultText.setText(serviceResultLabel);
                        serviceRecordEdit.setText(result.getServiceRecord());
                    }
                }
            }
        });

        // The lists are created before the request so the listener can append into them and the
        // picker never receives null.
        resultLabels = new ArrayList<>();
        resultValues = new ArrayList<>();
        sendRequest(new BeanListRequest("/a/dict/getDictList/service_result_delivery", RequestMethod.GET, Dict.class), new HttpListener<BaseResp<List<Dict>>>() {
            @Override
            public void onSucceed(BaseResp<List<Dict>> response) {
                List<Dict> dictList = response.getData();
                if (dictList != null) {
                    for (int i = 0; i < dictList.size(); i++) {
                        // Label and value are appended in the same iteration, which keeps their
                        // indexes aligned.
                        resultLabels.add(dictList.get(i).getLabel());
                        resultValues.add(dictList.get(i).getValue());
                    }
                }
            }
        });
    }

    private void submitResult() {

        // Only the result is required; the record may be left blank.
        if (TextUtils.isEmpty(serviceResult)) {
            showToast("请选择服务结果");
            return;
        }

        String serviceRecord = serviceRecordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(serviceRecord)) {
            // A blank record is sent as an empty string.
            serviceRecord = "";
        }

        // The body carries only the record and the result code; the service is named by the URL.
        DeliveryResult result1 = new DeliveryResult();
        result1.setServiceRecord(serviceRecord);
        result1.setServiceResult(serviceResult);

        String url = "/a/u/repair/engineer/procDelivery/fillInResult/" + serviceId;
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(result1);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // The second step gets the same SERVICE_ID and TASK_ID, and this screen closes.
                Intent intent = new Intent(DeliveryWrite1ServiceActivity.this, DeliveryWrite2ServiceActivity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("TASK_ID", taskId);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Labels are passed to OptionPicker2 as an ArrayList; values are only indexed in the callback.
     */
    private void showResultPicker(final ArrayList<String> labels, final List<String> values) {
        OptionPicker2 picker = new OptionPicker2(this, labels);
        picker.setTopBackgroundColor(Color.WHITE);
        picker.setCanceledOnTouchOutside(false);
        picker.setTopLineColor(0xFF333333);
        picker.setTopHeight(44);
        picker.setTitleText("选择配送结果");
        picker.setTitleTextColor(0xFF333333);
        picker.setTitleTextSize(16);
        picker.setCancelTextColor(0xFF666666);
        picker.setCancelTextSize(17);
        picker.setSubmitTextColor(0xFFFE880E);
        picker.setSubmitTextSize(17);
        picker.setTextColor(0xFFFE880E, 0xFF999999);
        picker.setTextSize(16);
        // Preselects the label that is already chosen, whether it was loaded or picked earlier.
        if (!TextUtils.isEmpty(serviceResultLabel)) {
            picker.setSelectedItem(serviceResultLabel);
        }
        picker.setOnPickListener(new OptionPicker2.OnPickListener() {
            @Override
            public void onPicked(int pos, String selected) {
                // An empty selection is ignored; otherwise pos indexes both lists, so picking
                // index 1 sets the label to labels[1] and the code to values[1].
                if (!TextUtils.isEmpty(selected)) {
                    serviceResultLabel = labels.get(pos);
                    serviceResult = values.get(pos);
                    resultText.setText(selected);
                }
            }
        });
        picker.show();
    }
}
