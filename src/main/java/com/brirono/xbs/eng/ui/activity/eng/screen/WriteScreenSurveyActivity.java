/*
 * Shows a repair bill's survey photos in a grid and lets the user add or delete them, then moves
 * on to the bill screen. On start it fills the grid from the server's list for the bill ID passed
 * in the intent. A photo picked in the picker is shown right away, uploaded through CloudUploader,
 * and then registered with the bill by a POST. If the upload or the POST fails, the item is rolled
 * back. The local media list and the server attachment list are kept index-aligned, because
 * deletion looks up the attachment at the grid position.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.callback.UploadCallback;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentListResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class WriteScreenSurveyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_survey);

        // initViews must run before loadIntentData, because the request callback there adds to
        // selectedMedia and refreshes photoAdapter, and both are created in initViews.
        initViews();
        loadIntentData();
    }


    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter = (TextView) findView(R.id.tv_center);
        tvCenter.setText("勘察照片");
        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvRight.setText("下一步");

        TextView tvScreenSurvey = (TextView) findView(R.id.tv_screen);
        // Label text with a grey "(up to 9)" suffix, built by buildCountHint.
        tvScreenSurvey.setText(buildCountHint("上传勘察照片"));

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_screen);
        ImageGridLayoutManager manager = new ImageGridLayoutManager(this, 1, 0, false);
        recyclerView.setLayoutManager(manager);

        selectedMedia = new ArrayList<>();
        // The same selectedMedia list is handed to the picker options, the adapter and the
        // preview, so all three see every add or remove.
        functionOptions = new FunctionOptions.Builder().setSelectMode(2).setSelectMedia(selectedMedia).create();
        photoAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {
                // Type 1 is the delete action on the item at position; any other type opens the
                // picker, whose result goes to selectResultCallback.
                if (type == 1) {
                    deleteSurveyPhoto(position);
                } else {
                    PictureConfig.getInstance().init(functionOptions).openPhoto(WriteScreenSurveyActivity.this, selectResultCallback);
                }
            }
        });
        photoAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenSurveyActivity.this, position, selectedMedia);
            }
        });

        // In read-only mode the add and delete buttons are hidden, so the grid can only be viewed
        // and previewed.
        isRead = getIntent().getBooleanExtra("IS_READ", false);
        if (isRead) {
            photoAdapter.setAddImageHide(true);
            photoAdapter.setDeleteImageHide(true);
        } else {
            photoAdapter.setAddImage(R.drawable.btn_list_add_photos);
            photoAdapter.setDeleteImage(R.drawable.delete_img1);
        }

        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // At least one photo is required before moving on; an empty list only shows a
                // toast.
                if (selectedMedia == null || selectedMedia.size() == 0) {
                    showToast("请选择勘察图片！");
                    return;
                }

                // Forwards the task type, task ID, bill ID and read-only flag unchanged, then
                // finishes this screen so that back does not return to it.
                Intent surveyBillSuccess = new Intent(this, WriteScreenSurveyBillActivity.class);
                surveyBillSuccess.putExtra("TASK_TYPE", taskType);
                surveyBillSuccess.putExtra("TASK_ID", taskId);
                surveyBillSuccess.putExtra("BILL_ID", billId);
                surveyBillSuccess.putExtra("IS_READ", isRead);

                this.startActivity(surveyBillSuccess);
                this.finish();
                break;
        }
    }

    /**
     * Filled from the intent extras in loadIntentData; billId is also part of every request path
     * in this class.
     */
    public int taskType;
    public String taskId;
    public String billId;

    private boolean isRead;

    private void loadIntentData() {
        this.taskType = this.getIntent().getIntExtra("TASK_TYPE", 0);
        this.taskId = this.getIntent().getStringExtra("TASK_ID");
        this.billId = this.getIntent().getStringExtra("BILL_ID");

        // Allocated here so that uploadSelectedPhoto can clear and refill it for each upload.
        this.cloudFiles = new ArrayList<>();
        // With an empty or null bill ID no request is sent, and the grid starts empty.
        if (!TextUtils.isEmpty(this.billId)) {
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/surveyScenePhoto/"
                    + billId, new HttpCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    RepairExecutedAttachmentListResp resp = JsonUtils.fromJson(body, RepairExecutedAttachmentListResp.class);
                    if (resp != null) {
                        attachments = resp.getData();
                        showAttachmentPhotos();
                    }
                }

                @Override
                public void onFailure(Call call, Response response, Exception e) {
                    dismissLoadingDialog();

                    showResponseError(response);
                }
            });
        }
    }

    private GridImageAdapter photoAdapter;
    private FunctionOptions functionOptions;
    private List<LocalMedia> selectedMedia;
    private List<RepairExecutedAttachment> attachments;
    private ArrayList<CloudFile> cloudFiles;

    /**
     * Wraps each attachment as a LocalMedia carrying its id, with the file content used for both
     * path fields. Items are appended in server order, so when the list starts empty, index i in
     * selectedMedia matches index i in attachments. deleteSurveyPhoto relies on that match.
     */
    private void showAttachmentPhotos() {
        if (attachments != null) {
            for (RepairExecutedAttachment attachment : attachments) {
                selectedMedia.add(new LocalMedia(1, attachment.getId(),
                        attachment.getFileContent(), attachment.getFileContent()));
            }
            photoAdapter.setList(selectedMedia);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The suffix appended here is six characters long. With the six-character label passed from
     * initViews the text is 12 long. The grey 12dp spans then cover indices 6 to 12, the suffix,
     * and the dark 16dp spans cover 0 to length-5, which is 0 to 7.
     */
    private SpannableStringBuilder buildCountHint(String countHint) {
        SpannableStringBuilder hintBuilder = new SpannableStringBuilder(countHint);
        hintBuilder.append("(至多9张)");
        hintBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, hintBuilder.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintBuilder.setSpan(new AbsoluteSizeSpan(16, true),
                0, hintBuilder.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        hintBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                hintBuilder.length() - 6, hintBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hintBuilder.setSpan(new AbsoluteSizeSpan(12, true),
                hintBuilder.length() - 6, hintBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return hintBuilder;
    }

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia localMedia) {
            // The new item is appended before the upload starts, so the photo shows at once.
            // uploadSelectedPhoto then reads it back as the last element.
            selectedMedia.add(localMedia);
            photoAdapter.setList(selectedMedia);
            photoAdapter.notifyItemInserted(selectedMedia.size() - 1);

            uploadSelectedPhoto();
        }
    };

    /**
     * Uploads only the most recently added photo. It prefers the compressed file when the picker
     * produced one, otherwise the original path. The loading dialog shown here is dismissed by
     * whichever callback ends the chain: upload failure, or success or failure of the POST in
     * saveSurveyPhoto.
     */
    private void uploadSelectedPhoto() {
        showLoadingDialog("请等待...");
        LocalMedia localMedia = selectedMedia.get(selectedMedia.size() - 1);
        String path;
        String cmpPath = localMedia.getCompressPath();
        if (TextUtils.isEmpty(cmpPath)) {
            path = localMedia.getPath();
        } else {
            path = cmpPath;
        }
        // Clearing first makes the upload carry exactly this one file.
        cloudFiles.clear();
        cloudFiles.add(new CloudFile(1, path, ""));
        CloudUploader.getInstance().create(2, 1, 7, this.billId)
                .withFiles(cloudFiles)
                .upload(new UploadCallback() {
                    @Override
                    public void onProgress(int current, int total) {

                    }

                    @Override
                    public void onSuccess(List<CloudFile> cloudFiles) {
                        saveSurveyPhoto(cloudFiles);
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // The failure handler changes the list, the adapter and the dialog, so
                        // that work is posted to the UI thread.
                        WriteScreenSurveyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();

                                // Rolls back the optimistic add. The adapter is told about the
                                // last position before the element is removed, and then given the
                                // shortened list.
                                photoAdapter.notifyItemRemoved(selectedMedia.size() - 1);
                                selectedMedia.remove(selectedMedia.size() - 1);
                                photoAdapter.setList(selectedMedia);

                                showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * Registers the uploaded file with the bill as an "add" action, using the new URL of the first
     * returned file. On success the server's response replaces attachments, so later deletes index
     * into the server's current list. On failure the last media item is removed, the same as an
     * upload failure, so a photo that was never saved does not stay in the grid.
     */
    private void saveSurveyPhoto(List<CloudFile> cloudFiles) {
        apiClient.post(this, "a/u/repairTaskBill/bigView/image/putSingle/"
                        + this.billId + "/7",
                JsonUtils.toJson(new RepairExecutedAttachment(cloudFiles.get(0).getNewUrl(),
                        "", "add")), new HttpCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        dismissLoadingDialog();
                        RepairExecutedAttachmentListResp resp = JsonUtils.fromJson(body, RepairExecutedAttachmentListResp.class);
                        if (resp != null) {
                            attachments = resp.getData();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Response response, Exception e) {
                        dismissLoadingDialog();

                        photoAdapter.notifyItemRemoved(selectedMedia.size() - 1);
                        selectedMedia.remove(selectedMedia.size() - 1);
                        photoAdapter.setList(selectedMedia);

                        showResponseError(response);
                    }
                });
    }

    /**
     * Sends a "delete" action with the attachment's id and file content, taken from attachments at
     * the grid position. No loading dialog is shown here, yet both callbacks dismiss one.
     */
    private void deleteSurveyPhoto(final int position) {
        RepairExecutedAttachment attachment = attachments.get(position);
        apiClient.post(this, "a/u/repairTaskBill/bigView/image/putSingle/"
                        + this.billId + "/7",
                JsonUtils.toJson(new RepairExecutedAttachment(attachment.getId(),
                        attachment.getFileContent(), "", "delete")), new HttpCallback() {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        dismissLoadingDialog();

                        // Local state changes only after the server confirms. The same position is
                        // removed from selectedMedia and attachments so the two lists stay aligned
                        // for later deletes.
                        photoAdapter.notifyItemRemoved(position);
                        selectedMedia.remove(position);
                        attachments.remove(position);
                    }

                    @Override
                    public void onFailure(Call call, Response response, Exception e) {
                        dismissLoadingDialog();

                        // On failure both lists stay unchanged and only the error is shown.
                        showResponseError(response);
                    }
                });
    }

}
