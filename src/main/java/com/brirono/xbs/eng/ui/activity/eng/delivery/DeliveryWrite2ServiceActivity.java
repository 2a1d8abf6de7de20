/*
 * Android screen for the after-service photo step of a delivery: it loads the service's saved
 * after-images into a three-column grid, lets the user pick up to nine photos or remove them, then
 * on "完成" uploads only the new local photos to cloud storage. It then sends a PUT listing the
 * uploaded file ids as "add" records and removed server images as "delete" records. When that PUT
 * succeeds, it calls the complete-bill endpoint, posts a bus event and closes. The grid adapter,
 * the picker callback, the server load and the upload all work on the shared selectedMedia list,
 * while removedMedia collects deleted server images until submit.
 */
package com.brirono.xbs.eng.ui.activity.eng.delivery;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter2;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.cloud.CloudCallback;
import com.brirono.cloud.CloudFile;
import com.brirono.cloud.CloudManager;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeliveryWrite2ServiceActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Backing list of the grid, mixing server images and fresh picks; every step tells them apart
     * by a non-empty id plus a path starting with "http".
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Only server-backed entries land here, through removeMedia; local picks that are removed are
     * simply dropped.
     */
    private List<LocalMedia> removedMedia;
    private GridImageAdapter2 photoAdapter;
    /**
     * taskId is read from the intent and used as the cloud upload target, while serviceId builds
     * every request URL.
     */
    private String taskId;
    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photo);
        initViews();
        // Must follow initViews, because the load response appends to selectedMedia and notifies
        // photoAdapter, and both are created there.
        loadData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("上一步");
        tvLeft.setOnClickListener(this);

        TextView tvCenter = (TextView) findViewById(R.id.tv_center);
        tvCenter.setText("填写服务单");

        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("完成");
        tvRight.setOnClickListener(this);

        TextView tvRepair = (TextView) findViewById(R.id.tv_repair);
        tvRepair.setText("请上传服务后照片（至多9张）");

        RecyclerView mRecycler = (RecyclerView) findViewById(R.id.rv_repair);
        selectedMedia = new ArrayList<>();
        removedMedia = new ArrayList<>();
        ImageGridLayoutManager gridLayoutManager = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecycler.setHasFixedSize(true);
        mRecycler.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5.0F), false));
        mRecycler.setLayoutManager(gridLayoutManager);
        photoAdapter = new GridImageAdapter2(this, addPicClickListener);
        photoAdapter.setList(selectedMedia);
        // The cap of nine matches the prompt text set above.
        photoAdapter.setSelectMax(9);
        mRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener((position, v) -> {
            previewPicture(position, v);
        });
    }

    private void previewPicture(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(this, position, selectedMedia);
    }

    private GridImageAdapter2.onAddPicClickListener addPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 is the add cell and opens the picker seeded with the current selection; type
            // 1 deletes the entry at position.
            switch (type) {
                case 0:
                    FunctionOptions options = new FunctionOptions
                            .Builder()
                            .setSelectMedia(selectedMedia)
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(DeliveryWrite2ServiceActivity.this, selectResultCallback);
                    break;
                case 1:
                    // Must run before the list removal, because removeMedia reads the entry still
                    // at position.
                    removeMedia(position);
                    selectedMedia.remove(position);
                    photoAdapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The field is replaced by the result list, so setList must follow; otherwise the
            // adapter would show one list while removal and upload read another.
            selectedMedia = resultList;
            photoAdapter.setList(selectedMedia);
            photoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                uploadPhotos();
                break;
        }
    }

    private void loadData() {
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        BeanRequest<OperationImage> request = new BeanRequest<>("/a/u/repair/operate/image/getImages/" + serviceId + "/12", RequestMethod.GET, OperationImage.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp<OperationImage>) o);
            }

            public void handleResponse(BaseResp<OperationImage> baseResp) {
                OperationImage data = baseResp.getData();
                // A null payload leaves the grid empty and the user starts with no photos.
                if (data != null)
                    loadAfterImages(data);
            }
        });
    }

    private void loadAfterImages(OperationImage data) {
        List<RepairExecutedAttachment> attachmentList = data.getAfterImages();
        // These entries carry a server id; later steps treat them as already stored, so they are
        // neither uploaded again nor lost when removed.
        if (attachmentList != null && attachmentList.size() > 0) {
            for (RepairExecutedAttachment attachment : attachmentList) {
                selectedMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void uploadPhotos() {
        // The minimum of one counts kept server images too, so a service with one saved image can
        // finish without new photos.
        if (selectedMedia == null || selectedMedia.size() < 1) {
            showToast("服务后照片至少1张");
            return;
        }
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        for (LocalMedia localMedia : selectedMedia) {
            // Server images are skipped and only local photos are sent by compress path; with two
            // server images and one new pick, exactly one CloudFile is built.
            if (!isEmpty(localMedia.getId()) && localMedia.getPath().startsWith("http"))
                continue;
            files.add(new CloudFile("photo", localMedia.getCompressPath()));
        }
        if (files.isEmpty()) {
            // With nothing new to upload, the PUT is still sent, so deletions of server images are
            // recorded; a null result yields only "delete" records.
            submitImages(null);
            return;
        }
        CloudManager.getInstance().newBuilder()
                .setVisibleType(2).setBusinessType(1)
                .setDicType(6).setTargetId(taskId).setFiles(files)
                .build(new CloudCallback() {
                    @Override
                    public void onSuccess(List<CloudFile> result) {
                        submitImages(result);
                    }

                    @Override
                    public void onFailure(String message, String detailMessage) {
                        // Progress is stopped on upload failure so the user can press "完成" again.
                        stopProgress();
                        showToast(detailMessage);
                    }
                });
    }

    private void submitImages(List<CloudFile> result) {
        // Despite its name, addList holds both kinds of record: one uploaded file and one removed
        // server image give an "add" record then a "delete" record.
        List<RepairExecutedAttachment> addList = new ArrayList<>();
        if (result != null) {
            for (CloudFile cloudFile : result) {
                String id = cloudFile.getFileContent();
                // Uploaded files whose content is empty are left out of the PUT.
                if (!TextUtils.isEmpty(id))
                    addList.add(new RepairExecutedAttachment(id, "", "add"));
            }
        }
        for (LocalMedia localMedia : removedMedia) {
            addList.add(new RepairExecutedAttachment(localMedia.getId(), localMedia.getCompressPath(), "", "delete"));
        }
        OperationImage imageParams = new OperationImage();
        imageParams.setAfterImages(addList);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/operate/image/putImages/" + serviceId, RequestMethod.PUT, Void.class);
        request.setRequestBody(imageParams);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp<Void>) o);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // The bill is completed only after the PUT succeeds; the progress indicator is
                // stopped straight away, before the completion response arrives.
                completeBill();
                stopProgress();
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On failure the bill is not completed and the screen stays open with its current
                // photos.
                stopProgress();
            }
        });
    }

    private void completeBill() {
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/engineer/procDelivery/completeFillInExecBill/" + serviceId, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp<Void>) o);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // Other screens listening on the default bus are told with the "service" message
                // before this one closes.
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("服务单填写成功！");
                finish();
            }
        });
    }

    // Remembers already uploaded server images so they can be deleted on submit
    private void removeMedia(int position) {
        // Only entries passing the server-image test are recorded for deletion.
        LocalMedia localMedia = selectedMedia.get(position);
        if (!isEmpty(localMedia.getId()) && localMedia.getPath().startsWith("http")) {
            removedMedia.add(localMedia);
        }
    }

}
