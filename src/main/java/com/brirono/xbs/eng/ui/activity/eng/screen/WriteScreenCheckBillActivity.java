/*
 * Lets a user attach, view, replace or remove one screen-check bill photo for a repair task, then
 * either complete the task or continue to the install screen. Creation reads the task extras and,
 * when a bill ID is given, fetches the existing bill photo; the first returned attachment fills
 * imageUrl, attachmentId and fileName. Picking a photo shows it at once and uploads it through
 * CloudUploader, whose result is then saved to the server as an "add" or "edit" attachment record.
 * The delete icon's visibility serves as the marker for whether a photo is present, and both the
 * photo tap and submitBill check it.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.http.callback.HttpCallback;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.upload.CloudUploader;
import com.brirono.xbs.eng.listener.UploadCallback;
import com.brirono.xbs.eng.utils.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentListResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传验屏单据页
 */
public class WriteScreenCheckBillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the bill image and also acts as the button that either previews the photo or opens the
     * picker, depending on state.
     */
    private ImageView photoView;
    private ImageView deleteView;
    /**
     * Holds the first attachment loaded from the server until saveAttachment replaces it with the
     * record it sends.
     */
    private RepairExecutedAttachment billAttachment;
    /**
     * Taken from the IS_READ extra; when true, picking, deleting and uploading are all unavailable
     * and submitting only navigates.
     */
    private boolean readOnly;
    /**
     * Holds the server file content after loading or the local path after a pick, and is set to an
     * empty string on delete; it is the single entry passed to the photo viewer.
     */
    public String imageUrl;
    public String billId;                             //账单ID
    public String taskId;                             //任务ID
    public String attachmentId;
    /**
     * Copied from the loaded imageUrl and passed to the uploaded CloudFile; stays null when no
     * attachment was loaded.
     */
    public String fileName;
    /**
     * Defaults to 0 when the TASK_TYPE extra is absent.
     */
    public int taskType;                              //任务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check_bill);

        // initViews must run first because loadBillPhoto and showBillPhoto rely on billId,
        // readOnly and the views that it sets up.
        initViews();
        loadBillPhoto();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("验屏单据");
        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setOnClickListener(this);

        photoView = (ImageView) findView(R.id.iv_add);
        photoView.setOnClickListener(this);
        deleteView = (ImageView) findView(R.id.iv_delete);

        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        billId = getIntent().getStringExtra("BILL_ID");
        readOnly = getIntent().getBooleanExtra("IS_READ", false);

        // For example, TASK_TYPE 1002 labels the button "下一步" and submitting opens
        // WriteScreenInstallActivity; any other value labels it "完成" and submitting calls the
        // completion endpoint.
        if (1002 == taskType) {
            tvRight.setText("下一步");
        } else {
            tvRight.setText("完成");
        }

        // In read-only mode the delete icon is hidden and gets no listener, and showBillPhoto
        // never makes it visible.
        if (readOnly) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitBill();
                break;
            case R.id.iv_add:
                // A tap previews the photo when the screen is read-only or a photo is present, and
                // otherwise opens the picker.
                if (readOnly) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrl);
                    intent.putExtra("image_urls", images);
                    startActivity(intent);
                } else if (deleteView.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> images = new ArrayList<>();
                    images.add(imageUrl);
                    intent.putExtra("image_urls", images);
                    startActivity(intent);
                } else {
                    choosePhoto();
                }
                break;
            case R.id.iv_delete:
                // Deletion only resets local state without a request; hiding the icon makes
                // submitBill refuse until another photo is chosen.
                deleteView.setVisibility(View.GONE);
                imageUrl = "";
                photoView.setImageResource(R.drawable.btn_list_add_photos);
                break;
        }
    }

    /**
     * 获取验屏单据图片信息
     */
    private void loadBillPhoto() {
        // With no bill ID, no request is made and the add-photo placeholder stays.
        if (!TextUtils.isEmpty(billId)) {
            apiClient.request(this, "a/u/repairTaskBill/bigView/image/checkViewBillPhoto/" + billId,
                    new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    RepairExecutedAttachmentListResp resp = JsonUtils.fromJson(result,
                            RepairExecutedAttachmentListResp.class);
                    showBillPhoto(resp);
                }
            });
        }
    }

    /**
     * 显示验屏单据图片
     */
    private void showBillPhoto(RepairExecutedAttachmentListResp resp) {
        // A null response or an empty data list leaves the view unchanged.
        if (resp != null) {
            List<RepairExecutedAttachment> attachments = resp.getData();
            if (attachments != null && !attachments.isEmpty()) {
                // Only the first attachment is used, and any others are ignored.
                billAttachment = attachments.get(0);
                imageUrl = billAttachment.getFileContent();
                attachmentId = billAttachment.getId();
                fileName = imageUrl;
                Glide.with(this).load(imageUrl).into(photoView);
                if (!readOnly) {
                    deleteView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 提交验屏单据
     */
    private void submitBill() {
        // Read-only submit skips validation; type 1002 also opens the install screen with IS_READ
        // carried over, and then every type posts a "service" BusMsg and closes.
        if (readOnly) {
            if (1002 == taskType) {
                Intent intent = new Intent(this, WriteScreenInstallActivity.class);
                intent.putExtra("TASK_TYPE", taskType);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("BILL_ID", billId);
                intent.putExtra("IS_READ", readOnly);
                startActivity(intent);
            }
            EventBus.getDefault().post(new BusMsg("service"));
            finish();
            return;
        }

        // Presence of a photo is judged by the delete icon rather than by imageUrl.
        if (deleteView.getVisibility() != View.VISIBLE) {
            showToast("请选择验屏单据！");
            return;
        }

        // The 1002 path neither posts a BusMsg nor calls the completion endpoint, and it passes no
        // IS_READ extra to the next screen.
        if (1002 == taskType) {
            Intent intent = new Intent(this, WriteScreenInstallActivity.class);
            intent.putExtra("TASK_TYPE", taskType);
            intent.putExtra("TASK_ID", taskId);
            intent.putExtra("BILL_ID", billId);
            startActivity(intent);
            finish();
        } else {
            // The screen closes only on success; on error the user stays here and sees the
            // response error.
            apiClient.request(this, "a/u/engineer/completeFillInBigViewExecutedBill/" + taskId,
                    new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    EventBus.getDefault().post(new BusMsg("service"));
                    finish();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    showResponseError(response);
                }
            });
        }
    }

    public void choosePhoto() {
        FunctionOptions options =
                new FunctionOptions.Builder().setSelectMode(2).create();
        PictureConfig.getInstance().init(options)
                .openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
            }

            @Override
            public void onSelectSuccess(LocalMedia localMedia) {
                //上传图片
                imageUrl = localMedia.getCompressPath();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = localMedia.getPath();
                }
                // Nothing changes when both paths are empty.
                if (!isEmpty(imageUrl)) {
                    Glide.with(WriteScreenCheckBillActivity.this)
                            .load(imageUrl).centerCrop().into(photoView);
                    // The delete icon is shown before the upload result arrives, and onFailure
                    // does not hide it again.
                    deleteView.setVisibility(View.VISIBLE);
                    uploadPhoto();
                }
            }
        });
    }

    private void uploadPhoto() {
        // The dialog is dismissed when the upload fails or when saveAttachment's request
        // completes.
        showLoadingDialog("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        // Builds a single file from the local path and the fileName left by the last load.
        files.add(new CloudFile(1, imageUrl, fileName));
        CloudUploader.getInstance()
                .setFileInfo(2, 1, 7, billId)
                .setFiles(files).upload(new UploadCallback() {
            @Override
            public void onProgress(int taskId, int progress) {
            }

            @Override
            public void onSuccess(List<CloudFile> files) {
                // Saving the attachment record is the second step, and the loading dialog stays
                // open until it finishes.
                saveAttachment(files);
            }

            @Override
            public void onFailure(final String message) {
                // The failure message is shown through runOnUiThread, which also dismisses the
                // dialog.
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoadingDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    private void saveAttachment(List<CloudFile> files) {
        if (files == null) {
            showToast("保存单据失败！");
        } else {
            String newUrl = files.get(0).getNewUrl();
            String lastUrl = files.get(0).getLastUrl();
            // For example, an empty lastUrl produces an "add" record holding only newUrl, while a
            // non-empty one produces an "edit" record with the loaded attachmentId, newUrl and
            // lastUrl.
            if (TextUtils.isEmpty(lastUrl)) {
                billAttachment = new RepairExecutedAttachment(newUrl, "", "add");
            } else {
                billAttachment = new RepairExecutedAttachment(attachmentId, newUrl, lastUrl, "edit");
            }
            // The record is sent as JSON to the putSingle endpoint keyed by billId; success only
            // closes the dialog and leaves the screen state as it is.
            apiClient.requestJson(this,
                    "a/u/repairTaskBill/bigView/image/putSingle/" + billId + "/" + 6,
                    JsonUtils.toJson(billAttachment), new HttpCallback() {
                @Override
                public void onSuccess(String result, Call call, Response response) {
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    dismissLoadingDialog();
                    showResponseError(response);
                }
            });
        }
    }
}
