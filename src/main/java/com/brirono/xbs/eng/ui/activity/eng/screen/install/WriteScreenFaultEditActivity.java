/*
 * Edits the eleven photo slots of one fault screen and saves them for a service. In edit mode the
 * slot list and screen number come from the intent; in add mode placeholder slots are shown at
 * once while the server is asked for a new screen number, and the slots are rebuilt when it
 * replies. Tapping an empty slot opens the picker and a filled one opens a viewer. Saving requires
 * every slot filled, uploads the files through CloudUploader, marks each attachment, sends them as
 * one FaultViewPhotos by PUT and returns the group to the caller under result code 101.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.screen.FaultViewPhotos;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.adapter.ScreenFaultPhotoAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WriteScreenFaultEditActivity extends AppBaseActivity implements View.OnClickListener, ScreenFaultPhotoAdapter.ItemCallback {

    private String serviceId;
    private TextView titleView;
    /**
     * Screen number: from SCREEN_GROUP in edit mode or from the server in add mode; used in the
     * title, in each placeholder, as the last segment of the save URL and in the result, where the
     * caller turns it into a 0-based index.
     */
    private int screenGroup;
    private ScreenFaultPhotoAdapter adapter;
    /**
     * Slot list indexed by adapter position; index i must keep meaning the same photo as case i in
     * saveFaultViews.
     */
    private List<RepairExecutedAttachment> attachments;
    private FunctionOptions functionOptions;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_fault_edit);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("编辑");
        titleView = ((TextView) findViewById(R.id.tv_screen_item));
        findViewById(R.id.btn_save).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_screen_fault_edit);
        // Four-column grid, with the same column count given to the spacing decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 3f), false));
        adapter = new ScreenFaultPhotoAdapter(this, this, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                submit();
                break;
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        attachments = new ArrayList<>();
        // Edit mode keeps the caller's attachments and number and sends no request.
        if (isEdit) {
            attachments = (List<RepairExecutedAttachment>) getIntent().getSerializableExtra("FaultViewPhotoList");
            screenGroup = getIntent().getIntExtra("SCREEN_GROUP", -1);
            titleView.setText(String.format(Locale.CHINESE, "故障屏%d", screenGroup));
        } else {
            // serviceId and then "1" are appended as path segments; the reply is the new screen
            // number.
            BeanRequest request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/addView/", RequestMethod.GET, Integer.class);
            ((Request) request.path(serviceId)).path("1");
            sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object o) {
                    onAddViewLoaded((BaseResp<Integer>) o);
                }

                public void onAddViewLoaded(BaseResp<Integer> response) {
                    Integer integer = response.getData();
                    if (integer != null) {
                        screenGroup = integer;
                        titleView.setText(String.format(Locale.CHINESE, "故障屏%d", screenGroup));
                        // Photos picked before the reply arrives are kept: the placeholders were
                        // built while screenGroup was still 0, so a fresh set is built with the
                        // server number and file paths are copied by position, e.g. a photo in
                        // slot 2 stays in slot 2.
                        List<RepairExecutedAttachment> previous = attachments;
                        attachments = new ArrayList<>();
                        addDefaultAttachments(attachments);
                        for (int i = 0; i < previous.size() && i < attachments.size(); i++) {
                            attachments.get(i).setFileContent(previous.get(i).getFileContent());
                        }
                        adapter.setAttachments(attachments);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // Placeholders are added right away so the grid can be filled while the request is
            // pending; at this point they carry screenGroup 0.
            addDefaultAttachments(attachments);
        }
        adapter.setAttachments(attachments);
        adapter.notifyDataSetChanged();

        // Built once and reused by every addImage call.
        functionOptions = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();
    }

    /**
     * Appends eleven placeholders in the fixed slot order, each stamped with the current
     * screenGroup and the not-yet-uploaded marker.
     */
    private void addDefaultAttachments(List<RepairExecutedAttachment> list) {
        // "fileStatus" marks an attachment that has not been uploaded yet
        list.add(new RepairExecutedAttachment(screenGroup, "通电照片", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "故障特写", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "背后序列号", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-A", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-B", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-C", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-D", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "收货单", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子上单号", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "箱子上序列号", "fileStatus"));
        list.add(new RepairExecutedAttachment(screenGroup, "受理单号", "fileStatus"));
    }

    @Override
    public void callback(int position) {
        // An empty path means the slot is unfilled, so the tap picks a photo; otherwise the single
        // stored path is shown in the viewer.
        String photo = attachments.get(position).getFileContent();
        if (TextUtils.isEmpty(photo)) {
            addImage(position);
        } else {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("image_index", 1);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(attachments.get(position).getFileContent());
            intent.putExtra("image_urls", urls);
            startActivity(intent);
        }
    }

    public void addImage(final int position) {
        // position is captured so the chosen file goes into the slot that was tapped; the
        // compressed path is used when present, else the original path, and only that cell is
        // redrawn.
        PictureConfig.getInstance().init(functionOptions).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {
                RepairExecutedAttachment attachment = attachments.get(position);
                String compressPath = media.getCompressPath();
                attachment.setFileContent(TextUtils.isEmpty(compressPath) ? media.getPath() : compressPath);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
            }
        });
    }

    private void submit() {
        startProgress("请等待...");
        List<CloudFile> uploadFiles = new ArrayList<>();
        for (RepairExecutedAttachment attachment : attachments) {
            String path = attachment.getFileContent();
            // The first empty slot stops the whole save before any upload starts and closes the
            // progress dialog again.
            if (TextUtils.isEmpty(path)) {
                stopProgress();
                showToast("请添加图片完整！");
                return;
            }
            // uploadFiles is built in slot order; saveFaultViews pairs each returned file with
            // attachments.get(i) by that same index.
            uploadFiles.add(new CloudFile(1, path, attachment.getSourceFileUrl()));
        }
        CloudUploader.getInstance()
                .setTokenParams(Integer.valueOf(2), Integer.valueOf(1), Integer.valueOf(7), serviceId)
                .setFiles(uploadFiles)
                .upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int pos, int total) {

                    }

                    @Override
                    public void onFileSaved(final String message) {
                        // The progress dialog and toast are touched through runOnUiThread, so this
                        // callback can close them from any thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onFilesLoaded(List<CloudFile> uploadFiles) {
                        // Uploaded files go straight on to the save request; the progress dialog
                        // stays open until that request ends.
                        saveFaultViews(uploadFiles);
                    }
                });
    }

    private void saveFaultViews(List<CloudFile> uploadFiles) {
        FaultViewPhotos photos = new FaultViewPhotos();
        for (int i = 0; i < uploadFiles.size(); i++) {
            String newPath = uploadFiles.get(i).getNewUrl();
            String sourcePath = uploadFiles.get(i).getLastUrl();
            // The placeholder marker means the slot was never uploaded, so it takes the new URL
            // and status "add". Otherwise status is cleared and set to "edit" only when the new
            // URL is non-empty and differs from the last one; e.g. last A and new B give status
            // "edit", source B and old content A, while new A leaves status null.
            if ("fileStatus".equals(attachments.get(i).getFileStatus())) {
                attachments.get(i).setFileContent(newPath);
                attachments.get(i).setFileStatus("add");
            } else {
                attachments.get(i).setFileStatus(null);
                if (!TextUtils.isEmpty(newPath) && !newPath.equals(sourcePath)) {
                    attachments.get(i).setFileStatus("edit");
                    attachments.get(i).setSourceFileUrl(newPath);
                    attachments.get(i).setOldFileContent(sourcePath);
                }
            }
            // Maps slot index to the FaultViewPhotos field in the order of addDefaultAttachments;
            // any index past 10 is skipped.
            switch (i) {
                case 0:
                    photos.setElectricity(attachments.get(0));
                    break;
                case 1:
                    photos.setFaultFeature(attachments.get(1));
                    break;
                case 2:
                    photos.setBackSerialCode(attachments.get(2));
                    break;
                case 3:
                    photos.setBoxHornA(attachments.get(3));
                    break;
                case 4:
                    photos.setBoxHornB(attachments.get(4));
                    break;
                case 5:
                    photos.setBoxHornC(attachments.get(5));
                    break;
                case 6:
                    photos.setBoxHornD(attachments.get(6));
                    break;
                case 7:
                    photos.setReceipt(attachments.get(7));
                    break;
                case 8:
                    photos.setOrderCode(attachments.get(8));
                    break;
                case 9:
                    photos.setSerialCode(attachments.get(9));
                    break;
                case 10:
                    photos.setAcceptanceCode(attachments.get(10));
                    break;
                default:
                    break;
            }
        }
        BeanRequest request = new BeanRequest<>("/a/u/repairTaskBill/bigView/image/putFaultView/", RequestMethod.PUT, Void.class);
        ((Request) request.path(serviceId)).path(screenGroup);
        request.setRequestBody(photos);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onSaveResponse((BaseResp<Void>) o);
            }

            // On success the caller gets IS_EDIT, SCREEN_GROUP and the updated list under code
            // 101; WriteScreenFaultActivity checks only the request code and non-null data.
            public void onSaveResponse(BaseResp<Void> response) {
                stopProgress();
                Intent intent = new Intent();
                intent.putExtra("IS_EDIT", isEdit);
                intent.putExtra("SCREEN_GROUP", screenGroup);
                intent.putExtra("FaultViewPhotoList", (Serializable) attachments);
                setResult(101, intent);
                finish();
            }

            @Override
            public void onFailed(String code, String message) {
                // On failure only the dialog is closed; the screen stays open with its
                // attachments, so saving can be tried again.
                stopProgress();
            }
        });
    }
}
