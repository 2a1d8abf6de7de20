/*
 * Collects the before-repair photos for a large-screen service order as the first step of filling
 * in the service form. onCreate builds a three-column image grid capped at nine entries, then
 * loadImages fetches the images already stored for the SERVICE_ID and appends them to
 * selectedPhotos. The user adds photos through the picture picker, which replaces selectedPhotos,
 * or removes them, which records server-side images in deletedPhotos. Pressing next runs
 * uploadImages, whose uploader callback calls saveImages. saveImages PUTs the added URLs and the
 * deletions together and, on success, opens WriteScreenOrderPro2Activity with the same id and
 * closes this page.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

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
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/*
 * 填写服务单：上传维修前照片
 */
public class WriteScreenOrderPro1Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Grid adapter that draws selectedPhotos; it must be handed the list again whenever
     * selectedPhotos is reassigned.
     */
    private GridImageAdapter2 imageAdapter;//维修照片
    /**
     * Mixes images loaded from the server, which carry an id, with photos picked locally.
     */
    private List<LocalMedia> selectedPhotos;//已选择的照片列表
    /**
     * Server images the user removed; saveImages sends each one as a "delete" entry.
     */
    private List<LocalMedia> deletedPhotos;

    private String serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photo);
        initViews();
        loadImages();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View left = findViewById(R.id.tv_left);
        left.setOnClickListener(this);
        TextView center = findViewById(R.id.tv_center);
        center.setText("填写服务单");

        TextView right = findViewById(R.id.tv_right);
        right.setText("下一步");
        right.setOnClickListener(this);

        TextView repair = findViewById(R.id.tv_repair);
        repair.setText("请上传维修前照片（至多9张）");

        RecyclerView recyclerRepair = findViewById(R.id.rv_repair);
        selectedPhotos = new ArrayList<>();
        this.deletedPhotos = new ArrayList<>();
        // Three columns, matching the span count of 3 given to GridSpacingItemDecoration with 5dp
        // spacing.
        ImageGridLayoutManager dragManager2 = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerRepair.setHasFixedSize(true);
        recyclerRepair.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5), false));
        recyclerRepair.setLayoutManager(dragManager2);
        imageAdapter = new GridImageAdapter2(this, addPicClickListener);
        // The adapter shares this list object, so the in-place additions made later in
        // showBeforeImages appear after notifyDataSetChanged.
        imageAdapter.setList(selectedPhotos);
        imageAdapter.setSelectMax(9);
        recyclerRepair.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((position, v) -> previewPhoto(position, v));
    }

    private GridImageAdapter2.onAddPicClickListener addPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker seeded with the current selection; type 1 deletes the photo
            // at position.
            switch (type) {
                case 0://添加图片
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedPhotos)//传入已选的图片
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(WriteScreenOrderPro1Activity.this, selectResultCallback);
                    break;
                case 1://删除图片
                    // removePhoto reads the entry at position, so it must run before that entry is
                    // removed from the list.
                    removePhoto(position);
                    selectedPhotos.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    private void previewPhoto(int position, View view) {
        PictureConfig.getInstance().externalPicturePreview(WriteScreenOrderPro1Activity.this, position, selectedPhotos);
    }

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker returns a new list, so both the field and the adapter are re-pointed to
            // it; otherwise the adapter would keep drawing the old list.
            selectedPhotos = resultList;
            imageAdapter.setList(selectedPhotos);
            imageAdapter.notifyDataSetChanged();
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
                uploadImages();
                break;
        }
    }

    private void loadImages() {
        serviceId = this.getIntent().getStringExtra("SERVICE_ID");
        // The path is built from the service id plus a fixed trailing segment; only the
        // before-images of the response are read.
        BeanRequest request = new BeanRequest("/a/u/repair/bigViewOp/image/getImages/" + serviceId + "/11", RequestMethod.GET, OperationImage.class);
        HttpListener<BaseResp<OperationImage>> listener = new HttpListener<BaseResp<OperationImage>>() {
            @Override
            public void onSucceed(BaseResp<OperationImage> response) {
                OperationImage result = response.getData();
                if (result != null) {
                    showBeforeImages(result);
                }
            }
        };
        sendRequest(request, listener);
    }

    private void showBeforeImages(OperationImage result) {
        List<RepairExecutedAttachment> beforeImages = result.getBeforeImages();
        if (beforeImages != null && beforeImages.size() > 0) {
            for (RepairExecutedAttachment image : beforeImages) {
                // Each stored image becomes a LocalMedia that carries the attachment id and uses
                // its file content for both path arguments, which is what lets removePhoto
                // recognise it later.
                selectedPhotos.add(new LocalMedia(1, image.getId(), image.getFileContent(), image.getFileContent()));
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void uploadImages() {
        // At least one photo is required before anything is uploaded.
        if (this.selectedPhotos == null || this.selectedPhotos.size() < 1) {
            showToast("维修前照片至少1张");
            return;
        }
        startProgress("请等待...");

        ArrayList<CloudFile> files = new ArrayList<>();
        // Every selected photo, including ones loaded from the server, is queued by its compress
        // path.
        for (LocalMedia media : selectedPhotos) {
            String path = media.getCompressPath();
            files.add(new CloudFile(1, path, ""));
        }
        // CloudUploader is obtained through getInstance and configured per call, so the token
        // params and file list are set immediately before upload.
        CloudUploader uploader = CloudUploader.getInstance()
                .setTokenParams(2, 1, 7, serviceId)
                .setFiles(files);
        uploader.upload(new CloudFileListener() {
            @Override
            public void onFilesLoaded(List<CloudFile> files) {
                // Upload results go straight to saveImages; the progress dialog stays up until
                // that method's PUT request finishes.
                saveImages(files);
            }

            @Override
            public void onProgress(int completed, int total) {

            }

            @Override
            public void onFileSaved(final String message) {
                // Wrapped in runOnUiThread so the dialog and the toast are handled on the main
                // thread, whichever thread the uploader calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(message);
                    }
                });
            }
        });
    }

    private void saveImages(List<CloudFile> files) {
        List<RepairExecutedAttachment> images = new ArrayList<>();
        if (files != null) {
            for (CloudFile file : files) {
                String url = file.getNewUrl();
                // Files without a new URL are skipped rather than sent as empty additions.
                if (!TextUtils.isEmpty(url)) {
                    images.add(new RepairExecutedAttachment(url, "", "add"));
                }
            }
        }

        // Deletions are appended after the additions so that one PUT carries both kinds of change.
        for (LocalMedia media : this.deletedPhotos) {
            RepairExecutedAttachment attachment = new RepairExecutedAttachment(media.getId(), media.getCompressPath(), "", "delete");
            images.add(attachment);
        }

        OperationImage object = new OperationImage();
        object.setBeforeImages(images);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/bigViewOp/image/putImages/" + serviceId, RequestMethod.PUT, Void.class);
        request.setRequestBody(object);
        HttpListener<BaseResp<Void>> listener = new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                Intent intent = new Intent(WriteScreenOrderPro1Activity.this, WriteScreenOrderPro2Activity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                // This page finishes itself, so the previous step of the next screen relaunches
                // it, and a relaunch reloads the images from the server.
                finish();
            }

            @Override
            public void onFailed(String error, String exception) {
                // On failure only the progress is stopped; the user stays on this screen with the
                // selection intact.
                stopProgress();
            }
        };
        sendRequest(request, listener);
    }

    private void removePhoto(int position) {
        LocalMedia media = this.selectedPhotos.get(position);
        String id = media.getId();
        // Only images with a non-empty id whose path starts with "http" are recorded for a
        // server-side delete; locally picked photos are simply dropped. For example, a loaded
        // image with an id and an "http…" path is added to deletedPhotos, while a newly picked
        // photo is not.
        if (!isEmpty(id) && media.getPath().startsWith("http")) {
            deletedPhotos.add(media);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests a garbage collection before the normal teardown.
        System.gc();
        super.onDestroy();
    }

}
