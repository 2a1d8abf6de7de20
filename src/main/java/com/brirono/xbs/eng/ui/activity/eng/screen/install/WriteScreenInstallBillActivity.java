/*
 * Lets an engineer attach photos to three sections of an installation bill (install confirmation,
 * notice, risk notice), each shown in its own horizontal image strip. Existing images are fetched
 * by serviceId and shown first. A picked photo is added to its strip, uploaded through
 * CloudUploader, and its new URL is then registered with a PUT whose path ends in a section code;
 * if either step fails, the photo is taken back out. Deleting sends the same PUT with a delete
 * body and, on success, drops the item at the same position from both the media list and the
 * attachment list. The right toolbar action requires at least one saved attachment per section,
 * marks the bill complete, posts a BusMsg and closes; in read-only mode the add and delete
 * controls are hidden and that action just closes.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachments;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe: 安装单据
 */

public class WriteScreenInstallBillActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read from intent extras in loadData; serviceId becomes part of the path of every request
     * this screen sends.
     */
    public int taskType;
    public String taskId, serviceId;

    /**
     * Reused for each upload: uploadPhoto clears it first, so every upload carries exactly one
     * file.
     */
    private List<CloudFile> cloudFiles;

    /**
     * Server-side records per section. Entry i is expected to match entry i of the section's media
     * list, because deleteAttachment looks up the record by the adapter position. They start empty
     * and are replaced by showAttachments and saveAttachment, and can become null when the
     * response leaves a section out.
     */
    private List<RepairExecutedAttachment> confirmAttachments;
    private List<RepairExecutedAttachment> noticeAttachments;
    private List<RepairExecutedAttachment> riskAttachments;

    /**
     * Section code sent as the last path segment of the putSingle request. Confirm maps to "3",
     * notice to "5" and risk to "4"; uploadPhoto and deleteAttachment both use this mapping.
     */
    public String bigViewInstallType;

    //报修安装确认Media

    private List<LocalMedia> confirmMedia;
    /**
     * Renders confirmMedia; the notice and risk adapters below work the same way with their own
     * lists.
     */
    private GridImageAdapter confirmAdapter;

    //报修安装告知Media

    private List<LocalMedia> noticeMedia;
    private GridImageAdapter noticeAdapter;

    //报修风险告知Media

    private List<LocalMedia> riskMedia;
    private GridImageAdapter riskAdapter;

    /**
     * Options handed to the picker library in openPicker; they are built near the end of loadData.
     */
    private FunctionOptions pictureOptions;
    /**
     * Set from the IS_READ extra. It hides the add and delete controls and makes submit just close
     * the screen.
     */
    private boolean readOnly;
    /**
     * Section the open picker is serving (1 confirm, 2 notice, 3 risk). The photo-action handlers
     * set it before openPicker, and selectCallback reads it to decide which strip gets the result.
     */
    public int tag;

    /**
     * Single-pick result. The photo is appended and shown at once, before the upload finishes; if
     * the upload or save fails, removeLastPhoto drops it again. An unknown tag ignores the photo.
     */
    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {

        @Override
        public void onSelectSuccess(LocalMedia media) {
            switch (tag) {
                case 1:
                    confirmMedia.add(media);
                    confirmAdapter.setList(confirmMedia);
                    confirmAdapter.notifyDataSetChanged();
                    uploadPhoto(1, media);
                    break;
                case 2:
                    noticeMedia.add(media);
                    noticeAdapter.setList(noticeMedia);
                    noticeAdapter.notifyDataSetChanged();
                    uploadPhoto(2, media);
                    break;
                case 3:
                    riskMedia.add(media);
                    riskAdapter.setList(riskMedia);
                    riskAdapter.notifyDataSetChanged();
                    uploadPhoto(3, media);
                    break;
                default:
                    break;
            }
        }

        // The multi-select variant is left empty on this screen.
        @Override
        public void onSelectSuccess(List<LocalMedia> medias) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_install_bill);
        // initViews must run first because the response handler started in loadData writes into
        // the lists and adapters created there.
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_center);
        title.setText("安装单据");
        TextView menuTxt = (TextView) findViewById(R.id.tv_right);
        menuTxt.setOnClickListener(this);
        menuTxt.setText("完成");

        RecyclerView confirmRecycler = (RecyclerView) findViewById(R.id.rv_screen1);
        RecyclerView noticeRecycler = (RecyclerView) findViewById(R.id.rv_screen2);
        RecyclerView riskRecycler = (RecyclerView) findViewById(R.id.rv_screen3);

        // Span count 1 with horizontal orientation gives each section a single scrolling row of
        // thumbnails.
        ImageGridLayoutManager confirmManager = new ImageGridLayoutManager(WriteScreenInstallBillActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        ImageGridLayoutManager noticeManager = new ImageGridLayoutManager(WriteScreenInstallBillActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        ImageGridLayoutManager riskManager = new ImageGridLayoutManager(WriteScreenInstallBillActivity.this, 1, GridLayoutManager.HORIZONTAL, false);

        // Created here so that selectCallback and showAttachments always find non-null media
        // lists.
        confirmMedia = new ArrayList<>();
        noticeMedia = new ArrayList<>();
        riskMedia = new ArrayList<>();

        confirmAttachments = new ArrayList<>();
        noticeAttachments = new ArrayList<>();
        riskAttachments = new ArrayList<>();

        confirmRecycler.setLayoutManager(confirmManager);
        noticeRecycler.setLayoutManager(noticeManager);
        riskRecycler.setLayoutManager(riskManager);

        confirmAdapter = new GridImageAdapter(this, (type, position) -> onConfirmPhotoAction(type, position));
        noticeAdapter = new GridImageAdapter(this, (type, position) -> onNoticePhotoAction(type, position));
        riskAdapter = new GridImageAdapter(this, (type, position) -> onRiskPhotoAction(type, position));

        confirmAdapter.setOnItemClickListener((position, v) -> previewConfirmPhotos(position, v));
        noticeAdapter.setOnItemClickListener((position, v) -> previewNoticePhotos(position, v));
        riskAdapter.setOnItemClickListener((position, v) -> previewRiskPhotos(position, v));

        readOnly = getIntent().getBooleanExtra("IS_READ", false);

        // In read-only mode both the add tile and the per-image delete icon are hidden, so none of
        // the photo-action handlers can be reached from the strips.
        if (readOnly) {
            confirmAdapter.setAddImageHide(true);
            noticeAdapter.setAddImageHide(true);
            riskAdapter.setAddImageHide(true);
            confirmAdapter.setDeleteImageHide(true);
            noticeAdapter.setDeleteImageHide(true);
            riskAdapter.setDeleteImageHide(true);
        } else {
            confirmAdapter.setAddImage(R.drawable.btn_list_add_photos);
            noticeAdapter.setAddImage(R.drawable.btn_list_add_photos);
            riskAdapter.setAddImage(R.drawable.btn_list_add_photos);
            confirmAdapter.setDeleteImage(R.drawable.delete_img1);
            noticeAdapter.setDeleteImage(R.drawable.delete_img1);
            riskAdapter.setDeleteImage(R.drawable.delete_img1);
        }

        confirmRecycler.setAdapter(confirmAdapter);
        noticeRecycler.setAdapter(noticeAdapter);
        riskRecycler.setAdapter(riskAdapter);
    }


    /**
     * Add routes through tag so that selectCallback knows the section. Delete passes section 1 and
     * the tapped position straight to deleteAttachment.
     */
    private void onConfirmPhotoAction(int type, int position) {
        // type 0 means the add-photo item was tapped, otherwise a delete
        if (type == 0) {
            tag = 1;
            openPicker();
        } else {
            deleteAttachment(1, position);
        }
    }


    private void onNoticePhotoAction(int type, int position) {
        if (type == 0) {
            tag = 2;
            openPicker();
        } else {
            deleteAttachment(2, position);
        }
    }

    private void onRiskPhotoAction(int type, int position) {
        if (type == 0) {
            tag = 3;
            openPicker();
        } else {
            deleteAttachment(3, position);
        }
    }

    /**
     * Opens the library preview over the whole confirm list, starting at the tapped index.
     */
    private void previewConfirmPhotos(int postion, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, postion, confirmMedia);
    }

    private void previewNoticePhotos(int postion, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, postion, noticeMedia);
    }

    private void previewRiskPhotos(int postion, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, postion, riskMedia);
    }

    /**
     * Back closes without saving anything; the right toolbar text runs submit.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            default:
                break;
        }
    }


    private void loadData() {
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");

        cloudFiles = new ArrayList<>();

        // Without a service id nothing is fetched, and the strips stay empty.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }

        // One GET returns the stored images of all three sections for this service.
        final BeanRequest<RepairExecutedAttachments> request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/installBillPhoto/" + serviceId,
                RequestMethod.GET, RepairExecutedAttachments.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                loadAttachments((BaseResp<RepairExecutedAttachments>) result);
            }

            public void loadAttachments(BaseResp<RepairExecutedAttachments> response) {
                RepairExecutedAttachments attachments = response.getData();
                // Null data leaves all three strips empty.
                if (attachments != null) {
                    showAttachments(attachments);
                }
            }
        });

        pictureOptions = new FunctionOptions.Builder().setSelectMode(2).create();
    }

    /**
     * Assigns the three lists as they come, null included, and turns each record into a LocalMedia
     * whose two path arguments are both the file content. The entries are appended after any media
     * already present. For example, two confirm records become confirmMedia items 0 and 1,
     * matching confirmAttachments 0 and 1.
     */
    private void showAttachments(RepairExecutedAttachments attachments) {
        confirmAttachments = attachments.getInstallConfirms();
        noticeAttachments = attachments.getNoticeBooks();
        riskAttachments = attachments.getRiskInstructions();

        if (confirmAttachments != null) {
            for (RepairExecutedAttachment attachment : confirmAttachments) {
                confirmMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            confirmAdapter.setList(confirmMedia);
            confirmAdapter.notifyDataSetChanged();
        }

        if (noticeAttachments != null) {
            for (RepairExecutedAttachment attachment : noticeAttachments) {
                noticeMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            noticeAdapter.setList(noticeMedia);
            noticeAdapter.notifyDataSetChanged();
        }

        if (riskAttachments != null) {
            for (RepairExecutedAttachment attachment : riskAttachments) {
                riskMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            riskAdapter.setList(riskMedia);
            riskAdapter.notifyDataSetChanged();
        }

    }


    private void submit() {
        if (readOnly) {
            finish();
        } else {
            // Checks the saved attachment lists, not the media lists, so a photo still uploading
            // does not count until saveAttachment has replaced the list.
            if (confirmAttachments == null || confirmAttachments.size() == 0) {
                showToast("安装确认书照片不少于1张!");
                return;
            }
            if (noticeAttachments == null || noticeAttachments.size() == 0) {
                showToast("上传告知书照片不少于1张!");
                return;
            }
            if (riskAttachments == null || riskAttachments.size() == 0) {
                showToast("风险告知照片不少于1张!");
                return;
            }

            // Marks the bill as filled in on the server; nothing is sent in the body.
            final BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procBigView/completeFillInExecBill/" + serviceId,
                    RequestMethod.GET, Void.class);
            sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object result) {
                    onBillCompleted((BaseResp<Void>) result);
                }

                public void onBillCompleted(BaseResp<Void> response) {
                    // Broadcasts a "service" message on the default EventBus before closing, for
                    // any subscriber on other screens.
                    EventBus.getDefault().post(new BusMsg("service"));
                    finish();
                }
            });
        }
    }

    /**
     * The picker result arrives in selectCallback, which reads tag to choose the section.
     */
    private void openPicker() {
        PictureConfig.getInstance().init(pictureOptions).openPhoto(WriteScreenInstallBillActivity.this, selectCallback);
    }

    /**
     * Shows a progress dialog, records the section code for saveAttachment, and uploads the
     * photo's compressed file or else its original path. That progress dialog is closed in
     * saveAttachment's handlers or in the upload error callback.
     */
    private void uploadPhoto(final int type, LocalMedia media) {
        startProgress("请等待...");
        switch (type) {
            case 1:
                bigViewInstallType = "3";
                break;
            case 2:
                bigViewInstallType = "5";
                break;
            case 3:
                bigViewInstallType = "4";
                break;
            default:
                break;
        }

        // The list is cleared first, so files.get(0) in the callback is the photo just added.
        cloudFiles.clear();

        // The compressed file is preferred; the original path is used only when no compressed path
        // exists.
        String imgUrl = media.getCompressPath();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = media.getPath();
        }

        cloudFiles.add(new CloudFile(1, imgUrl, ""));
        // The token parameters are passed unchanged together with serviceId.
        CloudUploader.getInstance()
                .setTokenParams(2, 1, 7, serviceId)
                .setFiles(cloudFiles)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        saveAttachment(type, files.get(0));
                    }

                    @Override
                    public void onFileSaved(String error) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(error);
                                removeLastPhoto(type);
                            }
                        });

                    }

                    @Override
                    public void onProgress(int total, int progress) {

                    }
                });
    }

    /* 上传或保存不成功，移除刚加入的图片 */
    private void removeLastPhoto(int type) {
        // Targets the last entry because onSelectSuccess always appends. The adapter is notified
        // with that index before the item is removed, so the index it receives still points at the
        // departing item.
        switch (type) {
            case 1:
                confirmAdapter.notifyItemRemoved(confirmMedia.size() - 1);
                confirmMedia.remove(confirmMedia.size() - 1);
                break;
            case 2:
                noticeAdapter.notifyItemRemoved(noticeMedia.size() - 1);
                noticeMedia.remove(noticeMedia.size() - 1);
                break;
            case 3:
                riskAdapter.notifyItemRemoved(riskMedia.size() - 1);
                riskMedia.remove(riskMedia.size() - 1);
                break;
            default:
                break;
        }
    }

    /**
     * PUTs to putSingle/serviceId/sectionCode with an "add" body holding the uploaded URL.
     * bigViewInstallType is read at this point, so it holds whatever the most recent uploadPhoto
     * or deleteAttachment call set.
     */
    private void saveAttachment(final int type, CloudFile cloudFile) {
        BeanListRequest<RepairExecutedAttachment> attachmentRequest = new BeanListRequest<>("/a/u/repairTaskBill/bigView/image/putSingle/",
                RequestMethod.PUT, RepairExecutedAttachment.class);
        attachmentRequest.path(serviceId).path(bigViewInstallType);
        attachmentRequest.setRequestBody(new RepairExecutedAttachment(cloudFile.getNewUrl(), "", "add"));
        sendRequest(attachmentRequest, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onAttachmentSaved((BaseResp<List<RepairExecutedAttachment>>) result);
            }

            public void onAttachmentSaved(BaseResp<List<RepairExecutedAttachment>> response) {
                stopProgress();
                List<RepairExecutedAttachment> attachments = response.getData();
                // Missing data is handled like a failed request: onFailed closes the progress
                // dialog and takes the photo back out.
                if (attachments == null) {
                    onFailed(null, null);
                    return;
                }
                // The returned list replaces the whole section list, not just one entry; submit's
                // checks and deleteAttachment's lookups then use it.
                switch (type) {
                    case 1:
                        confirmAttachments = attachments;
                        break;
                    case 2:
                        noticeAttachments = attachments;
                        break;
                    case 3:
                        riskAttachments = attachments;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                stopProgress();
                removeLastPhoto(type);
            }
        });

    }

    /**
     * Picks the section's code and attachment list, then sends a "delete" body carrying the
     * record's id and file content for the item at the tapped position.
     */
    private void deleteAttachment(final int type, final int position) {
        startProgress("请等待...");

        List<RepairExecutedAttachment> attachments = null;
        switch (type) {
            case 1:
                bigViewInstallType = "3";
                attachments = confirmAttachments;
                break;
            case 2:
                bigViewInstallType = "5";
                attachments = noticeAttachments;
                break;
            case 3:
                bigViewInstallType = "4";
                attachments = riskAttachments;
                break;
            default:
                break;
        }
        // Only an unknown section leaves this null.
        if (attachments == null) {
            return;
        }

        // The adapter position indexes the attachment list directly; for example, tapping delete
        // on the second thumbnail sends record 1.
        RepairExecutedAttachment deleteAttachment = attachments.get(position);
        BeanListRequest<Void> attachmentRequest = new BeanListRequest<>("/a/u/repairTaskBill/bigView/image/putSingle/",
                RequestMethod.PUT, Void.class);
        attachmentRequest.path(serviceId).path(bigViewInstallType);
        attachmentRequest.setRequestBody(new RepairExecutedAttachment(deleteAttachment.getId(), deleteAttachment.getFileContent(), "", "delete"));
        sendRequest(attachmentRequest, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onAttachmentDeleted((BaseResp<List<Void>>) result);
            }

            public void onAttachmentDeleted(BaseResp<List<Void>> response) {
                stopProgress();
                // Removes the same position from the adapter, the media list and the attachment
                // list, so the two lists stay aligned for later deletes.
                switch (type) {
                    case 1:
                        confirmAdapter.notifyItemRemoved(position);
                        confirmMedia.remove(position);
                        confirmAttachments.remove(position);
                        break;
                    case 2:
                        noticeAdapter.notifyItemRemoved(position);
                        noticeMedia.remove(position);
                        noticeAttachments.remove(position);
                        break;
                    case 3:
                        riskAdapter.notifyItemRemoved(position);
                        riskMedia.remove(position);
                        riskAttachments.remove(position);
                        break;
                    default:
                        break;
                }
            }

            // On failure only the progress dialog closes; the photo and its record stay in place.
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                stopProgress();
            }
        });


    }
}
