/*
 * Lets a user attach installation photos to a repair bill in five categories (蓝纸, 黑纸, 拼缝, 站人, 理线),
 * each shown in its own image list, and then moves on to the next form. On start it reads the bill
 * id, task id, task type and read-only flag from the intent. When a bill id is present, it loads
 * the bill's saved attachments into both the on-screen media lists and the parallel attachment
 * lists. Adding a photo appends it to the screen list, uploads the file to cloud storage and PUTs
 * the returned URL to the bill; the server's reply replaces that category's attachment list, and
 * an upload or save error drops the just-added picture again. Deleting sends a delete PUT and, on
 * success, removes the same index from the adapter, the media list and the attachment list, so
 * those lists must stay in the same order.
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
import com.brirono.xbs.eng.upload.CloudUploader;
import com.brirono.xbs.eng.listener.UploadCallback;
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
 * 上传安装图片
 */
public class WriteScreenInstallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * billId is part of every request path and of the upload parameters; billId, taskId and
     * taskType are passed on unchanged to the next screen.
     */
    public String billId;
    public String taskId;
    /**
     * Read from the IS_READ extra; it hides the add and delete controls, skips the photo-count
     * checks in submitAndNext and is forwarded to the next screen.
     */
    private boolean readOnly;//是否只读
    /**
     * uploadSlot holds the category (1 to 5) whose add tile opened the picker, because the shared
     * pictureCallback has no other way to know where the chosen photo belongs.
     */
    public int taskType, uploadSlot;

    /**
     * Built only in loadData when billId is non-empty; openPictureSelector hands it to
     * PictureConfig.init.
     */
    private FunctionOptions pictureOptions;
    /**
     * One callback serves all five adapters and routes each selection by the current uploadSlot.
     */
    private PictureConfig.OnSelectResultCallback pictureCallback = new PictureConfig.OnSelectResultCallback() {
        // The list overload does nothing, so only selections delivered one media at a time are
        // added.
        @Override
        public void onSelectSuccess(List<LocalMedia> medias) {
        }

        // Appends the picked photo to the category named by uploadSlot and refreshes that adapter
        // so it shows at once, before any upload succeeds, then starts the upload with the same
        // slot number so later success or failure handling touches that same category. A slot
        // outside 1 to 5 leaves everything unchanged.
        @Override
        public void onSelectSuccess(LocalMedia media) {
            switch (uploadSlot) {
                case 1:
                    blueMedia.add(media);
                    blueAdapter.setList(blueMedia);
                    blueAdapter.notifyDataSetChanged();
                    uploadPhoto(1, media);
                    break;
                case 2:
                    blackMedia.add(media);
                    blackAdapter.setList(blackMedia);
                    blackAdapter.notifyDataSetChanged();
                    uploadPhoto(2, media);
                    break;
                case 3:
                    patchMedia.add(media);
                    patchAdapter.setList(patchMedia);
                    patchAdapter.notifyDataSetChanged();
                    uploadPhoto(3, media);
                    break;
                case 4:
                    standMedia.add(media);
                    standAdapter.setList(standMedia);
                    standAdapter.notifyDataSetChanged();
                    uploadPhoto(4, media);
                    break;
                case 5:
                    lineMedia.add(media);
                    lineAdapter.setList(lineMedia);
                    lineAdapter.notifyDataSetChanged();
                    uploadPhoto(5, media);
                    break;
            }
        }
    };

    private RecyclerView blueList, blackList, patchList, standList, lineList;//蓝纸、黑纸、拼缝、站人、理线图片列表
    /**
     * These lists drive what each adapter shows; they hold loaded attachments and newly picked
     * photos alike, and removeLastPhoto trims the last entry after a failed upload or save.
     */
    private List<LocalMedia> blueMedia, blackMedia, patchMedia, standMedia, lineMedia;//蓝纸、黑纸、拼缝、站人、理线图片
    private TextView blueTitle, blackTitle, patchTitle, standTitle, lineTitle;
    private GridImageAdapter blueAdapter, blackAdapter, patchAdapter, standAdapter, lineAdapter;

    /**
     * Server records per category, index-aligned with the media lists. deletePhoto reads ids from
     * here, and submitAndNext checks these rather than the media lists, so a photo that is shown
     * but not yet saved does not count. applyAttachments may set them to null.
     */
    private List<RepairExecutedAttachment> bluePapers, blackPapers, patchworks, standPhotos, linePhotos;//蓝纸、黑纸、拼缝、站人、理线图片附件
    /**
     * Holds the single file of the current upload; it is cleared before each upload so earlier
     * files are not sent again.
     */
    private List<CloudFile> pendingFiles;
    /**
     * Written by uploadPhoto and deletePhoto and read when saveUploadedFile builds its request
     * path, so it always carries the slot of the most recent of those calls.
     */
    public String photoType;//21蓝纸图片、22黑纸图片、23拼缝图片、24站人图片、25理线图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_insatll);
        // initViews must run before loadData because it creates the media lists and adapters that
        // the load response fills.
        initViews();
        loadData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("上传照片");
        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setText("下一步");

        tvRight.setOnClickListener(this);

        blueTitle = (TextView) findView(R.id.tv_screen1);
        blackTitle = (TextView) findView(R.id.tv_screen2);
        patchTitle = (TextView) findView(R.id.tv_screen3);
        standTitle = (TextView) findView(R.id.tv_screen4);
        lineTitle = (TextView) findView(R.id.tv_screen5);

        blueTitle.setText(buildTitleSpan("上传蓝纸图片"));
        blackTitle.setText(buildTitleSpan("上传黑纸图片"));
        patchTitle.setText(buildTitleSpan("上传拼缝图片"));
        standTitle.setText(buildTitleSpan("上传站人图片"));
        lineTitle.setText(buildTitleSpan("上传理线图片"));


        blueList = (RecyclerView) findView(R.id.rv_screen1);
        blackList = (RecyclerView) findView(R.id.rv_screen2);
        patchList = (RecyclerView) findView(R.id.rv_screen3);
        standList = (RecyclerView) findView(R.id.rv_screen4);
        lineList = (RecyclerView) findView(R.id.rv_screen5);

        // Each RecyclerView gets its own layout manager instance, since one manager cannot be
        // attached to two RecyclerViews.
        ImageGridLayoutManager blueManager = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager blackManager = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager patchManager = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager standManager = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager lineManager = new ImageGridLayoutManager(this, 1, 0, false);

        blueMedia = new ArrayList<>();
        blackMedia = new ArrayList<>();
        patchMedia = new ArrayList<>();
        standMedia = new ArrayList<>();
        lineMedia = new ArrayList<>();

        // The attachment lists start empty, so until the load or a save fills them, 下一步 is
        // rejected by the count checks.
        bluePapers = new ArrayList<>();
        blackPapers = new ArrayList<>();
        patchworks = new ArrayList<>();
        standPhotos = new ArrayList<>();
        linePhotos = new ArrayList<>();

        blueList.setLayoutManager(blueManager);
        blackList.setLayoutManager(blackManager);
        patchList.setLayoutManager(patchManager);
        standList.setLayoutManager(standManager);
        lineList.setLayoutManager(lineManager);

        // The add tile reports type 0, which stores the slot and opens the picker; any other type
        // deletes the picture at position in that slot.
        blueAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {//type 0增加相片 其余删除相片
                if (type == 0) {
                    uploadSlot = 1;
                    openPictureSelector();
                } else {
                    deletePhoto(1, position);
                }
            }
        });
        blackAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {//type 0增加相片 其余删除相片
                if (type == 0) {
                    uploadSlot = 2;
                    openPictureSelector();
                } else {
                    deletePhoto(2, position);
                }
            }
        });
        patchAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {//type 0增加相片 其余删除相片
                if (type == 0) {
                    uploadSlot = 3;
                    openPictureSelector();
                } else {
                    deletePhoto(3, position);
                }
            }
        });
        standAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {//type 0增加相片 其余删除相片
                if (type == 0) {
                    uploadSlot = 4;
                    openPictureSelector();
                } else {
                    deletePhoto(4, position);
                }
            }
        });
        lineAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick(int type, int position) {//type 0增加相片 其余删除相片
                if (type == 0) {
                    uploadSlot = 5;
                    openPictureSelector();
                } else {
                    deletePhoto(5, position);
                }
            }
        });

        // Tapping a picture previews the category's whole media list, starting at the tapped
        // position.
        blueAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, blueMedia);
            }
        });
        blackAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, blackMedia);
            }
        });
        patchAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, patchMedia);
            }
        });
        standAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, standMedia);
            }
        });
        lineAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, lineMedia);
            }
        });

        // In read-only mode the add and delete controls are hidden; otherwise their images are
        // set. Either way this is done before the adapters are attached.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);
        if (readOnly) {
            blueAdapter.setAddImageHide(true);
            blackAdapter.setAddImageHide(true);
            patchAdapter.setAddImageHide(true);
            standAdapter.setAddImageHide(true);
            lineAdapter.setAddImageHide(true);
            blueAdapter.setDeleteImageHide(true);
            blackAdapter.setDeleteImageHide(true);
            patchAdapter.setDeleteImageHide(true);
            standAdapter.setDeleteImageHide(true);
            lineAdapter.setDeleteImageHide(true);
        } else {
            blueAdapter.setAddImage(R.drawable.btn_list_add_photos);
            blackAdapter.setAddImage(R.drawable.btn_list_add_photos);
            patchAdapter.setAddImage(R.drawable.btn_list_add_photos);
            standAdapter.setAddImage(R.drawable.btn_list_add_photos);
            lineAdapter.setAddImage(R.drawable.btn_list_add_photos);
            blueAdapter.setDeleteImage(R.drawable.delete_img1);
            blackAdapter.setDeleteImage(R.drawable.delete_img1);
            patchAdapter.setDeleteImage(R.drawable.delete_img1);
            standAdapter.setDeleteImage(R.drawable.delete_img1);
            lineAdapter.setDeleteImage(R.drawable.delete_img1);
        }

        blueList.setAdapter(blueAdapter);
        blackList.setAdapter(blackAdapter);
        patchList.setAdapter(patchAdapter);
        standList.setAdapter(standAdapter);
        lineList.setAdapter(lineAdapter);
    }

    @Override
    public void onClick(View v) {
        // The left toolbar text closes the screen without saving anything further; the right one
        // validates and moves on.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitAndNext();
                break;
        }
    }

    private void loadData() {
        // Missing extras give a task type of 0 and null ids.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        billId = getIntent().getStringExtra("BILL_ID");
        // Created here and not in initViews, so it must exist before any upload, which can only
        // start after this runs.
        pendingFiles = new ArrayList<>();
        // Without a bill id no GET is made and no picker options are built.
        if (!TextUtils.isEmpty(billId)) {
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/installPhoto/" + billId, new HttpCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    // A null parsed result or null data is ignored, leaving every list empty.
                    RepairExecutedAttachmentsResp result = JsonUtils.fromJson(data, RepairExecutedAttachmentsResp.class);
                    if (result != null) {
                        RepairExecutedAttachments attachments = result.getData();
                        if (attachments != null) {
                            applyAttachments(attachments);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    showResponseError(response);
                }
            });

            // Picker options are built next to the request, so the picker is configured only for
            // screens opened with a bill id.
            pictureOptions = new FunctionOptions.Builder()
                    .setSelectMode(2)
                    .create();
        }
    }

    /**
     * Replaces the five attachment lists with the server's and appends one LocalMedia per
     * attachment to the matching media list, passing its id and its getFileContent value for both
     * path arguments, so media index i and attachment index i describe the same photo. A category
     * whose list is null keeps its adapter unchanged.
     */
    private void applyAttachments(RepairExecutedAttachments attachments) {
        bluePapers = attachments.getBluePapers();
        blackPapers = attachments.getBlackPapers();
        patchworks = attachments.getPatchworks();
        standPhotos = attachments.getStands();
        linePhotos = attachments.getLines();
        if (bluePapers != null) {
            for (RepairExecutedAttachment attachment : bluePapers) {
                blueMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            blueAdapter.setList(blueMedia);
            blueAdapter.notifyDataSetChanged();
        }
        if (blackPapers != null) {
            for (RepairExecutedAttachment attachment : blackPapers) {
                blackMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            blackAdapter.setList(blackMedia);
            blackAdapter.notifyDataSetChanged();
        }
        if (patchworks != null) {
            for (RepairExecutedAttachment attachment : patchworks) {
                patchMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            patchAdapter.setList(patchMedia);
            patchAdapter.notifyDataSetChanged();
        }
        if (standPhotos != null) {
            for (RepairExecutedAttachment attachment : standPhotos) {
                standMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            standAdapter.setList(standMedia);
            standAdapter.notifyDataSetChanged();
        }
        if (linePhotos != null) {
            for (RepairExecutedAttachment attachment : linePhotos) {
                lineMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            lineAdapter.setList(lineMedia);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Read-only mode skips the checks. Otherwise categories are checked in order and the first
     * null or empty attachment list shows its toast and returns; with blue and black saved but no
     * 拼缝, only the 拼缝 toast appears and nothing is posted.
     */
    private void submitAndNext() {
        if (!readOnly) {
            if (bluePapers == null || bluePapers.size() == 0) {
                showToast("蓝纸图片至少1张！");
                return;
            }

            if (blackPapers == null || blackPapers.size() == 0) {
                showToast("黑纸图片至少1张！");
                return;
            }

            if (patchworks == null || patchworks.size() == 0) {
                showToast("拼缝图片至少1张！");
                return;
            }

            if (standPhotos == null || standPhotos.size() == 0) {
                showToast("站人图片至少1张！");
                return;
            }

            if (linePhotos == null || linePhotos.size() == 0) {
                showToast("理线图片至少1张！");
                return;
            }
        }
        // A "service" bus message is posted before the next screen opens, and this activity
        // finishes so back navigation skips it.
        EventBus.getDefault().post(new BusMsg("service"));
        Intent intent = new Intent(WriteScreenInstallActivity.this, WriteScreenInstallBillActivity.class);
        intent.putExtra("TASK_TYPE", taskType);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("BILL_ID", billId);
        intent.putExtra("IS_READ", readOnly);
        startActivity(intent);
        finish();
    }

    /**
     * The chosen photo arrives in pictureCallback, which reads uploadSlot set just before this
     * call.
     */
    private void openPictureSelector() {
        PictureConfig.getInstance().init(pictureOptions).openPhoto(this, pictureCallback);
    }

    /**
     * 构建标题Span
     *
     * @return 标题Span
     */
    private SpannableStringBuilder buildTitleSpan(String title) {
        // Dark text #333333 for the title, grey #999999 for the limit note.
        int whiteColor = Color.parseColor("#333333");
        int greyColor = Color.parseColor("#999999");

        // The suffix (至多9张) is six characters. For 上传蓝纸图片, six characters, the text is 12 long:
        // the dark 16dp spans cover [0, 7) and the grey 12dp spans cover [6, 12).
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(title);
        titleBuilder.append("(至多9张)");
        titleBuilder.setSpan(new ForegroundColorSpan(whiteColor), 0, titleBuilder.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleBuilder.setSpan(new AbsoluteSizeSpan(16, true), 0, titleBuilder.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        titleBuilder.setSpan(new ForegroundColorSpan(greyColor), titleBuilder.length() - 6, titleBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleBuilder.setSpan(new AbsoluteSizeSpan(12, true), titleBuilder.length() - 6, titleBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return titleBuilder;
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(int slot, LocalMedia media) {
        // The dialog stays until saveUploadedFile's response or an upload failure dismisses it.
        showLoadingDialog("请等待...");
        // Slots 1 to 5 map to photo types 21 to 25 as listed on the photoType field;
        // saveUploadedFile reads the value set here.
        switch (slot) {
            case 1:
                photoType = "21";
                break;
            case 2:
                photoType = "22";
                break;
            case 3:
                photoType = "23";
                break;
            case 4:
                photoType = "24";
                break;
            case 5:
                photoType = "25";
                break;
        }

        // Clearing first keeps exactly one file in the upload.
        pendingFiles.clear();
        // The compressed file is preferred; the original path is used when no compressed path is
        // set.
        String picPath = media.getCompressPath();
        if(TextUtils.isEmpty(picPath)) {
            picPath = media.getPath();
        }
        pendingFiles.add(new CloudFile(1, picPath, ""));
        CloudUploader.getInstance()
                .setParams(2, 1, 7, billId)
                .setFiles(pendingFiles)
                .upload(new UploadCallback() {
                    @Override
                    public void onProgress(int statusCode, int size) {
                    }

                    @Override
                    public void onSuccess(List<CloudFile> cloudFiles) {
                        // Only the first returned file is saved, matching the single file placed
                        // in pendingFiles.
                        saveUploadedFile(slot, cloudFiles.get(0));
                    }

                    @Override
                    public void onFailure(final String msg) {
                        // The failure handler touches the dialog and adapters, so it runs on the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                removeLastPhoto(slot);
                                showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * 保存已上传的文件路径
     */
    /* 上传或保存不成功，移除刚加入的图片 */
    private void removeLastPhoto(int type) {
        // Undoes the append made in pictureCallback by dropping the last media entry of the slot;
        // it assumes the failed photo is still the last one. The attachment list is not touched
        // because the photo never reached it. The adapter is told the index before the list
        // shrinks.
        switch (type) {
            case 1:
                blueAdapter.notifyItemRemoved(blueMedia.size() - 1);
                blueMedia.remove(blueMedia.size() - 1);
                break;
            case 2:
                blackAdapter.notifyItemRemoved(blackMedia.size() - 1);
                blackMedia.remove(blackMedia.size() - 1);
                break;
            case 3:
                patchAdapter.notifyItemRemoved(patchMedia.size() - 1);
                patchMedia.remove(patchMedia.size() - 1);
                break;
            case 4:
                standAdapter.notifyItemRemoved(standMedia.size() - 1);
                standMedia.remove(standMedia.size() - 1);
                break;
            case 5:
                lineAdapter.notifyItemRemoved(lineMedia.size() - 1);
                lineMedia.remove(lineMedia.size() - 1);
                break;
        }
    }

    /**
     * Registers the uploaded URL with the bill under photoType with the action "add". The reply
     * carries the category's full attachment list, which replaces the local one so it lines up
     * with the media list again. A null result or list keeps the old attachment list while the
     * photo stays shown.
     */
    private void saveUploadedFile(final int slot, CloudFile cloudFile) {
        apiClient.put(this, "a/u/repairTaskBill/bigView/image/putSingle/" + billId + "/" + photoType,
                JsonUtils.toJson(new RepairExecutedAttachment(cloudFile.getNewUrl(), "", "add")), new HttpCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        dismissLoadingDialog();
                        RepairExecutedAttachmentListResp result = JsonUtils.fromJson(data, RepairExecutedAttachmentListResp.class);
                        if (result != null) {
                            List<RepairExecutedAttachment> list = result.getData();
                            if (list != null) {
                                switch (slot) {
                                    case 1:
                                        bluePapers = list;
                                        break;
                                    case 2:
                                        blackPapers = list;
                                        break;
                                    case 3:
                                        patchworks = list;
                                        break;
                                    case 4:
                                        standPhotos = list;
                                        break;
                                    case 5:
                                        linePhotos = list;
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed save removes the photo from the screen even though the file was
                        // already uploaded.
                        dismissLoadingDialog();
                        removeLastPhoto(slot);
                        showResponseError(response);
                    }
                });
    }

    /**
     * 删除相片
     *
     * @param slot     位置
     * @param position 索引
     */
    private void deletePhoto(int slot, final int position) {
        // The dialog is shown before the null check, and photoType is set here for the request
        // path.
        showLoadingDialog("请等待...");
        List<RepairExecutedAttachment> attachments = null;
        switch (slot) {
            case 1:
                photoType = "21";
                attachments = bluePapers;
                break;
            case 2:
                photoType = "22";
                attachments = blackPapers;
                break;
            case 3:
                photoType = "23";
                attachments = patchworks;
                break;
            case 4:
                photoType = "24";
                attachments = standPhotos;
                break;
            case 5:
                photoType = "25";
                attachments = linePhotos;
                break;
        }
        // No request is sent when the slot's attachment list is null. position comes from the
        // adapter and is used directly in the attachment list, which relies on both lists being
        // filled in the same order.
        if (attachments != null) {
            RepairExecutedAttachment attachment = attachments.get(position);
            apiClient.put(this, "a/u/repairTaskBill/bigView/image/putSingle/" + billId + "/" + photoType,
                    JsonUtils.toJson(new RepairExecutedAttachment(attachment.getId(), attachment.getFileContent(), "", "delete")), new HttpCallback() {
                        @Override
                        public void onSuccess(String data, Call call, Response response) {
                            dismissLoadingDialog();
                            // Removal waits for the server's success and uses the same position in
                            // adapter, media and attachment lists so they stay aligned.
                            switch (slot) {
                                case 1:
                                    blueAdapter.notifyItemRemoved(position);
                                    blueMedia.remove(position);
                                    bluePapers.remove(position);
                                    break;
                                case 2:
                                    blackAdapter.notifyItemRemoved(position);
                                    blackMedia.remove(position);
                                    blackPapers.remove(position);
                                    break;
                                case 3:
                                    patchAdapter.notifyItemRemoved(position);
                                    patchMedia.remove(position);
                                    patchworks.remove(position);
                                    break;
                                case 4:
                                    standAdapter.notifyItemRemoved(position);
                                    standMedia.remove(position);
                                    standPhotos.remove(position);
                                    break;
                                case 5:
                                    lineAdapter.notifyItemRemoved(position);
                                    lineMedia.remove(position);
                                    linePhotos.remove(position);
                                    break;
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // On error the photo stays in all three places, so the screen still
                            // matches the server's list.
                            dismissLoadingDialog();
                            showResponseError(response);
                        }
                    });

        }
    }
}
