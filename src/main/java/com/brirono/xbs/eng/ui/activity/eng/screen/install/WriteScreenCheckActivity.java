/*
 * Lets an engineer record screen-check photos and whether a fault was found, or view them when
 * IS_READ is true. initViews reads the task type, task id, service id and read flag from the
 * intent, and initData loads the saved photos and fault flag for serviceId into the shared photos
 * list and the two check boxes. Adding or editing a photo goes through
 * WriteScreenCheckEditActivity, whose result onActivityResult merges into photos. The next button
 * saves the fault state and then goToNext opens either the fault screen or the check-bill screen
 * and closes this one; in read mode it skips the save and only navigates.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.screen.ViewCheckPhoto;
import com.brirono.xbs.eng.bean.screen.ViewCheckPhotos;
import com.brirono.xbs.eng.ui.adapter.ScreenCheckPhotoAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * desc:上传验屏照片
 */

public class WriteScreenCheckActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The two boxes act as a radio pair: each click handler and a successful load leave exactly
     * one of them checked.
     */
    private CheckedTextView checkScreenBox;
    private CheckedTextView uncheckScreenBox;

    private ScreenCheckPhotoAdapter photoAdapter;
    /**
     * This list is shared with the adapter through setPhotos, replaced by initData's result and
     * mutated in place by onActivityResult.
     */
    private List<ViewCheckPhoto> photos = new ArrayList<>();
    /**
     * When isRead is true, the add row is hidden and the boxes get no listeners, so only back and
     * next respond, and submitCheck skips the server update.
     */
    private boolean isRead;

    /**
     * These values are taken from the intent and forwarded unchanged to whichever screen goToNext
     * opens.
     */
    public int taskType;
    public String taskId;
    public String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("上传验屏照片");
        TextView nextText = findViewById(R.id.tv_right);
        nextText.setText("下一步");
        nextText.setOnClickListener(this);
        // The extras are read before the adapter is built, because the adapter is constructed with
        // isRead.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        isRead = getIntent().getBooleanExtra("IS_READ", false);

        RecyclerView recyclerView = findViewById(R.id.rv_screen_check);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        photoAdapter = new ScreenCheckPhotoAdapter(this, isRead);
        recyclerView.setAdapter(photoAdapter);

        checkScreenBox = findViewById(R.id.cb_check_screen);
        uncheckScreenBox = findViewById(R.id.cb_uncheck_screen);
        if (isRead) {
            findViewById(R.id.ll_add).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_add).setOnClickListener(this);
            checkScreenBox.setOnClickListener(this);
            uncheckScreenBox.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            // CheckedTextView does not toggle itself on click, so both cases flip the pair by
            // hand; for example, tapping a checked fault box unchecks it and checks the no-fault
            // box.
            case R.id.cb_check_screen:
                if (checkScreenBox.isChecked()) {
                    checkScreenBox.setChecked(false);
                    uncheckScreenBox.setChecked(true);
                } else {
                    checkScreenBox.setChecked(true);
                    uncheckScreenBox.setChecked(false);
                }
                break;
            case R.id.cb_uncheck_screen:
                if (uncheckScreenBox.isChecked()) {
                    uncheckScreenBox.setChecked(false);
                    checkScreenBox.setChecked(true);
                } else {
                    uncheckScreenBox.setChecked(true);
                    checkScreenBox.setChecked(false);
                }
                break;
            case R.id.tv_right:
                submitCheck();
                break;
            case R.id.ll_add://上传验屏照片
                Intent intent = new Intent(this, WriteScreenCheckEditActivity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                // Request code 100 is the only code that onActivityResult acts on.
                startActivityForResult(intent, 100);
                break;
        }
    }

    public void initData() {
        // Without a service id there is nothing to load, so the boxes and list keep their initial
        // state.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        BeanRequest<ViewCheckPhotos> request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/checkViewPhoto/" + serviceId, RequestMethod.GET, ViewCheckPhotos.class);
        sendRequest(request, new HttpListener<BaseResp<ViewCheckPhotos>>() {
            @Override
            public void onSucceed(BaseResp<ViewCheckPhotos> xbsResp) {
                ViewCheckPhotos data = xbsResp.getData();
                if (data == null) {
                    return;
                }
                // A true fault flag checks the fault box, which later sends goToNext to the fault
                // screen.
                if (data.isHasFaultView()) {//有故障
                    checkScreenBox.setChecked(true);
                    uncheckScreenBox.setChecked(false);
                } else {//无故障
                    checkScreenBox.setChecked(false);
                    uncheckScreenBox.setChecked(true);
                }
                // A null list is replaced with an empty one, so the later add in onActivityResult
                // and the size check in submitCheck always have a list.
                photos = data.getViewCheckPhotos();
                if (photos == null) {
                    photos = new ArrayList<>();
                }
                photoAdapter.setPhotos(photos);
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result Intent ends here; resultCode is not checked, so any returned Intent with
        // request code 100 is applied.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            boolean isEdit = data.getBooleanExtra("IS_EDIT", false);
            ViewCheckPhoto p = (ViewCheckPhoto) data.getSerializableExtra("ViewCheckPhoto");
            if (isEdit) {
                // SCREEN_GROUP is treated as a 1-based position, so group 3 replaces photos[2] in
                // place and refreshes only that row.
                int sn = data.getIntExtra("SCREEN_GROUP", -1) - 1;
                photos.remove(sn);
                photos.add(sn, p);
                photoAdapter.notifyItemChanged(sn);
            } else {
                // A new photo is appended and the list is handed to the adapter again before the
                // new last position is notified; with two photos, the new one lands at index 2.
                photos.add(p);
                photoAdapter.setPhotos(photos);
                photoAdapter.notifyItemInserted(photos.size() - 1);
            }
        }
    }

    private void submitCheck() {
        if (isRead) {
            goToNext();
            return;
        }
        // Outside read mode, at least one photo is required before the fault state is sent.
        if (photos == null || photos.size() == 0) {
            showToast("请选择验屏照片！");
            return;
        }
        // true means the no-fault box is unchecked, i.e. a fault was found; it is sent as 1 or 0
        // in the path segment after serviceId.
        boolean result = !uncheckScreenBox.isChecked();
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/changeFaultViewState/", RequestMethod.GET, Void.class);
        request.path(serviceId).path(result ? 1 : 0);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> xbsResp) {
                // Navigation happens only after the server accepts the update; otherwise the user
                // stays on this screen.
                goToNext();
            }
        });

    }

    private void goToNext() {
        Intent intent;
        //检查是否有故障
        if (checkScreenBox.isChecked()) {
            intent = new Intent(this, WriteScreenFaultActivity.class);
        } else {
            intent = new Intent(this, WriteScreenCheckBillActivity.class);
        }
        intent.putExtra("TASK_TYPE", taskType);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("SERVICE_ID", serviceId);
        intent.putExtra("IS_READ", isRead);
        startActivity(intent);
        // finish removes this screen, so pressing back on the next screen does not return here.
        finish();
    }

}
