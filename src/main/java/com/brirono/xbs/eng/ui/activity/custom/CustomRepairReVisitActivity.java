/*
 * Collects a revisit opinion for a service order and posts it to the procOperation revisitOrder
 * endpoint, keyed by the SERVICE_ID extra. The text watcher keeps revisitOpinion current, and
 * submitRevisit rejects it when empty. A successful post sends a "service" BusMsg over EventBus
 * and closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.custom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.RepairExecutedBill;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import org.greenrobot.eventbus.EventBus;

public class CustomRepairReVisitActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Trimmed text of the field; it stays null until the first edit.
     */
    private String revisitOpinion;
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_re_visit);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);

        EditText revisitEdit = (EditText) findViewById(R.id.edit_revisit);
        // Puts the cursor after any text already in the field.
        revisitEdit.setSelection(revisitEdit.getText().length());
        revisitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                revisitOpinion = editable.toString().trim();
            }
        });
        serviceId = getIntent().getStringExtra("SERVICE_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_send:
                submitRevisit();
                break;
        }
    }

    private void submitRevisit() {
        // Rejects both null and whitespace-only input, since the watcher stores the text trimmed.
        if (TextUtils.isEmpty(revisitOpinion)) {
            showToast("回访意见不能为空!");
            return;
        }

        // Only the opinion is set on the bill; the order is identified by serviceId in the path.
        RepairExecutedBill executedBill = new RepairExecutedBill();
        executedBill.setRevisitOpinion(revisitOpinion);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/customerService/procOperation/revisitOrder/" + serviceId, RequestMethod.POST, Void.class);
        request.setRequestBody(executedBill);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> resp) {
                // Closes without a toast after posting the message.
                EventBus.getDefault().post(new BusMsg("service"));
                finish();
            }
        });
    }
}
