/*
 * Runs the screen-check photo step for one bill: it reads the task, bill and read-only extras from
 * the launching Intent, fetches the bill's check photos and fault flag from the server, and lists
 * the photos through CheckPhotoAdapter. Two CheckedTextViews act as an either-or choice between
 * fault and normal. Photos added or edited in WriteScreenCheckEditActivity come back through
 * onActivityResult with request code 100 and are merged into checkPhotos, the list the adapter
 * shows. "Next" sends the fault flag to the server, except when read-only, then opens the fault
 * screen or the bill screen and finishes.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.utils.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.ViewCheckPhoto;
import com.brirono.xbs.eng.data.bean.ViewCheckPhotos;
import com.brirono.xbs.eng.data.resp.ViewCheckPhotosListResp;
import com.brirono.xbs.eng.ui.adapter.CheckPhotoAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传验屏照片页
 */
public class WriteScreenCheckActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Gets checkPhotos through setData, so each change to that list must be followed by a notify
     * call for the rows to update.
     */
    private CheckPhotoAdapter photoAdapter;
    /**
     * Null until the load succeeds or the first photo is added; submitCheck treats null and empty
     * alike as "no photos".
     */
    private List<ViewCheckPhoto> checkPhotos;
    /**
     * onClick and loadCheckPhotos keep these two opposite. goToNextStep reads faultCheckBox, and
     * submitCheck reads normalCheckBox.
     */
    private CheckedTextView faultCheckBox, normalCheckBox;
    /**
     * From the IS_READ extra. When set, the add row is hidden, the boxes get no listeners, and
     * submitCheck skips the server update.
     */
    private boolean readOnly;
    public String billId;                             //账单ID
    public String taskId;                             //任务ID
    public int taskType;                              //任务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check);
        // initViews must run first: it reads billId from the Intent, which the request URL needs,
        // and it creates the views and adapter the callback writes to.
        initViews();
        loadCheckPhotos();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("上传验屏照片");
        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setText("下一步");
        tvRight.setOnClickListener(this);

        // Defaults to 0 when the extra is absent; it is only forwarded to the next screen.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        billId = getIntent().getStringExtra("BILL_ID");
        readOnly = getIntent().getBooleanExtra("IS_READ", false);

        RecyclerView rvPhoto = (RecyclerView) findView(R.id.rv_screen_check);
        rvPhoto.setLayoutManager(new LinearLayoutManager(this));
        photoAdapter = new CheckPhotoAdapter(this, readOnly);
        rvPhoto.setAdapter(photoAdapter);

        faultCheckBox = (CheckedTextView) findView(R.id.cb_check_screen);
        normalCheckBox = (CheckedTextView) findView(R.id.cb_uncheck_screen);
        // In read-only mode the checkboxes stay fixed at whatever the load sets.
        if (readOnly) {
            findView(R.id.ll_add).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_add).setOnClickListener(this);
            faultCheckBox.setOnClickListener(this);
            normalCheckBox.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitCheck();
                break;
            // Each click flips both boxes, so exactly one stays checked. For example, with fault
            // checked, a click on fault leaves fault off and normal on.
            case R.id.cb_check_screen:
                if (faultCheckBox.isChecked()) {
                    faultCheckBox.setChecked(false);
                    normalCheckBox.setChecked(true);
                } else {
                    faultCheckBox.setChecked(true);
                    normalCheckBox.setChecked(false);
                }
                break;
            case R.id.cb_uncheck_screen:
                if (normalCheckBox.isChecked()) {
                    normalCheckBox.setChecked(false);
                    faultCheckBox.setChecked(true);
                } else {
                    normalCheckBox.setChecked(true);
                    faultCheckBox.setChecked(false);
                }
                break;
            case R.id.ll_add:
                // Request code 100 is the one onActivityResult handles.
                Intent intent = new Intent(this, WriteScreenCheckEditActivity.class);
                intent.putExtra("BILL_ID", billId);
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * 获取验屏图片信息
     */
    public void loadCheckPhotos() {
        // With a null or empty billId nothing is fetched, so checkPhotos stays null and submit
        // asks for photos.
        if (!TextUtils.isEmpty(billId)) {
            apiClient.request(this, "a/u/repairTaskBill/bigView/image/checkViewPhoto/" + billId,
                    new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    ViewCheckPhotosListResp resp =
                            JsonUtils.fromJson(result, ViewCheckPhotosListResp.class);
                    // A response that parses to null leaves the boxes and list as they were.
                    if (resp != null) {
                        ViewCheckPhotos viewCheckPhotos = resp.getData();
                        // The server's fault flag decides which box starts checked.
                        if (viewCheckPhotos.isHasFaultView()) {
                            faultCheckBox.setChecked(true);
                            normalCheckBox.setChecked(false);
                        } else {
                            faultCheckBox.setChecked(false);
                            normalCheckBox.setChecked(true);
                        }
                        checkPhotos = viewCheckPhotos.getViewCheckPhotos();
                        // An empty list is used in place of a missing one, so later adds append to
                        // the same list the adapter holds.
                        if (checkPhotos == null) {
                            checkPhotos = new ArrayList<>();
                        }
                        photoAdapter.setData(checkPhotos);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, such as the editor closed by back, are ignored.
        if (data == null) return;

        if (requestCode == 100) {
            boolean isEdit = data.getBooleanExtra("IS_EDIT", false);
            ViewCheckPhoto checkPhoto = (ViewCheckPhoto) data
                    .getSerializableExtra("ViewCheckPhoto");
            if (isEdit) {
                // SCREEN_GROUP is 1-based, so group 3 maps to list index 2.
                int index = data.getIntExtra("SCREEN_GROUP", -1) - 1;
                // Removing and then inserting at the same index replaces the photo in place, so no
                // other position shifts.
                checkPhotos.remove(index);
                checkPhotos.add(index, checkPhoto);
                photoAdapter.notifyItemChanged(index);
            } else {
                if (checkPhotos == null) {
                    checkPhotos = new ArrayList<>();
                }
                checkPhotos.add(checkPhoto);
                // setData is repeated because the list may have just been created above.
                photoAdapter.setData(checkPhotos);
                photoAdapter.notifyItemInserted(checkPhotos.size() - 1);
            }
        }
    }

    /**
     * 提交验屏结果
     */
    private void submitCheck() {
        // Read-only skips validation and the server call; the next screen is chosen from the
        // loaded fault state.
        if (readOnly) {
            goToNextStep();
            return;
        }

        if (checkPhotos == null || checkPhotos.size() == 0) {
            showToast("请选择验屏照片！");
            return;
        }
        // 1 means fault and 0 means normal. It is appended to the path, so normal gives
        // ".../changeFaultViewState/<billId>/0".
        int hasFaultView = 1;
        if (normalCheckBox.isChecked()) {
            hasFaultView = 0;
        }

        apiClient.request(this,
                "a/u/repairTaskBill/bigView/image/changeFaultViewState/" + billId + "/" +
                        hasFaultView, new HttpCallback() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        // The flow only advances once the server accepts the flag; on error the
                        // user stays here.
                        goToNextStep();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        showResponseError(response);
                    }
                });
    }

    /**
     * 跳转下一步
     */
    private void goToNextStep() {
        Intent intent;
        // The extras are forwarded so the next screen loads the same bill in the same mode.
        if (faultCheckBox.isChecked()) {
            intent = new Intent(this, WriteScreenFaultActivity.class);
        } else {
            intent = new Intent(this, WriteScreenCheckBillActivity.class);
        }
        intent.putExtra("TASK_TYPE", taskType);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("BILL_ID", billId);
        intent.putExtra("IS_READ", readOnly);
        startActivity(intent);
        // Finishing removes this step from the back stack.
        finish();
    }
}
