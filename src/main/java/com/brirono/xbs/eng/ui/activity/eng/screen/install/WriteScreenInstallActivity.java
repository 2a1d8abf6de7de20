/*
 * Collects installation photos for one service in five categories (blue paper, black paper, seams,
 * standing, cable routing), each shown in its own one-row horizontal image grid. onCreate builds
 * the grids, then loadData fetches the photos already saved for the service and fills each
 * category's media list and attachment list. Adding a photo sets tag, opens the picker, appends
 * the chosen image, uploads it through CloudUploader and then registers it with a PUT whose reply
 * is the category's saved list; a failed step removes the appended image. Deleting sends a PUT
 * describing the attachment to remove, and the next-step button, unless read-only, requires a
 * saved photo in every category before opening the bill screen.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
 * 上传安装照片
 */
public class WriteScreenInstallActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Category code sent as a path segment of the putSingle requests: categories 1 to 5 map to
     * "21" to "25". Set by uploadImage and deleteAttachment and read later by saveAttachment once
     * the upload finishes, so it holds the code of the last upload or delete started.
     */
    public String bigViewInstallType;
    /**
     * Upload list for CloudUploader; created in loadData and cleared before each upload, so it
     * holds at most the one file being sent.
     */
    private List<CloudFile> cloudFiles;
    /**
     * Read from the TASK_TYPE extra with 0 as default and only forwarded unchanged to the next
     * screen by submit.
     */
    public int taskType;
    /**
     * 任务的ID
     */
    public String taskId;
    /**
     * Identifies the service in every request URL and in the upload token parameters; read from
     * the SERVICE_ID extra in loadData.
     */
    public String serviceId;
    /**
     * 只读时隐藏添加和删除按钮
     */
    private boolean readOnly;
    /**
     * Picker options built once in loadData and applied again on every picker open.
     */
    private FunctionOptions pictureOptions;
    /**
     * 蓝纸
     */
    private GridImageAdapter blueAdapter;
    /**
     * Images shown in the blue grid, in display order; preview, delete and removeLastPhoto all
     * index this list by grid position.
     */
    private List<LocalMedia> blueMedia;
    /**
     * Attachments the server holds for blue paper. submit counts these rather than the media list,
     * so an image still uploading does not yet satisfy the check; deleteAttachment indexes it with
     * the grid position, so it is expected to line up with blueMedia.
     */
    private List<RepairExecutedAttachment> blueAttachments;
    /**
     * 1-蓝纸，2-黑纸，3-拼缝，4-站人，5-理线
     */
    public int tag;
    /**
     * 黑纸
     */
    private GridImageAdapter blackAdapter;
    /**
     * Same role as blueMedia, for black paper.
     */
    private List<LocalMedia> blackMedia;
    /**
     * Same role as blueAttachments, for black paper.
     */
    private List<RepairExecutedAttachment> blackAttachments;
    /**
     * 拼缝
     */
    private GridImageAdapter patchworkAdapter;
    /**
     * Same role as blueMedia, for seams.
     */
    private List<LocalMedia> patchworkMedia;
    /**
     * Same role as blueAttachments, for seams.
     */
    private List<RepairExecutedAttachment> patchworkAttachments;
    /**
     * 站人
     */
    private GridImageAdapter standAdapter;
    /**
     * Same role as blueMedia, for standing photos.
     */
    private List<LocalMedia> standMedia;
    /**
     * Same role as blueAttachments, for standing photos.
     */
    private List<RepairExecutedAttachment> standAttachments;
    /**
     * 理线
     */
    private GridImageAdapter lineAdapter;
    /**
     * Same role as blueMedia, for cable routing.
     */
    private List<LocalMedia> lineMedia;
    /**
     * Same role as blueAttachments, for cable routing.
     */
    private List<RepairExecutedAttachment> lineAttachments;
    /**
     * Receives the picked image. The shared tag field, set just before the picker opened, decides
     * the category: with tag 3 the image is appended to patchworkMedia, the seam grid is refreshed
     * and the image is uploaded as type 3. A tag outside 1 to 5 matches no case and the image is
     * dropped.
     */
    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(LocalMedia media) {
            switch (tag) {
                case 1:
                    blueMedia.add(media);
                    blueAdapter.setList(blueMedia);
                    blueAdapter.notifyDataSetChanged();
                    uploadImage(1, media);
                    break;
                case 2:
                    blackMedia.add(media);
                    blackAdapter.setList(blackMedia);
                    blackAdapter.notifyDataSetChanged();
                    uploadImage(2, media);
                    break;
                case 3:
                    patchworkMedia.add(media);
                    patchworkAdapter.setList(patchworkMedia);
                    patchworkAdapter.notifyDataSetChanged();
                    uploadImage(3, media);
                    break;
                case 4:
                    standMedia.add(media);
                    standAdapter.setList(standMedia);
                    standAdapter.notifyDataSetChanged();
                    uploadImage(4, media);
                    break;
                case 5:
                    lineMedia.add(media);
                    lineAdapter.setList(lineMedia);
                    lineAdapter.notifyDataSetChanged();
                    uploadImage(5, media);
                    break;
            }
        }

        // Only the single-image callback adds images; a list result does nothing here.
        @Override
        public void onSelectSuccess(List<LocalMedia> list) {

        }
    };

    /**
     * initViews must run before loadData, because it creates the media lists and adapters that the
     * loaded attachments are appended to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_install);
        initViews();
        loadData();
    }

    /**
     * Sets up the toolbar with a back button and a next-step button, a two-size hint title per
     * category, and five identical grids, each with its own adapter, add/delete handler and
     * preview handler.
     */
    private void initViews() {
        // 设置标题栏
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("上传照片");
        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("下一步");
        tvRight.setOnClickListener(this);
        // 标题
        TextView tvBluePapers = findViewById(R.id.tv_screen1);
        TextView tvBlackPapers = findViewById(R.id.tv_screen2);
        TextView tvPatchworks = findViewById(R.id.tv_screen3);
        TextView tvStands = findViewById(R.id.tv_screen4);
        TextView tvLines = findViewById(R.id.tv_screen5);
        tvBluePapers.setText(buildHintTitle("上传蓝纸图片"));
        tvBlackPapers.setText(buildHintTitle("上传黑纸图片"));
        tvPatchworks.setText(buildHintTitle("上传拼缝图片"));
        tvStands.setText(buildHintTitle("上传站人图片"));
        tvLines.setText(buildHintTitle("上传理线图片"));
        // RecyclerView
        RecyclerView rvBluePapers = findViewById(R.id.rv_screen1);
        RecyclerView rvBlackPapers = findViewById(R.id.rv_screen2);
        RecyclerView rvPatchworks = findViewById(R.id.rv_screen3);
        RecyclerView rvStands = findViewById(R.id.rv_screen4);
        RecyclerView rvLines = findViewById(R.id.rv_screen5);
        // Each grid gets its own layout manager, since a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        RecyclerView.LayoutManager blueLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager blackLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager patchworksLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager standsLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager linesLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        // All ten lists start empty so callbacks and submit find non-null lists before any data
        // arrives; showAttachments later replaces the attachment lists with the server's, which
        // may be null.
        blueMedia = new ArrayList<>();
        blackMedia = new ArrayList<>();
        patchworkMedia = new ArrayList<>();
        standMedia = new ArrayList<>();
        lineMedia = new ArrayList<>();
        blueAttachments = new ArrayList<>();
        blackAttachments = new ArrayList<>();
        patchworkAttachments = new ArrayList<>();
        standAttachments = new ArrayList<>();
        lineAttachments = new ArrayList<>();
        rvBluePapers.setLayoutManager(blueLayoutManager);
        rvBlackPapers.setLayoutManager(blackLayoutManager);
        rvPatchworks.setLayoutManager(patchworksLayoutManager);
        rvStands.setLayoutManager(standsLayoutManager);
        rvLines.setLayoutManager(linesLayoutManager);
        // Each adapter routes add and delete taps to its own handler, which fixes the category
        // number used by the later upload or delete.
        blueAdapter = new GridImageAdapter(this, (type, position) -> onBlueItemClick(type, position));
        blackAdapter = new GridImageAdapter(this, (type, position) -> onBlackItemClick(type, position));
        patchworkAdapter = new GridImageAdapter(this, (type, position) -> onPatchworkItemClick(type, position));
        standAdapter = new GridImageAdapter(this, (type, position) -> onStandItemClick(type, position));
        lineAdapter = new GridImageAdapter(this, (type, position) -> onLineItemClick(type, position));
        // 点击预览
        blueAdapter.setOnItemClickListener((position, v) -> previewBlue(position, v));
        blackAdapter.setOnItemClickListener((position, v) -> previewBlack(position, v));
        patchworkAdapter.setOnItemClickListener((position, v) -> previewPatchwork(position, v));
        standAdapter.setOnItemClickListener((position, v) -> previewStand(position, v));
        lineAdapter.setOnItemClickListener((position, v) -> previewLine(position, v));
        // IS_READ turns the screen into a viewer: add and delete controls are hidden, and submit
        // skips the photo-count checks.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);
        if (readOnly) {
            blueAdapter.setAddImageHide(true);
            blackAdapter.setAddImageHide(true);
            patchworkAdapter.setAddImageHide(true);
            standAdapter.setAddImageHide(true);
            lineAdapter.setAddImageHide(true);
            blueAdapter.setDeleteImageHide(true);
            blackAdapter.setDeleteImageHide(true);
            patchworkAdapter.setDeleteImageHide(true);
            standAdapter.setDeleteImageHide(true);
            lineAdapter.setDeleteImageHide(true);
        } else {
            blueAdapter.setAddImage(R.drawable.btn_list_add_photos);
            blackAdapter.setAddImage(R.drawable.btn_list_add_photos);
            patchworkAdapter.setAddImage(R.drawable.btn_list_add_photos);
            standAdapter.setAddImage(R.drawable.btn_list_add_photos);
            lineAdapter.setAddImage(R.drawable.btn_list_add_photos);
            blueAdapter.setDeleteImage(R.drawable.delete_img1);
            blackAdapter.setDeleteImage(R.drawable.delete_img1);
            patchworkAdapter.setDeleteImage(R.drawable.delete_img1);
            standAdapter.setDeleteImage(R.drawable.delete_img1);
            lineAdapter.setDeleteImage(R.drawable.delete_img1);
        }
        rvBluePapers.setAdapter(blueAdapter);
        rvBlackPapers.setAdapter(blackAdapter);
        rvPatchworks.setAdapter(patchworkAdapter);
        rvStands.setAdapter(standAdapter);
        rvLines.setAdapter(lineAdapter);
    }

    // type 为 0 时添加图片，否则删除 position 处的图片
    private void onBlueItemClick(int type, int position) {
        if (type == 0) {
            // tag must be set before the picker opens, because selectCallback reads it to route
            // the picked image to blue paper.
            tag = 1;
            // 执行相册选择
            openPhotoPicker();
        } else {
            deleteAttachment(1, position);
        }
    }

    /**
     * Same as onBlueItemClick, for black paper: tag and category 2.
     */
    private void onBlackItemClick(int type, int position) {
        if (type == 0) {
            tag = 2;
            // 执行相册选择
            openPhotoPicker();
        } else {
            deleteAttachment(2, position);
        }
    }

    /**
     * Same as onBlueItemClick, for seams: tag and category 3.
     */
    private void onPatchworkItemClick(int type, int position) {
        if (type == 0) {
            tag = 3;
            // 执行相册选择
            openPhotoPicker();
        } else {
            deleteAttachment(3, position);
        }
    }

    /**
     * Same as onBlueItemClick, for standing photos: tag and category 4.
     */
    private void onStandItemClick(int type, int position) {
        if (type == 0) {
            tag = 4;
            // 执行相册选择
            openPhotoPicker();
        } else {
            deleteAttachment(4, position);
        }
    }

    /**
     * Same as onBlueItemClick, for cable routing: tag and category 5.
     */
    private void onLineItemClick(int type, int position) {
        if (type == 0) {
            tag = 5;
            // 执行相册选择
            openPhotoPicker();
        } else {
            deleteAttachment(5, position);
        }
    }

    /**
     * Previews from the current blueMedia list, so images added or removed since loading are
     * included or left out.
     */
    private void previewBlue(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, blueMedia);
    }

    private void previewBlack(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, blackMedia);
    }

    private void previewPatchwork(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, patchworkMedia);
    }

    private void previewStand(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, standMedia);
    }

    private void previewLine(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallActivity.this, position, lineMedia);
    }

    /**
     * The left toolbar text closes the screen without submitting; the right text runs submit.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left) {
            finish();
        } else if (id == R.id.tv_right) {
            submit();
        }
    }

    /**
     * 安装服务安装照片 /a/u/repairTaskBill/bigView/image/installPhoto/{serviceId}
     */
    private void loadData() {
        // Only SERVICE_ID is used for loading; the task type and id are just kept for submit to
        // forward.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        cloudFiles = new ArrayList<>();
        // For example a service id of 42 gives /a/u/repairTaskBill/bigView/image/installPhoto/42;
        // a missing extra is null and is appended as the text "null".
        String url = "/a/u/repairTaskBill/bigView/image/installPhoto/" + serviceId;
        BeanRequest<RepairExecutedAttachments> request = new BeanRequest<>(url, RequestMethod.GET, RepairExecutedAttachments.class);
        sendRequest(request, new HttpListener<BaseResp<RepairExecutedAttachments>>() {
            @Override
            public void onSucceed(BaseResp<RepairExecutedAttachments> response) {
                applyAttachments(response);
            }
        });
        // Built after the request is sent but before any tap can open the picker, since onCreate
        // returns before user input is handled.
        pictureOptions = new FunctionOptions.Builder().setSelectMode(2).create();
    }

    /**
     * A response without data leaves every grid empty and every attachment list as initViews
     * created it.
     */
    private void applyAttachments(BaseResp<RepairExecutedAttachments> response) {
        RepairExecutedAttachments attachments = response.getData();
        if (attachments != null) {
            showAttachments(attachments);
        }
    }

    /**
     * Replaces each attachment list with the server's and appends one LocalMedia per attachment,
     * carrying the attachment id and its file content as both paths. Because the media lists start
     * empty, index i of a grid matches index i of its attachment list, which deleteAttachment
     * relies on. A null category leaves its grid empty and its attachment list null, so submit
     * rejects it.
     */
    private void showAttachments(RepairExecutedAttachments attachments) {
        blueAttachments = attachments.getBluePapers();
        blackAttachments = attachments.getBlackPapers();
        patchworkAttachments = attachments.getPatchworks();
        standAttachments = attachments.getStands();
        lineAttachments = attachments.getLines();
        if (blueAttachments != null) {
            for (RepairExecutedAttachment attachment : blueAttachments) {
                blueMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            blueAdapter.setList(blueMedia);
            blueAdapter.notifyDataSetChanged();
        }
        if (blackAttachments != null) {
            for (RepairExecutedAttachment attachment : blackAttachments) {
                blackMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            blackAdapter.setList(blackMedia);
            blackAdapter.notifyDataSetChanged();
        }
        if (patchworkAttachments != null) {
            for (RepairExecutedAttachment attachment : patchworkAttachments) {
                patchworkMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            patchworkAdapter.setList(patchworkMedia);
            patchworkAdapter.notifyDataSetChanged();
        }
        if (standAttachments != null) {
            for (RepairExecutedAttachment attachment : standAttachments) {
                standMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            standAdapter.setList(standMedia);
            standAdapter.notifyDataSetChanged();
        }
        if (lineAttachments != null) {
            for (RepairExecutedAttachment attachment : lineAttachments) {
                lineMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            lineAdapter.setList(lineMedia);
            lineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unless read-only, checks the categories in the order blue, black, seam, stand, line and
     * stops at the first with no saved attachment; if blue has one photo and black none, only the
     * black-paper toast appears. Otherwise it posts a "service" message on the default EventBus,
     * opens the bill screen with the same four extras and finishes, so going back from the bill
     * screen does not return here.
     */
    private void submit() {
        if (!readOnly) {
            if (blueAttachments == null || blueAttachments.size() == 0) {
                showToast("蓝纸图片至少1张！");
                return;
            }
            if (blackAttachments == null || blackAttachments.size() == 0) {
                showToast("黑纸图片至少1张！");
                return;
            }
            if (patchworkAttachments == null || patchworkAttachments.size() == 0) {
                showToast("拼缝图片至少1张！");
                return;
            }
            if (standAttachments == null || standAttachments.size() == 0) {
                showToast("站人图片至少1张！");
                return;
            }
            if (lineAttachments == null || lineAttachments.size() == 0) {
                showToast("理线图片至少1张！");
                return;
            }
        }
        // 通知服务相关页面
        EventBus.getDefault().post(new BusMsg("service"));
        Intent intent = new Intent(this, WriteScreenInstallBillActivity.class);
        intent.putExtra("TASK_TYPE", taskType);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("SERVICE_ID", serviceId);
        intent.putExtra("IS_READ", readOnly);
        startActivity(intent);
        finish();
    }

    /**
     * Applies pictureOptions before every open and passes selectCallback, which receives the
     * chosen image.
     */
    private void openPhotoPicker() {
        PictureConfig.getInstance()
                // 传递参数
                .init(pictureOptions)
                // 调用本类实现接口并返回回调
                .openPhoto(this, selectCallback);
    }

    /**
     * Appends a six-character suffix and styles both parts from the end: for a six-character title
     * the text is 12 long, so range 0 to 7 (end exclusive, title plus the opening bracket) gets
     * dark grey at 16dp and range 6 to 12 (the whole suffix) gets light grey at 12dp. The offsets
     * are fixed, so they hold only while the suffix stays six characters.
     */
    private SpannableStringBuilder buildHintTitle(String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.append("(至多9张)");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, builder.length() - 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, builder.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), builder.length() - 6, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(12, true), builder.length() - 6, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Shows a progress dialog, records the category code and uploads the picked image. On upload
     * success saveAttachment registers it and hides the dialog when its request ends; on upload
     * failure the image just appended by selectCallback is removed.
     */
    private void uploadImage(final int type, LocalMedia media) {
        startProgress("请等待...");
        switch (type) {
            case 1:
                // 1-蓝纸
                bigViewInstallType = "21";
                break;
            case 2:
                // 2-黑纸
                bigViewInstallType = "22";
                break;
            case 3:
                // 3-拼缝
                bigViewInstallType = "23";
                break;
            case 4:
                // 4-站人
                bigViewInstallType = "24";
                break;
            case 5:
                // 5-理线
                bigViewInstallType = "25";
                break;
        }
        // One file per upload, so onFilesLoaded reads the first entry.
        cloudFiles.clear();
        // Uses the compressed file when its path is non-empty, otherwise the original path.
        String compressPath = media.getCompressPath();
        String localPath = TextUtils.isEmpty(compressPath)
                ? media.getPath()
                : compressPath;
        cloudFiles.add(new CloudFile(1, localPath, ""));
        // Token parameters include serviceId; the listener below carries the flow on to saving or
        // rollback.
        CloudUploader.getInstance().setTokenParams(Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(7), serviceId).setFiles(cloudFiles)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> cloudFiles) {
                        // The returned file carries the new URL that saveAttachment sends to the
                        // server.
                        saveAttachment(type, cloudFiles.get(0));
                    }

                    @Override
                    public void onFileSaved(String msg) {
                        // The upload reports failure here; the work is posted to the UI thread
                        // before hiding progress, showing the message and changing the grid.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 保存不成功
                                stopProgress();
                                showToast(msg);
                                removeLastPhoto(type);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int current, int target) {

                    }
                });
    }

    /* 上传或保存不成功，移除刚加入的图片 */
    private void removeLastPhoto(int type) {
        // Removes the last image of the category, which is the one selectCallback appended for the
        // failed upload; the adapter is told about the last position before the list shrinks.
        // Called only after a failed upload or save, so the list is expected to hold that image.
        switch (type) {
            case 1:
                // 1-蓝纸
                blueAdapter.notifyItemRemoved(blueMedia.size() - 1);
                blueMedia.remove(blueMedia.size() - 1);
                break;
            case 2:
                // 2-黑纸
                blackAdapter.notifyItemRemoved(blackMedia.size() - 1);
                blackMedia.remove(blackMedia.size() - 1);
                break;
            case 3:
                // 3-拼缝
                patchworkAdapter.notifyItemRemoved(patchworkMedia.size() - 1);
                patchworkMedia.remove(patchworkMedia.size() - 1);
                break;
            case 4:
                // 4-站人
                standAdapter.notifyItemRemoved(standMedia.size() - 1);
                standMedia.remove(standMedia.size() - 1);
                break;
            case 5:
                // 5-理线
                lineAdapter.notifyItemRemoved(lineMedia.size() - 1);
                lineMedia.remove(lineMedia.size() - 1);
                break;
        }
    }

    /**
     * Registers an uploaded image for the service with a PUT to putSingle carrying an add body
     * with the new URL; the reply is the category's saved list, which replaces the local
     * attachment list.
     */
    private void saveAttachment(final int type, final CloudFile cloudFile) {
        // 新增上传照片
        String url = "/a/u/repairTaskBill/bigView/image/putSingle/";
        BeanListRequest<RepairExecutedAttachment> request = new BeanListRequest<>(url, RequestMethod.PUT, RepairExecutedAttachment.class);
        // serviceId and then the category code set in uploadImage are added to the request path.
        request.path(serviceId).path(bigViewInstallType);
        request.setRequestBody(new RepairExecutedAttachment(cloudFile.getNewUrl(), "", "add"));
        sendRequest(request, new HttpListener<BaseResp<List<RepairExecutedAttachment>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairExecutedAttachment>> response) {
                applySavedAttachments(response);
            }

            private void applySavedAttachments(BaseResp<List<RepairExecutedAttachment>> response) {
                stopProgress();
                List<RepairExecutedAttachment> attachments = response.getData();
                // A success without data is handled as a failure, so the just-added image is
                // removed and the grid does not show an image the server did not confirm.
                if (attachments == null) {
                    onFailed(null, null);
                    return;
                }
                // The server's list replaces the local one, so submit and later deletes see what
                // the server saved.
                switch (type) {
                    case 1:
                        // 1-蓝纸
                        blueAttachments = attachments;
                        break;
                    case 2:
                        // 2-黑纸
                        blackAttachments = attachments;
                        break;
                    case 3:
                        // 3-拼缝
                        patchworkAttachments = attachments;
                        break;
                    case 4:
                        // 4-站人
                        standAttachments = attachments;
                        break;
                    case 5:
                        // 5-理线
                        lineAttachments = attachments;
                        break;
                }
            }

            // Hides progress and removes the image appended for this upload, so the grid shows
            // only saved images.
            @Override
            public void onFailed(String what, String message) {
                stopProgress();
                removeLastPhoto(type);
            }
        });
    }

    /**
     * Removes a saved image: looks up the category's attachment at the tapped position, sends a
     * PUT to putSingle with a delete body carrying its id and file content, and only on success
     * removes the item from the grid, the media list and the attachment list.
     */
    private void deleteAttachment(final int type, final int position) {
        startProgress("请等待...");
        // 删除上传照片
        List<RepairExecutedAttachment> attachments = null;
        switch (type) {
            case 1:
                // 1-蓝纸
                bigViewInstallType = "21";
                attachments = blueAttachments;
                break;
            case 2:
                // 2-黑纸
                bigViewInstallType = "22";
                attachments = blackAttachments;
                break;
            case 3:
                // 3-拼缝
                bigViewInstallType = "23";
                attachments = patchworkAttachments;
                break;
            case 4:
                // 4-站人
                bigViewInstallType = "24";
                attachments = standAttachments;
                break;
            case 5:
                // 5-理线
                bigViewInstallType = "25";
                attachments = lineAttachments;
                break;
        }
        // A category whose server list came back null has nothing to delete on the server, so the
        // tap only hides the progress dialog.
        if (attachments == null) {
            stopProgress();
            return;
        }
        // position comes from the grid, so it must also be a valid index into the attachment list;
        // loading and saving keep both lists in the same order for this.
        RepairExecutedAttachment attachment = attachments.get(position);
        String url = "/a/u/repairTaskBill/bigView/image/putSingle/";
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.PUT, Void.class);
        request.path(serviceId).path(bigViewInstallType);
        request.setRequestBody(new RepairExecutedAttachment(attachment.getId(), attachment.getFileContent(), "", "delete"));
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                applyDeletedAttachment(response);
            }

            private void applyDeletedAttachment(BaseResp<Void> response) {
                stopProgress();
                // The same position is removed from the adapter, the media list and the attachment
                // list so they stay aligned; deleting position 1 of three blue images moves the
                // former position 2 to 1 in both lists.
                switch (type) {
                    case 1:
                        // 1-蓝纸
                        blueAdapter.notifyItemRemoved(position);
                        blueMedia.remove(position);
                        blueAttachments.remove(position);
                        break;
                    case 2:
                        // 2-黑纸
                        blackAdapter.notifyItemRemoved(position);
                        blackMedia.remove(position);
                        blackAttachments.remove(position);
                        break;
                    case 3:
                        // 3-拼缝
                        patchworkAdapter.notifyItemRemoved(position);
                        patchworkMedia.remove(position);
                        patchworkAttachments.remove(position);
                        break;
                    case 4:
                        // 4-站人
                        standAdapter.notifyItemRemoved(position);
                        standMedia.remove(position);
                        standAttachments.remove(position);
                        break;
                    case 5:
                        // 5-理线
                        lineAdapter.notifyItemRemoved(position);
                        lineMedia.remove(position);
                        lineAttachments.remove(position);
                        break;
                }
            }

            // On failure nothing is removed, so the image stays and the user can tap delete again.
            @Override
            public void onFailed(String what, String message) {
                stopProgress();
            }
        });
    }
}
