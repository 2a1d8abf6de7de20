/*
 * Second step of the survey flow: shows two single-photo grids for the bill in BILL_ID, one for
 * survey sheets and one for notice books, and completes the task once both have a saved photo.
 * loadIntentData fetches both stored sets, and showAttachments turns each set into LocalMedia for
 * its grid. Both grids share uploadImage, saveImageAttachment, deleteImage and removeLastPhoto,
 * which take mediaType 1 for survey sheets and 2 for notice books. A picked photo is shown at
 * once, then uploaded and saved, and it is rolled back if either step fails. submitSurvey checks
 * the server-confirmed lists surveySheets and noticeBooks, not the grids, before it calls the
 * completion endpoint.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachments;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentListResp;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentsResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 勘察图片完成后，填写勘察单据
 */
public class WriteScreenSurveyBillActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_survey_bill);

        // initViews must run first, because the fetch callback fills surveyMedia and noticeMedia
        // and refreshes the adapters that initViews creates.
        initViews();
        loadIntentData();
    }

    private GridImageAdapter surveyAdapter;
    private GridImageAdapter noticeAdapter;
    private List<LocalMedia> surveyMedia;
    private List<LocalMedia> noticeMedia;
    /**
     * surveySheets and noticeBooks hold the server records in grid order and are replaced by each
     * save reply, so a grid position also indexes its record list in deleteImage.
     */
    private List<RepairExecutedAttachment> surveySheets;
    private List<RepairExecutedAttachment> noticeBooks;
    private RecyclerView rvSurveyBill, rvSurveyNotification;
    private boolean isRead;

    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        findView(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter = (TextView) findView(R.id.tv_center);
        tvCenter.setText("勘察单据");
        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvRight.setText("完成");

        rvSurveyBill = (RecyclerView) findView(R.id.rv_survey_bill);
        rvSurveyNotification = (RecyclerView) findView(R.id.rv_survey_notification);

        // The flag is read before the grids are built; it decides below whether the add and delete
        // controls appear, and submitSurvey uses it too.
        isRead = getIntent().getBooleanExtra("IS_READ", false);

        //勘察单据
        surveyMedia = new ArrayList<>();
        ImageGridLayoutManager surveyManager = new ImageGridLayoutManager(this, 1, 0, false);
        rvSurveyBill.setLayoutManager(surveyManager);
        surveyAdapter = new GridImageAdapter(this, surveyClickListener);
        surveyAdapter.setList(surveyMedia);
        surveyAdapter.setSelectMax(1);
        rvSurveyBill.setAdapter(surveyAdapter);
        surveyAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenSurveyBillActivity.this, position, surveyMedia);
            }
        });

        //告知书
        noticeMedia = new ArrayList<>();
        ImageGridLayoutManager noticeManager = new ImageGridLayoutManager(this, 1, 0, false);
        rvSurveyNotification.setLayoutManager(noticeManager);
        noticeAdapter = new GridImageAdapter(this, noticeClickListener);
        noticeAdapter.setList(noticeMedia);
        noticeAdapter.setSelectMax(1);
        rvSurveyNotification.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenSurveyBillActivity.this, position, noticeMedia);
            }
        });
        // Read-only mode hides adding and deleting in both grids; in editable mode only the
        // add-button image is set.
        if (isRead) {
            surveyAdapter.setAddImageHide(true);
            surveyAdapter.setDeleteImageHide(true);

            noticeAdapter.setAddImageHide(true);
            noticeAdapter.setDeleteImageHide(true);
        } else {
            surveyAdapter.setAddImage(R.drawable.btn_list_add_photos);
            noticeAdapter.setAddImage(R.drawable.btn_list_add_photos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitSurvey();
                break;
        }
    }

    public int taskType;
    public String taskId;
    public String billId;

    private void loadIntentData() {
        this.taskType = this.getIntent().getIntExtra("TASK_TYPE", 0);
        this.taskId = this.getIntent().getStringExtra("TASK_ID");
        this.billId = this.getIntent().getStringExtra("BILL_ID");

        // Without a bill id nothing is fetched, both record lists stay null, and submitSurvey will
        // refuse to finish.
        if (!TextUtils.isEmpty(this.billId)) {
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/surveyBillPhoto/"
                    + this.billId, new HttpCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    RepairExecutedAttachmentsResp resp = JsonUtils.fromJson(body, RepairExecutedAttachmentsResp.class);
                    if (resp != null)
                        showAttachments(resp.getData());
                }
            });
        }
    }

    /**
     * Each non-null list becomes LocalMedia of type 1, holding the attachment id and using the
     * file content for both paths. A null list leaves its grid empty and its record list null, so
     * submitSurvey treats that side as missing.
     */
    private void showAttachments(RepairExecutedAttachments surveyAttachments) {
        if (surveyAttachments != null) {
            surveySheets = surveyAttachments.getSurveySheets();
            noticeBooks = surveyAttachments.getNoticeBooks();

            if (surveySheets != null) {
                for (RepairExecutedAttachment attachment : surveySheets) {
                    surveyMedia.add(new LocalMedia(1, attachment.getId(),
                            attachment.getFileContent(), attachment.getFileContent()));
                }
                surveyAdapter.setList(surveyMedia);
                surveyAdapter.notifyDataSetChanged();
            }

            if (noticeBooks != null) {
                for (RepairExecutedAttachment attachment : noticeBooks) {
                    noticeMedia.add(new LocalMedia(1, attachment.getId(),
                            attachment.getFileContent(), attachment.getFileContent()));
                }
                noticeAdapter.setList(noticeMedia);
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    private void submitSurvey() {
        // A read-only screen closes without validating or calling the server.
        if (isRead) {
            finish();
            return;
        }

        // Only records confirmed by the server count here. For example, a survey sheet photo still
        // uploading, with none loaded before, leaves surveySheets null, and this toast is shown.
        if (surveySheets == null || surveySheets.size() == 0) {
            showToast("勘察单照片不少于1张!");
            return;
        }
        if (noticeBooks == null || noticeBooks.size() == 0) {
            showToast("告知书照片不少于1张!");
            return;
        }

        // Completion is keyed by taskId. On success, EventBus subscribers receive
        // BusMsg("service") before the screen closes; on failure, the screen stays open and shows
        // the error.
        apiClient.get(this, "a/u/engineer/completeFillInBigViewExecutedBill/" + taskId, new HttpCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                EventBus.getDefault().post(new BusMsg("service"));
                WriteScreenSurveyBillActivity.this.finish();
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                showResponseError(response);
            }
        });
    }

    private GridImageAdapter.onAddPicClickListener surveyClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker over surveyMedia, and type 1 deletes the tapped survey
            // sheet; any other type does nothing.
            switch (type) {
                case 0: //添加图片
                    FunctionOptions surveyOptions = new FunctionOptions.Builder().setSelectMode(2)
                            .setSelectMedia(surveyMedia).create();
                    PictureConfig.getInstance().init(surveyOptions).openPhoto(WriteScreenSurveyBillActivity.this, surveyResultCallback);
                    break;
                case 1: //删除图片
                    deleteImage(1, position);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback surveyResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia localMedia) {

            // The whole grid is refreshed before the upload, and mediaType 1 routes the upload and
            // save results to the survey sheet lists.
            surveyMedia.add(localMedia);
            surveyAdapter.setList(surveyMedia);
            surveyAdapter.notifyDataSetChanged();

            String path;
            String cmpPath = localMedia.getCompressPath();
            if (TextUtils.isEmpty(cmpPath)) {
                path = localMedia.getPath();
            } else {
                path = cmpPath;
            }
            // A compressed copy is sent when one exists; otherwise the original path is used.
            uploadImage(1, path);
        }
    };

    private GridImageAdapter.onAddPicClickListener noticeClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Mirrors surveyClickListener, with noticeMedia and mediaType 2 for notice books.
            switch (type) {
                case 0: //添加图片
                    FunctionOptions photoOptions = new FunctionOptions.Builder().setSelectMode(2)
                            .setSelectMedia(noticeMedia).create();
                    PictureConfig.getInstance().init(photoOptions).openPhoto(WriteScreenSurveyBillActivity.this, noticeResultCallback);
                    break;
                case 1: //删除图片
                    deleteImage(2, position);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback noticeResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia localMedia) {
            noticeMedia.add(localMedia);
            noticeAdapter.setList(noticeMedia);
            noticeAdapter.notifyDataSetChanged();

            String cmpPath = localMedia.getCompressPath();
            // Uses the same compressed-or-original path choice as the survey callback, and
            // mediaType 2 sends the results to the notice book lists.
            uploadImage(2, TextUtils.isEmpty(cmpPath) ? localMedia.getPath() : cmpPath);
        }
    };

    private void uploadImage(final int mediaType, String path) {
        // The dialog stays up until the save request in saveImageAttachment finishes, or until
        // either step fails.
        showLoadingDialog("请等待...");

        // A new list is built for each call, so each upload sends only the one file picked.
        List<CloudFile> cloudFiles = new ArrayList<>();
        cloudFiles.add(new CloudFile(1, path, ""));
        CloudUploader.getInstance().create(2, 1, 7, this.billId)
                .withFiles(cloudFiles)
                .upload(new UploadCallback() {
                    @Override
                    public void onProgress(int current, int total) {

                    }

                    @Override
                    public void onSuccess(List<CloudFile> cloudFiles) {
                        saveImageAttachment(mediaType, cloudFiles);
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // The rollback is moved to the UI thread because it changes an adapter and
                        // its list.
                        WriteScreenSurveyBillActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                removeLastPhoto(mediaType);
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    /* 上传或保存不成功，移除刚加入的图片 */
    private void removeLastPhoto(int mediaType) {
        // mediaType 1 selects the survey grid, and any other value selects the notice grid. The
        // record lists are not touched, because a failed photo was never added to them. The index
        // is read before remove, so the adapter gets the position of the entry being dropped.
        if (mediaType == 1) {
            surveyAdapter.notifyItemRemoved(surveyMedia.size() - 1);
            surveyMedia.remove(surveyMedia.size() - 1);
        } else {
            noticeAdapter.notifyItemRemoved(noticeMedia.size() - 1);
            noticeMedia.remove(noticeMedia.size() - 1);
        }
    }

    /**
     * Posts an "add" record, built from the first uploaded file's new URL, to the bill's endpoint
     * for this photo type.
     */
    private void saveImageAttachment(final int mediaType, List<CloudFile> cloudFiles) {
        // "5": notice book photos, "8": survey sheet photos
        String photoType;
        if (mediaType == 2) {
            photoType = "5";
        } else {
            photoType = "8";
        }

        apiClient.post(this, "a/u/repairTaskBill/bigView/image/putSingle/"
                        + this.billId + "/" + photoType,
                JsonUtils.toJson(new RepairExecutedAttachment(cloudFiles.get(0).getNewUrl(),
                        "", "add")), new HttpCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        dismissLoadingDialog();

                        RepairExecutedAttachmentListResp resp = JsonUtils.fromJson(body, RepairExecutedAttachmentListResp.class);
                        if (resp != null) {
                            // The reply replaces the whole record list for this type, which keeps
                            // it aligned with the grid for later deletes.
                            if (mediaType == 1) {
                                surveySheets = resp.getData();
                            } else {
                                noticeBooks = resp.getData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Response response, Exception e) {
                        dismissLoadingDialog();
                        // The save failed, so the photo shown at pick time is taken off its grid
                        // again.
                        removeLastPhoto(mediaType);

                        showResponseError(response);
                    }
                });
    }

    /**
     * Looks up the record at position in the list chosen by mediaType and posts its id and file
     * content with the action "delete" to the same endpoint used for adding. For example, deleting
     * the only notice book (mediaType 2, position 0) posts to the bill's "5" endpoint, then
     * empties noticeMedia and noticeBooks, so submitSurvey again asks for a notice book photo.
     */
    private void deleteImage(final int mediaType, final int position) {
        showLoadingDialog("请等待...");

        final String photoType;
        final List<RepairExecutedAttachment> attachments;
        if (mediaType == 2) {
            photoType = "5";
            attachments = noticeBooks;
        } else {
            photoType = "8";
            attachments = surveySheets;
        }
        RepairExecutedAttachment attachment = attachments.get(position);
        apiClient.post(this, "a/u/repairTaskBill/bigView/image/putSingle/"
                        + this.billId + "/" + photoType,
                JsonUtils.toJson(new RepairExecutedAttachment(attachment.getId(),
                        attachment.getFileContent(), "", "delete")), new HttpCallback() {

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        dismissLoadingDialog();

                        if (mediaType == 1) {
                            // The grid list and the record list drop the same index, so they stay
                            // aligned; position was captured when the delete icon was tapped.
                            surveyAdapter.notifyItemRemoved(position);
                            surveyMedia.remove(position);
                            surveySheets.remove(position);
                        } else {
                            noticeAdapter.notifyItemRemoved(position);
                            noticeMedia.remove(position);
                            noticeBooks.remove(position);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Response response, Exception e) {
                        // On failure, both the grid and the record lists are left unchanged.
                        dismissLoadingDialog();

                        showResponseError(response);
                    }
                });
    }

}
