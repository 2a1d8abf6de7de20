/*
 * Third step of filling in a repair service order: it collects after-repair photos, uploads them
 * and saves them against the service, then completes the order. On creation the intent supplies
 * the task, org and service ids, and photos already stored on the server for this service are
 * fetched into a three-column grid capped at nine. The selected list drives the grid, while a
 * second list remembers server photos the user deleted. Pressing finish uploads every selected
 * photo, sends the uploaded URLs as additions and the remembered deletions in one PUT, and only
 * after that succeeds asks the server to complete the bill.
 */
package com.brirono.xbs.eng.ui.activity.eng.repair;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.OperationImage;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * 类说明：工单操作第三步：上传维修后照片
 * </pre>
 */

public class WriteRepairOrder3Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent in loadOrderData; taskId also feeds the upload token, and
     * serviceId goes into every server URL used here.
     */
    private String taskId;
    private String orgId;
    private String serviceId;

    private GridImageAdapter2 imageAdapter;
    /**
     * Backing list of the photo grid and the same object the adapter holds; the picker callback
     * replaces it wholesale, so the adapter must be re-pointed at each new list.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Server photos the user removed from the grid, collected by removeImage and sent as "delete"
     * entries on save.
     */
    private List<LocalMedia> removedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photo);
        initViews();
        // Must run after initViews, because its response handler appends to selectedMedia and
        // notifies imageAdapter, both created there.
        loadOrderData();
    }

    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));

        TextView mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("上一步");
        mTvLeft.setOnClickListener(this);

        TextView mTvCenter = findViewById(R.id.tv_center);
        mTvCenter.setText("填写服务单");

        TextView mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("完成");
        mTvRight.setOnClickListener(this);

        TextView mTvRepair = findViewById(R.id.tv_repair);
        mTvRepair.setText("请上传维修后照片（至多9张）");

        RecyclerView mRvRepair = findViewById(R.id.rv_repair);

        selectedMedia = new ArrayList<>();
        removedMedia = new ArrayList<>();

        ImageGridLayoutManager mRvManager = new ImageGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRvRepair.setHasFixedSize(true);
        mRvRepair.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 5), false));
        mRvRepair.setLayoutManager(mRvManager);
        imageAdapter = new GridImageAdapter2(this, addPicListener);
        imageAdapter.setList(selectedMedia);
        // The cap of nine matches the prompt text set above.
        imageAdapter.setSelectMax(9);
        mRvRepair.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener((position, view) -> previewPhoto(position, view));
    }


    /**
     * Opens the picker library's full-screen preview at the tapped index over the current
     * selection; the view argument is not used.
     */
    private void previewPhoto(int position, View v) {
        // 预览图片
        PictureConfig.getInstance().externalPicturePreview(WriteRepairOrder3Activity.this, position, selectedMedia);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Going back relaunches step two with the task and service ids and finishes this
                // screen rather than returning to an existing one.
                Intent intent = new Intent(this, WriteRepairOrder2Activity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_right:
                submitImages();
                break;
        }
    }

    private void loadOrderData() {
        taskId = getIntent().getStringExtra("TASK_ID");
        orgId = getIntent().getStringExtra("ORG_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");

        // Fetches images already recorded for this service; the trailing path segment is a fixed
        // value sent on every load.
        String url = String.format("/a/u/repair/operate/image/getImages/%s/12", serviceId);
        BeanRequest<OperationImage> request = new BeanRequest<>(url, RequestMethod.GET, OperationImage.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<OperationImage> response) {
                OperationImage bill = response.getData();
                // A null data body leaves the grid empty.
                if (bill != null) {
                    showAfterImages(bill);
                }
            }
        });
    }

    private void showAfterImages(OperationImage bill) {
        List<RepairExecutedAttachment> afterImages = bill.getAfterImages();
        if (afterImages != null && afterImages.size() > 0) {
            for (RepairExecutedAttachment attachment : afterImages) {
                // Each stored attachment becomes a grid entry carrying its server id, with its
                // file content passed for both path arguments; removeImage later uses that id and
                // path to recognise server photos.
                selectedMedia.add(new LocalMedia(1, attachment.getId(), attachment.getFileContent(), attachment.getFileContent()));
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    private void submitImages() {
        // At least one photo is required; with an empty list no upload starts and no progress
        // indicator is shown.
        if (selectedMedia == null || selectedMedia.size() < 1) {
            showToast("维修后照片至少1张");
            return;
        }

        startProgress("请等待...");

        ArrayList<CloudFile> files = new ArrayList<>();
        // Every selected entry, including ones loaded from the server, is wrapped by its compress
        // path for upload.
        for (LocalMedia media : selectedMedia) {
            files.add(new CloudFile(1, media.getCompressPath(), ""));
        }
        CloudUploader.getInstance()
                .setTokenParams(2, 1, 7, taskId)
                .setFiles(files)
                .upload(new CloudFileListener() {

                    // Goes straight to the save request; the progress indicator stays up until
                    // that request answers.
                    public void onFilesLoaded(List<CloudFile> files) {
                        saveImages(files);
                    }

                    @Override
                    public void onProgress(int done, int slot) {

                    }

                    public void onFileSaved(String msg) {
                        // Work is posted to the UI thread so the views are touched on the main
                        // thread whatever thread the uploader calls back on.
                        runOnUiThread(() -> {
                            stopProgress();
                            showToast(msg);
                        });
                    }
                });
    }

    private void saveImages(final List<CloudFile> cloudFiles) {
        final List<RepairExecutedAttachment> images = new ArrayList<>();
        // A null list gives no additions, and files whose new URL is empty are skipped; three
        // uploads with one missing URL give two "add" entries.
        if (cloudFiles != null) {
            for (CloudFile file : cloudFiles) {
                String createdUrl = file.getNewUrl();
                if (!TextUtils.isEmpty(createdUrl)) {
                    images.add(new RepairExecutedAttachment(createdUrl, "", "add"));
                }
            }
        }

        // Deletions follow the additions in the same list, so one PUT both adds new photos and
        // removes the remembered server ones.
        for (LocalMedia media : removedMedia) {
            images.add(new RepairExecutedAttachment(media.getId(), media.getCompressPath(), "", "delete"));
        }

        OperationImage bill = new OperationImage();
        bill.setAfterImages(images);
        String url = String.format("/a/u/repair/operate/image/putImages/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.PUT, Void.class);
        request.setRequestBody(bill);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                // completeBill is reached only on a successful save; a failed save only stops the
                // progress, so the user can press finish again.
                completeBill();
                stopProgress();
            }

            @Override
            public void onFailed(String code, String error) {
                stopProgress();
            }
        });
    }

    // 结束订单
    private void completeBill() {
        // On success a "service" bus message is posted for subscribers, a confirmation is shown
        // and this screen closes.
        String url = String.format("/a/u/repair/engineer/procOperation/completeFillInExecBill/%s", serviceId);
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.GET, Void.class);
        sendRequest(request, new HttpListener() {

            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("服务单填写成功！");
                finish();
            }
        });
    }

    private GridImageAdapter2.onAddPicClickListener addPicListener = (int action, int position) -> {
        // Action 0 opens the picker seeded with the current selection; action 1 deletes the entry
        // at the given position.
        switch (action) {
            case 0:
                // 打开选择,预览回调方法
                FunctionOptions options = new FunctionOptions.Builder().setSelectMedia(selectedMedia).create();
                PictureConfig.getInstance().init(options).openPhoto(WriteRepairOrder3Activity.this, WriteRepairOrder3Activity.this.selectResultCallback);
                break;
            case 1:
                // 删除照片
                removeImage(position);
                // removeImage must run before this removal because it reads the entry still at
                // that position.
                selectedMedia.remove(position);
                imageAdapter.notifyItemRemoved(position);
                break;
        }
    };

    private void removeImage(int position) {
        LocalMedia media = selectedMedia.get(position);
        // Only entries with a non-empty id and a path starting with "http" are remembered for
        // deletion; locally picked photos are simply dropped from the list.
        if (!isEmpty(media.getId()) && media.getPath().startsWith("http")) {
            removedMedia.add(media);
        }
    }

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The result replaces the list object itself, and later removals and submits work on
            // it; entries already in removedMedia are kept.
            selectedMedia = resultList;
            imageAdapter.setList(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }

        // The single-item callback is left empty; only the list result updates the grid.
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };
}
