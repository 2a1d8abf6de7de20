/*
 * Third step of a service-order flow: it collects photos taken after the work and sends them to
 * the server. onCreate builds the three-column grid, then fetches any after-photos already stored
 * for the service id and appends them to selectedImages. The user can add photos through the
 * picker (at most 9) or delete them. Deleting a server photo also records it in removedImages. On
 * next, every selected photo is uploaded through CloudUploader, and one PUT then sends add entries
 * for the new URLs plus delete entries for the removed photos before step four opens.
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
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class WriteScreenOrderPro3Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in loadImages, used in both request URLs, and passed on as
     * SERVICE_ID to the previous and next steps.
     */
    private String serviceId;
    /**
     * Backs the grid adapter and is indexed by adapter position. The picker callback replaces the
     * whole reference, so the adapter must be handed the new list each time.
     */
    private List<LocalMedia> selectedImages;
    /**
     * Server-side photos the user deleted, later sent as delete entries.
     */
    private List<LocalMedia> removedImages;
    private GridImageAdapter2 imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photo);
        // initViews must run first, because loadAfterImages appends to selectedImages and notifies
        // imageAdapter, and both are created there.
        initViews();
        loadImages();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setText("上一步");
        tv_left.setOnClickListener(this);
        TextView tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setText("填写服务单");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("下一步");
        tv_right.setOnClickListener(this);

        TextView tv_repair = (TextView) findViewById(R.id.tv_repair);
        tv_repair.setText("请上传维修后照片（至多9张）");

        RecyclerView rv_repair = (RecyclerView) findViewById(R.id.rv_repair);
        selectedImages = new ArrayList<LocalMedia>();
        removedImages = new ArrayList<LocalMedia>();

        ImageGridLayoutManager layoutManager = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rv_repair.setHasFixedSize(true);
        // Three columns with a 5dp gap converted to pixels for this screen.
        rv_repair.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5f), false));
        rv_repair.setLayoutManager(layoutManager);

        imageAdapter = new GridImageAdapter2(this, addPicClickListener);
        // The adapter shares this list instance, so later appends show up after a notify call.
        imageAdapter.setList(selectedImages);
        // Matches the nine-photo limit shown in the label above.
        imageAdapter.setSelectMax(9);
        rv_repair.setAdapter(imageAdapter);
        // The position is an index into selectedImages, which the preview receives whole.
        imageAdapter.setOnItemClickListener((position, v1) -> previewPicture(position, v1));
    }

    private void previewPicture(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(this, position, selectedImages);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:   //上一步
                // Going back restarts step two with the same id and finishes this screen, so
                // unsubmitted additions and deletions are dropped.
                Intent intent1 = new Intent(this, WriteScreenOrderPro2Activity.class);
                intent1.putExtra("SERVICE_ID", serviceId);
                startActivity(intent1);
                finish();
                break;
            case R.id.tv_right:  //下一步
                uploadImages();
                break;
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        // Without an id no request is made and the grid starts empty.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        BeanRequest request = new BeanRequest("/a/u/repair/bigViewOp/image/getImages/" + serviceId + "/12", RequestMethod.GET, OperationImage.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleImages((BaseResp<OperationImage>) response);
            }

            public void handleImages(BaseResp<OperationImage> response) {
                OperationImage operationImage = response.getData();
                // Null data leaves the grid empty and makes no notify call.
                if (operationImage != null) {
                    loadAfterImages(operationImage);
                }
            }
        });
    }

    private void loadAfterImages(OperationImage operationImage) {
        List<RepairExecutedAttachment> afterImages = operationImage.getAfterImages();
        if (afterImages != null && afterImages.size() > 0) {
            for (RepairExecutedAttachment afterImage : afterImages) {
                // A stored photo becomes a LocalMedia whose path and compress path both hold the
                // server's file content, and it keeps the server id so removeImage can recognise
                // it.
                LocalMedia localMedia = new LocalMedia(1, afterImage.getId(), afterImage.getFileContent(), afterImage.getFileContent());
                selectedImages.add(localMedia);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    //上传照片
    private void uploadImages() {
        // Next is refused while no photo is selected.
        if (selectedImages == null || selectedImages.size() < 1) {
            showToast("维修后照片至少1张");
            return;
        }
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        for (LocalMedia localMedia : selectedImages) {
            // Each selected photo, including ones loaded from the server, becomes one CloudFile
            // built from its compress path.
            files.add(new CloudFile(1, localMedia.getCompressPath(), ""));
        }
        CloudUploader.getInstance()
                .setTokenParams(2, 1, 7, serviceId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        // The uploaded files, now carrying their new URLs, go straight to the PUT
                        // request.
                        submitImages(files);
                    }

                    @Override
                    public void onFileSaved(String error) {
                        // The error path moves onto the UI thread before it touches the progress
                        // dialog and the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(error);
                            }
                        });
                    }
                });
    }

    //提交照片
    private void submitImages(List<CloudFile> files) {
        List<RepairExecutedAttachment> images = new ArrayList<>();
        if (files != null) {
            for (CloudFile file : files) {
                String newUrl = file.getNewUrl();
                // Files without a new URL are skipped. For example, three uploads with one blank
                // URL produce two add entries.
                if (!TextUtils.isEmpty(newUrl)) {
                    RepairExecutedAttachment attachment = new RepairExecutedAttachment(newUrl, "", "add");
                    images.add(attachment);
                }
            }
        }
        // Delete entries follow the add entries and carry the stored id and old path.
        for (LocalMedia removedImage : removedImages) {
            RepairExecutedAttachment attachment = new RepairExecutedAttachment(removedImage.getId(), removedImage.getCompressPath(), "", "delete");
            images.add(attachment);
        }
        //结果上传
        OperationImage operationImage = new OperationImage();
        operationImage.setAfterImages(images);
        // One PUT carries both the additions and the deletions as the after-image list.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/repair/bigViewOp/image/putImages/" + serviceId, RequestMethod.PUT, Void.class);
        request.setRequestBody(operationImage);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResult((BaseResp<Void>) response);
            }

            public void handleResult(BaseResp<Void> response) {
                // The response body is not inspected. Any success callback moves on to step four
                // with the same id and closes this screen.
                stopProgress();
                Intent intent1 = new Intent(WriteScreenOrderPro3Activity.this, WriteScreenOrderPro4Activity.class);
                intent1.putExtra("SERVICE_ID", serviceId);
                startActivity(intent1);
                finish();
            }

            @Override
            public void onFailed(String error, String ex) {
                // On failure the screen stays open with both lists intact, so pressing next again
                // re-uploads every selected photo.
                stopProgress();
            }
        });
    }

    private GridImageAdapter2.onAddPicClickListener addPicClickListener = new GridImageAdapter2.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker preloaded with the current selection. Type 1 deletes the
            // photo at the given position.
            switch (type) {
                case 0:
                    FunctionOptions functionOptions = new FunctionOptions.Builder()
                            .setSelectMedia(selectedImages)
                            .create();
                    PictureConfig.getInstance().init(functionOptions).openPhoto(WriteScreenOrderPro3Activity.this, selectResultCallback);
                    break;
                case 1:
                    // 删除图片
                    removeImage(position);
                    selectedImages.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    // 已上传的远程图片记入删除列表
    private void removeImage(int position) {
        LocalMedia localMedia = selectedImages.get(position);
        String id = localMedia.getId();
        // An item that lacks an id, or whose path is not an http URL, is dropped without a delete
        // entry. A server photo with an id and an http path is queued for deletion.
        if (isEmpty(id) || !localMedia.getPath().startsWith("http")) {
            return;
        }
        removedImages.add(localMedia);
    }

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker returns the full selection, which replaces the old list rather than being
            // merged into it.
            selectedImages = resultList;
            imageAdapter.setList(selectedImages);
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
        }
    };

    @Override
    protected void onDestroy() {
        // Requests a collection before the base teardown runs.
        System.gc();
        super.onDestroy();
    }
}
