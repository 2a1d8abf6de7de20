/*
 * Lets the user choose up to nine before-repair photos, shows the photos already saved for the
 * service, then uploads them and records the changes. onCreate builds the three-column grid, and
 * loadData then fetches saved images into mediaList, the list the adapter draws. Adding opens the
 * picture picker seeded with mediaList, and deleting an entry with an id and an http path also
 * moves it into removedMediaList. The next-step button uploads every photo through CloudUploader.
 * When the uploaded files come back, saveImages sends one PUT of add and delete entries and then
 * opens WriteRepairOrder2Activity with the task and service ids.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.content.Intent;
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
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

public class WriteRepairOrder1Activity extends AppBaseActivity implements View.OnClickListener {
    private String taskId;
    private String serviceId;
    private String orgId;
    /**
     * Backs the grid adapter: showBeforeImages appends to it, and a picker result replaces it
     * entirely.
     */
    private List<LocalMedia> mediaList;
    /**
     * Holds grid entries that were deleted and had both an id and an http path; saveImages turns
     * each one into a delete entry.
     */
    private List<LocalMedia> removedMediaList;
    private GridImageAdapter2 imageAdapter;

    private GridImageAdapter2.onAddPicClickListener addPicListener = new GridImageAdapter2.onAddPicClickListener() {

        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker with the current list preselected, and its result replaces
            // mediaList in selectResultCallback; type 1 deletes the photo at position.
            switch (type) {
                case 0:
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(mediaList)//已选择的照片
                            .create();
                    PictureConfig.getInstance().init(options)
                            .openPhoto(WriteRepairOrder1Activity.this, selectResultCallback);
                    break;
                case 1:
                    // 删除图片
                    removePhoto(position);
                    mediaList.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The returned list becomes the new backing list, so the adapter is pointed at it
            // again before it redraws; removedMediaList is not changed here.
            mediaList = resultList;
            imageAdapter.setList(mediaList);
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photo);
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View leftText = findViewById(R.id.tv_left);
        leftText.setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("填写服务单");
        TextView rightText = findViewById(R.id.tv_right);
        rightText.setText("下一步");
        rightText.setOnClickListener(this);
        TextView repairText = findViewById(R.id.tv_repair);
        repairText.setText("请上传维修前照片（至多9张）");

        RecyclerView recyclerView = findViewById(R.id.rv_repair);

        // Both lists are created here, before loadData runs, because showBeforeImages appends to
        // mediaList.
        mediaList = new ArrayList<>();
        removedMediaList = new ArrayList<>();
        int spanCount = 3;
        ImageGridLayoutManager layoutManager = new ImageGridLayoutManager(this, spanCount,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount,
                ScreenUtils.dip2px(this, 5), false));
        recyclerView.setLayoutManager(layoutManager);

        imageAdapter = new GridImageAdapter2(this, addPicListener);
        imageAdapter.setList(mediaList);
        // Caps the grid at nine photos, matching the prompt text above.
        imageAdapter.setSelectMax(9);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((position, v) -> previewPhoto(position, v));
    }

    private void previewPhoto(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(WriteRepairOrder1Activity.this, position, mediaList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitPhotos();
                break;
        }
    }

    private void loadData() {
        taskId = getIntent().getStringExtra("TASK_ID");
        orgId = getIntent().getStringExtra("ORG_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // Without a service id there is nothing to fetch, so the grid starts empty.
        if (TextUtils.isEmpty(serviceId)) return;
        BeanRequest request = new BeanRequest("/a/u/repair/operate/image/getImages/", RequestMethod.GET, OperationImage.class);
        ((Request) request.path(serviceId)).path(11);
        sendRequest(request, new HttpListener<BaseResp<OperationImage>>() {
            @Override
            public void onSucceed(BaseResp<OperationImage> response) {
                OperationImage operationImage = response.getData();
                if (operationImage != null) {
                    showBeforeImages(operationImage);
                }
            }
        });
    }

    private void showBeforeImages(OperationImage operationImage) {
        List<RepairExecutedAttachment> images = operationImage.getBeforeImages();
        if (images != null && images.size() > 0) {
            for (RepairExecutedAttachment image : images) {
                // Each saved image becomes a LocalMedia carrying its id, with fileContent as both
                // path and compress path; removePhoto checks that id and path, and submitPhotos
                // later passes the compress path to the uploader.
                LocalMedia media = new LocalMedia(1, image.getId(), image.getFileContent(), image.getFileContent());
                mediaList.add(media);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 确定拍摄的照片
     */
    private void submitPhotos() {
        // At least one photo is required before anything is uploaded.
        if (mediaList == null || mediaList.size() < 1) {
            showToast("维修前照片至少1张");
            return;
        }
        startProgress("请等待...");
        ArrayList<CloudFile> cloudFiles = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            cloudFiles.add(new CloudFile(1, media.getCompressPath(), ""));
        }
        // All photos go up in one batch under the task id; onFilesLoaded hands the uploaded files
        // to saveImages, and onFileSaved ends the progress dialog and shows the returned message.
        CloudUploader.getInstance().setTokenParams(2, 1, 7, taskId)
                .setFiles(cloudFiles).upload(new CloudFileListener() {
            @Override
            public void onFilesLoaded(List<CloudFile> cloudFiles) {
                saveImages(cloudFiles);
            }

            @Override
            public void onFileSaved(String returnMsg) {
                // runOnUiThread keeps the progress and toast calls on the main thread, whatever
                // thread the uploader calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(returnMsg);
                    }
                });
            }

            @Override
            public void onProgress(int total, int finished) {

            }
        });
    }

    /**
     * Builds one before-image list that mixes adds and deletes: each uploaded file with a
     * non-empty new URL becomes an add entry, and each removed saved image becomes a delete entry
     * with its id. For example, three uploads with URLs plus one removed saved image give four
     * entries, three add and one delete. The progress dialog started in submitPhotos is stopped on
     * both success and failure.
     */
    private void saveImages(List<CloudFile> cloudFiles) {
        List<RepairExecutedAttachment> attachments = new ArrayList<>();
        if (cloudFiles != null) {
            for (CloudFile cloudFile : cloudFiles) {
                String url = cloudFile.getNewUrl();
                if (!TextUtils.isEmpty(url)) {
                    attachments.add(new RepairExecutedAttachment(url, "", "add"));
                }
            }
        }
        for (LocalMedia media : removedMediaList) {
            attachments.add(new RepairExecutedAttachment(media.getId(), media.getCompressPath(), "", "delete"));
        }
        OperationImage operationImage = new OperationImage();
        operationImage.setBeforeImages(attachments);
        BeanRequest request = new BeanRequest("/a/u/repair/operate/image/putImages/" + serviceId, RequestMethod.PUT, Void.class);
        request.setRequestBody(operationImage);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                stopProgress();
            }

            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                Intent intent = new Intent(WriteRepairOrder1Activity.this, WriteRepairOrder2Activity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                // Finishing takes this step off the back stack; step two starts step one again
                // itself when the user goes back.
                finish();
            }
        });
    }

    private void removePhoto(int position) {
        LocalMedia media = mediaList.get(position);
        // Only entries with an id and an http path are queued as delete entries for saveImages;
        // other photos are simply dropped from the grid.
        if (!isEmpty(media.getId()) && media.getPath().startsWith("http")) {
            removedMediaList.add(media);
        }
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
