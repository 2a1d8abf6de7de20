/*
 * Shows a bill's fault-screen photo sets, one row per screen, lets the user add sets through
 * WriteScreenFaultEditActivity, and moves on to WriteScreenCheckBillActivity. loadData fetches the
 * existing sets and bindPhotos flattens each one into a fixed eleven-item list held in
 * attachmentLists, which the adapter shares. onActivityResult either replaces a row in place,
 * using the 1-based SCREEN_GROUP, or appends a new one. Read-only mode hides the add control.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.FaultViewPhotos;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentListsResp;
import com.brirono.xbs.eng.ui.adapter.ScreenFaultAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WriteScreenFaultActivity extends BaseActivity implements View.OnClickListener{

    public int taskType;//任务类型
    public String taskId;//任务id
    public String billId;//单据id
    private boolean readOnly;//判断是否是查看
    private ScreenFaultAdapter adapter;
    /**
     * The outer index is the screen number minus one; each inner list keeps the order set in
     * bindPhotos.
     */
    private List<List<RepairExecutedAttachment>> attachmentLists;//每块故障屏的照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_fault);

        initViews();
        loadData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar)findView(R.id.toolbar));

        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("上传故障屏照片");

        TextView rightView = (TextView) findView(R.id.tv_right);
        rightView.setText("下一步");
        rightView.setOnClickListener(this);

        // The extras are read before the adapter is built because the adapter needs readOnly.
        taskType=getIntent().getIntExtra("TASK_TYPE",0);
        taskId=getIntent().getStringExtra("TASK_ID");
        billId=getIntent().getStringExtra("BILL_ID");
        readOnly=getIntent().getBooleanExtra("IS_READ",false);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_screen_fault);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScreenFaultAdapter(this,readOnly);
        recyclerView.setAdapter(adapter);
        if(readOnly){//查看
            findView(R.id.ll_add).setVisibility(View.GONE);
        }else {//添加
            findView(R.id.ll_add).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                this.finish();
                break;
            case R.id.ll_add:// 添加故障屏照片
                // Request code 101 is the only one onActivityResult handles.
                Intent intent = new Intent(this, WriteScreenFaultEditActivity.class);
                intent.putExtra("TASK_ID",taskId);
                intent.putExtra("BILL_ID",billId);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_right:// 下一步
                // Next needs at least one screen row; this activity finishes so Back skips it.
                if (attachmentLists==null || attachmentLists.size()==0) {
                    showToast("请选择故障屏照片！");
                    return;
                }
                intent = new Intent(this, WriteScreenCheckBillActivity.class);
                intent.putExtra("TASK_ID",taskId);
                intent.putExtra("BILL_ID",billId);
                intent.putExtra("TASK_TYPE",taskType);
                intent.putExtra("IS_READ",readOnly);
                startActivity(intent);
                finish();
                break;
        }
    }


    private void loadData() {
        // The list is created even without a billId so later additions and the Next check still
        // work.
        attachmentLists =new ArrayList<>();
        if(!TextUtils.isEmpty(billId)){
            apiClient.get(this,
                    "a/u/repairTaskBill/bigView/image/faultViewPhoto/" + billId,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response1) {
                            // An unparsable response yields null and is ignored, leaving the list
                            // empty.
                            RepairExecutedAttachmentListsResp res = JsonUtils.fromJson(response, RepairExecutedAttachmentListsResp.class);
                            if (res != null) {
                                bindPhotos(res.getData());
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            showResponseError(response);
                        }
                    });
        }

    }
    /**
     * The order of the adds fixes which position holds which photo in every row.
     */
    private void bindPhotos(List<FaultViewPhotos> data) {
        if(data!=null){
            for (FaultViewPhotos fvp: data){
                List<RepairExecutedAttachment> attachments=new ArrayList<>();
                attachments.add(fvp.getElectricity());
                attachments.add(fvp.getFaultFeature());
                attachments.add(fvp.getBackSerialCode());
                attachments.add(fvp.getBoxHornA());
                attachments.add(fvp.getBoxHornB());
                attachments.add(fvp.getBoxHornC());
                attachments.add(fvp.getBoxHornD());
                attachments.add(fvp.getReceipt());
                attachments.add(fvp.getOrderCode());
                attachments.add(fvp.getSerialCode());
                attachments.add(fvp.getAcceptanceCode());
                attachmentLists.add(attachments);
            }
        }

        // The adapter is refreshed even when data is null, so it shows whatever rows already
        // exist.
        adapter.setData(attachmentLists);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with a returned intent is handled; resultCode is not checked.
        if(data!=null&&requestCode==101){
            boolean isEdit = data.getBooleanExtra("IS_EDIT", false);
            List<RepairExecutedAttachment> photos= (List<RepairExecutedAttachment>) data.getSerializableExtra("FaultViewPhotoList");
            if(isEdit){
                // SCREEN_GROUP is 1-based, so group 2 replaces the row at index 1.
                int index=data.getIntExtra("SCREEN_GROUP",-1)-1;
                attachmentLists.remove(index);
                attachmentLists.add(index,photos);
                adapter.notifyItemChanged(index);
            }else{
                // A new set goes at the end and only the inserted position is refreshed.
                attachmentLists.add(photos);
                adapter.setData(attachmentLists);
                adapter.notifyItemInserted(attachmentLists.size() - 1);
            }
        }
    }

}
