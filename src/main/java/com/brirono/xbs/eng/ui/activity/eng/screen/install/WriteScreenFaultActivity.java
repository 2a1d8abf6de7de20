/*
 * Shows the fault-screen photo groups of one service and leads on to the check-bill screen. On
 * create it reads the task extras, fetches the groups saved for the service and turns each
 * returned FaultViewPhotos into an eleven-attachment group in a fixed slot order. The add row
 * opens WriteScreenFaultEditActivity under request code 101, and the group it returns is appended
 * to screenGroups, or replaces the group at its number when IS_EDIT is set. Next only proceeds
 * once at least one group exists.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.screen.FaultViewPhotos;
import com.brirono.xbs.eng.ui.adapter.ScreenFaultGroupAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class WriteScreenFaultActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read from the TASK_TYPE extra (default 0) and only passed on to the check-bill screen.
     */
    public int taskType;
    public String taskId;
    public String serviceId;
    private ScreenFaultGroupAdapter adapter;
    /**
     * One inner list per fault screen; a group's index here is the adapter position used by the
     * notify calls in onActivityResult.
     */
    private List<List<RepairExecutedAttachment>> screenGroups;
    /**
     * From the IS_READ extra; it hides the add row and is handed to both the adapter and the
     * check-bill screen.
     */
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_fault);
        initViews();
        // Runs after initViews because the request needs serviceId and the reply needs the
        // adapter, both set there.
        loadFaultPhotos();
    }

    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("上传故障屏照片");
        TextView nextView = (TextView) findViewById(R.id.tv_right);
        nextView.setText("下一步");
        nextView.setOnClickListener(this);
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // These extras must be read before loadFaultPhotos, which builds its URL from serviceId.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_screen_fault);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScreenFaultGroupAdapter(this, readOnly);
        recyclerView.setAdapter(adapter);
        // In read-only mode the add row is hidden and gets no listener, so no new group can be
        // added from this screen.
        if (readOnly) {
            findViewById(R.id.ll_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_add).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Moving on needs at least one group, either loaded from the server or added
                // through the edit screen.
                if (screenGroups == null || screenGroups.size() == 0) {
                    showToast("请选择故障屏照片！");
                    return;
                }
                Intent intent = new Intent(this, WriteScreenCheckBillActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("TASK_TYPE", taskType);
                intent.putExtra("IS_READ", readOnly);
                startActivity(intent);
                // Finishing here means pressing back on the check-bill screen does not return to
                // this list.
                finish();
                break;
            case R.id.ll_add:
                // IS_EDIT is not sent, so the edit screen opens in add mode and fetches a new
                // screen number itself; its result arrives in onActivityResult under 101.
                Intent intent2 = new Intent(this, WriteScreenFaultEditActivity.class);
                intent2.putExtra("TASK_ID", taskId);
                intent2.putExtra("SERVICE_ID", serviceId);
                startActivityForResult(intent2, 101);
                break;
            default:
                break;
        }
    }

    private void loadFaultPhotos() {
        // The list is created before the serviceId check, so it is empty rather than null when no
        // request is sent.
        screenGroups = new ArrayList<>();
        if (TextUtils.isEmpty(serviceId)) return;
        // serviceId is the last path segment; the reply is parsed as a list of FaultViewPhotos.
        sendRequest(new BeanListRequest("/a/u/repairTaskBill/bigView/image/faultViewPhoto/" + serviceId, RequestMethod.GET, FaultViewPhotos.class), new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onPhotosLoaded((BaseResp<List<FaultViewPhotos>>) o);
            }

            public void onPhotosLoaded(BaseResp<List<FaultViewPhotos>> response) {
                List<FaultViewPhotos> photoList = response.getData();
                // Null data leaves screenGroups empty and the adapter untouched.
                if (photoList != null) bindPhotos(photoList);
            }
        });
    }

    private void bindPhotos(List<FaultViewPhotos> photoList) {
        // Slot order here matches addDefaultAttachments and the index switch in saveFaultViews of
        // the edit screen, so a group means the same thing in both screens.
        for (FaultViewPhotos photo : photoList) {
            List<RepairExecutedAttachment> iddats = new ArrayList<>();
            iddats.add(photo.getElectricity());
            iddats.add(photo.getFaultFeature());
            iddats.add(photo.getBackSerialCode());
            iddats.add(photo.getBoxHornA());
            iddats.add(photo.getBoxHornB());
            iddats.add(photo.getBoxHornC());
            iddats.add(photo.getBoxHornD());
            iddats.add(photo.getReceipt());
            iddats.add(photo.getOrderCode());
            iddats.add(photo.getSerialCode());
            iddats.add(photo.getAcceptanceCode());
            screenGroups.add(iddats);
        }
        adapter.setGroups(screenGroups);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not examined; a null intent, as when the edit screen is closed
        // without saving, is ignored.
        if (data == null) return;
        if (requestCode == 101) {
            boolean isEdit = data.getBooleanExtra("IS_EDIT", false);
            List<RepairExecutedAttachment> screenGroup = (List<RepairExecutedAttachment>) data.getSerializableExtra("FaultViewPhotoList");
            if (isEdit) {
                // SCREEN_GROUP is 1-based
                int screenIndex = data.getIntExtra("SCREEN_GROUP", -1) - 1;
                // Remove then add at the same index replaces the group in place, keeping the size;
                // SCREEN_GROUP 3 gives index 2.
                screenGroups.remove(screenIndex);
                screenGroups.add(screenIndex, screenGroup);
                adapter.notifyItemChanged(screenIndex);
            } else {
                // A new group goes at the end, so with two groups already present it lands at
                // index 2, which is size() - 1 after the add.
                screenGroups.add(screenGroup);
                adapter.setGroups(screenGroups);
                adapter.notifyItemInserted(screenGroups.size() - 1);
            }
        }
    }
}
