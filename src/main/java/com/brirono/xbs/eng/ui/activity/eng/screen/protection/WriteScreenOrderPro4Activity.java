/*
 * Runs the last step of filling in a service order: three horizontal photo strips for the service
 * bill, the person standing on site, and the fault card with its box. On start it loads the photos
 * already stored for the service id. Each picked photo goes into its strip, is uploaded to cloud
 * storage, and is then registered with the server. The server's answer becomes the list that
 * deletes and the final check use. The shared tag field carries the chosen strip from its add
 * button to the picker callback. "Done" succeeds only when the server holds at least one photo in
 * each strip.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.protection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachments;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WriteScreenOrderPro4Activity extends AppBaseActivity implements View.OnClickListener {
    /**
     * 服务单照片
     */
    private List<LocalMedia> serviceBillPhotos;
    /**
     * 站人照片
     */
    private List<LocalMedia> standInfoPhotos;
    /**
     * 故障箱体照片
     */
    private List<LocalMedia> faultBoxPhotos;

    /**
     * Server-side attachment records, one list per strip, kept index-aligned with the matching
     * LocalMedia list so one adapter position can address both. saveAttachment replaces a whole
     * list with the server's reply, and showAttachments may set it to null when the response omits
     * it.
     */
    private List<RepairExecutedAttachment> serviceBills;
    private List<RepairExecutedAttachment> standInfos;
    private List<RepairExecutedAttachment> faultBoxes;
    /**
     * 服务标识
     **/
    private String serviceId;
    /**
     * Reused for every upload and cleared first, so each upload sends exactly one file.
     */
    private List<CloudFile> cloudFiles;

    private GridImageAdapter serviceBillAdapter, standInfoAdapter, faultBoxAdapter;
    /**
     * Built in initData and reused by each openPhotoPicker call.
     */
    private FunctionOptions pictureOptions;
    /**
     * Set by an adapter's add callback just before the picker opens and read later in
     * onSelectSuccess, so a pick must follow its own add click for the photo to land in the right
     * strip.
     */
    public int tag; // 1:服务单 2:站人 3:故障箱体标识卡

    public int taskType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because the load response in initData fills the
        // photo lists and adapters that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_repair_photoend);
        initViews();
        initData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left);
        tvLeft.setText("上一步");
        tvLeft.setOnClickListener(this);
        TextView tvCenter = (TextView) findViewById(R.id.tv_center);
        tvCenter.setText("填写服务单");
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("完成");
        tvRight.setOnClickListener(this);

        TextView tvS1 = (TextView) findViewById(R.id.tv_screen1);
        TextView tvS2 = (TextView) findViewById(R.id.tv_screen2);
        TextView tvS3 = (TextView) findViewById(R.id.tv_screen3);
        tvS1.setText(buildLabel("服务单照片"));
        tvS2.setText(buildLabel("站人照片"));
        tvS3.setText(buildLabel("故障标识卡及箱体照片"));
        RecyclerView rvS1 = (RecyclerView) findViewById(R.id.rv_screen1);
        RecyclerView rvS2 = (RecyclerView) findViewById(R.id.rv_screen2);
        RecyclerView rvS3 = (RecyclerView) findViewById(R.id.rv_screen3);
        // A span count of 1 with horizontal orientation lays each strip out as a single row that
        // scrolls sideways.
        ImageGridLayoutManager lm1 = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        ImageGridLayoutManager lm2 = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        ImageGridLayoutManager lm3 = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rvS1.setLayoutManager(lm1);
        rvS2.setLayoutManager(lm2);
        rvS3.setLayoutManager(lm3);
        // The adapter reports type 0 for its add tile, which records the strip and opens the
        // picker; any other type asks the server to delete the item at that position.
        serviceBillAdapter = new GridImageAdapter(this, (type, position) -> {
            if (type == 0) {
                tag = 1;
                openPhotoPicker();
            } else {
                deleteAttachment(1,position);
            }
        });
        standInfoAdapter = new GridImageAdapter(this, (type, position) -> {
            if (type == 0) {
                tag = 2;
                openPhotoPicker();
            } else {
                deleteAttachment(2,position);
            }
        });
        faultBoxAdapter = new GridImageAdapter(this, (type, position) -> {
            if (type == 0) {
                tag = 3;
                openPhotoPicker();
            } else {
                deleteAttachment(3,position);
            }
        });
        // These lists are created after the adapters but before any callback can fire, so the
        // preview lambdas below see the live instances.
        serviceBillPhotos = new ArrayList<>();
        standInfoPhotos = new ArrayList<>();
        faultBoxPhotos = new ArrayList<>();
        serviceBills = new ArrayList<>();
        standInfos = new ArrayList<>();
        faultBoxes = new ArrayList<>();
        // Preview reads the strip's LocalMedia list, so positions here match the order the photos
        // were added.
        serviceBillAdapter.setOnItemClickListener((position, v) -> {
            PictureConfig.getInstance().externalPicturePreview(WriteScreenOrderPro4Activity.this, position, serviceBillPhotos);
        });
        standInfoAdapter.setOnItemClickListener((position, v) -> {
            PictureConfig.getInstance().externalPicturePreview(WriteScreenOrderPro4Activity.this, position,standInfoPhotos);
        });
        faultBoxAdapter.setOnItemClickListener((position, v) -> {
            PictureConfig.getInstance().externalPicturePreview(WriteScreenOrderPro4Activity.this, position, faultBoxPhotos);
        });
        serviceBillAdapter.setAddImage(R.drawable.btn_list_add_photos);
        standInfoAdapter.setAddImage(R.drawable.btn_list_add_photos);
        faultBoxAdapter.setAddImage(R.drawable.btn_list_add_photos);
        serviceBillAdapter.setDeleteImage(R.drawable.delete_img1);
        standInfoAdapter.setDeleteImage(R.drawable.delete_img1);
        faultBoxAdapter.setDeleteImage(R.drawable.delete_img1);
        rvS1.setAdapter(serviceBillAdapter);
        rvS2.setAdapter(standInfoAdapter);
        rvS3.setAdapter(faultBoxAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Going back reopens the previous step with the same service id and closes this
                // screen instead of returning through the back stack.
                Intent intent = new Intent(WriteScreenOrderPro4Activity.this, WriteScreenOrderPro3Activity.class);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_right:
                submitForm();
                break;
        }
    }

    private void initData() {
        // Every request path on this screen ends with this id, so it must be present in the
        // launching intent.
        serviceId = getIntent().getStringExtra("SERVICE_ID");

        cloudFiles = new ArrayList<>();
        // A GET whose reply may omit the data; in that case nothing is shown and the record lists
        // keep their empty initial values.
        sendRequest(new BeanRequest<>("/a/u/repair/bigViewOp/image/getBigViewOpBillInfo/" + serviceId, RequestMethod.GET, RepairExecutedAttachments.class), new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                BaseResp<RepairExecutedAttachments> resp = (BaseResp<RepairExecutedAttachments>) obj;
                RepairExecutedAttachments ra = resp.getData();
                if (ra == null) return;
                showAttachments(ra);
            }
        });
        pictureOptions = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();
    }

    /**
     * 加载附件
     *
     * @param ra
     */
    private void showAttachments(RepairExecutedAttachments ra) {
        // The record lists are replaced outright, while the photo lists are only appended to; with
        // the empty lists made in initViews, the two stay the same length per strip.
        serviceBills = ra.getServiceBills();
        standInfos = ra.getStandInfos();
        faultBoxes = ra.getFaultBoxs();
        if(serviceBills!=null){
            for (RepairExecutedAttachment b : serviceBills) {
                // Each record becomes a LocalMedia built from its id, with its file content passed
                // as both path arguments, so preview and display use the server copy.
                serviceBillPhotos.add(new LocalMedia(1, b.getId(), b.getFileContent(), b.getFileContent()));
            }
            serviceBillAdapter.setList(serviceBillPhotos);
            serviceBillAdapter.notifyDataSetChanged();
        }
        if(standInfos!=null){
            for (RepairExecutedAttachment b : standInfos) {
                standInfoPhotos.add(new LocalMedia(1, b.getId(), b.getFileContent(), b.getFileContent()));
            }
            standInfoAdapter.setList(standInfoPhotos);
            standInfoAdapter.notifyDataSetChanged();
        }
        if(faultBoxes!=null){
            for (RepairExecutedAttachment b : faultBoxes) {
                faultBoxPhotos.add(new LocalMedia(1, b.getId(), b.getFileContent(), b.getFileContent()));
            }
            faultBoxAdapter.setList(faultBoxPhotos);
            faultBoxAdapter.notifyDataSetChanged();
        }
    }

    private void openPhotoPicker() {
        // The picker reports through selectCallback; only its single-media variant acts on the
        // result.
        PictureConfig.getInstance().init(pictureOptions).openPhoto(WriteScreenOrderPro4Activity.this, selectCallback);
    }

    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // Routes the pick by the tag set in the add callback: the photo is shown right away,
            // then uploaded, and it is removed again if a later step fails.
            switch (tag) {
                case 1:
                    serviceBillPhotos.add(media);
                    serviceBillAdapter.setList(serviceBillPhotos);
                    serviceBillAdapter.notifyDataSetChanged();
                    uploadPhoto(1, media);
                    break;
                case 2:
                    standInfoPhotos.add(media);
                    standInfoAdapter.setList(standInfoPhotos);
                    standInfoAdapter.notifyDataSetChanged();
                    uploadPhoto(2, media);
                    break;
                case 3:
                    faultBoxPhotos.add(media);
                    faultBoxAdapter.setList(faultBoxPhotos);
                    faultBoxAdapter.notifyDataSetChanged();
                    uploadPhoto(3, media);
                    break;
            }
        }
    };

    /**
     * 上传到云端
     *
     * @param type  附件类型 1：服务单，2：站人，3：故障箱体
     * @param media
     */
    private void uploadPhoto(int type, LocalMedia media) {
        // The progress dialog opened here is closed by saveAttachment's reply or by onFileSaved.
        startProgress("请等待...");
        cloudFiles.clear();
        //压缩的路径
        String path = media.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = media.getPath();
        }
        cloudFiles.add(new CloudFile(1, path, ""));
        // The upload is scoped to this service id; the first three token arguments are passed as
        // they stand.
        CloudUploader.getInstance().setTokenParams(2, 1, 7, serviceId)
                .setFiles(cloudFiles)
                .upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int index, int progress) {
                    }

                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        // Only the first returned file is registered, which matches the single
                        // file queued above.
                        saveAttachment(type, files.get(0));
                    }

                    @Override
                    public void onFileSaved(String msg) {
                        // The UI calls are posted with runOnUiThread because this callback may
                        // arrive off the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(msg);
                                removeLastPhoto(type);
                            }
                        });
                    }
                });
    }

    /**
     * 保存服务单/站人/箱体标识附件
     *
     * @param tag
     * @param file
     */
    /* 上传或保存不成功，移除刚加入的图片 */
    private void removeLastPhoto(int type) {
        // Assumes the strip is not empty: it drops the last item, which is the photo added in
        // onSelectSuccess. The adapter is told about the removal before the list shrinks, and both
        // use the index size minus one.
        switch (type) {
            case 1:
                serviceBillAdapter.notifyItemRemoved(serviceBillPhotos.size()-1);
                serviceBillPhotos.remove(serviceBillPhotos.size()-1);
                break;
            case 2:
                standInfoAdapter.notifyItemRemoved(standInfoPhotos.size()-1);
                standInfoPhotos.remove(standInfoPhotos.size()-1);
                break;
            case 3:
                faultBoxAdapter.notifyItemRemoved(faultBoxPhotos.size()-1);
                faultBoxPhotos.remove(faultBoxPhotos.size()-1);
                break;
        }
    }

    /**
     * The tag chooses the server operation segment; the same three names are used by
     * deleteAttachment with a "delete" body.
     */
    private void saveAttachment(int tag, CloudFile file) {
        String url = null;
        switch (tag) {
            case 1:
                url = "putServiceBill";
                break;
            case 2:
                url = "putStandInfo";
                break;
            case 3:
                url = "putFaultBox";
                break;
        }
        BeanListRequest request = new BeanListRequest<RepairExecutedAttachment>("/a/u/repair/bigViewOp/image", RequestMethod.PUT, RepairExecutedAttachment.class);
        ((Request) request.path(url)).path(serviceId);
        // The body carries the new cloud URL and the "add" action; the reply is the strip's full
        // record list.
        request.setRequestBody(new RepairExecutedAttachment(file.getNewUrl(), "", "add"));
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                BaseResp<List<RepairExecutedAttachment>> resp = (BaseResp<List<RepairExecutedAttachment>>) obj;
                stopProgress();
                List<RepairExecutedAttachment> files = resp.getData();
                // A reply without data goes through this listener's own onFailed, so the
                // just-added photo is removed again.
                if (files == null) {
                    onFailed(null, null);
                    return;
                }
                switch (tag) {
                    case 1:
                        // Storing the returned list keeps the record list aligned with the photo
                        // strip, which already holds the new photo.
                        serviceBills = files;
                        break;
                    case 2:
                        standInfos = files;
                        break;
                    case 3:
                        faultBoxes = files;
                        break;
                }
            }

            @Override
            public void onFailed(String msg, String errorMsg) {
                stopProgress();
                removeLastPhoto(tag);
            }
        });
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // The check uses the server record lists, not the displayed photos, so a photo that is
        // still uploading or failed does not count.
        if (serviceBills == null || serviceBills.size() == 0) {
            showToast("服务单照片不少于1张!");
            return;
        }
        if (standInfos == null || standInfos.size() == 0) {
            showToast("站人书照片不少于1张!");
            return;
        }
        if (faultBoxes == null || faultBoxes.size() == 0) {
            showToast("故障标识卡及箱体照片不少于1张!");
            return;
        }
        // On success it posts a "service" BusMsg on EventBus for other screens to react to, then
        // closes this screen.
        sendRequest(new BeanRequest<>("/a/u/repair/engineer/procBigViewOp/completeFillInExecBill/" + serviceId, RequestMethod.GET, Void.class), new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                BaseResp<Void> resp = (BaseResp<Void>) obj;
                EventBus.getDefault().post(new BusMsg("service"));
                showToast("服务单填写成功！");
                finish();
            }
        });
    }

    /**
     * The position comes from the adapter, so it indexes the record list for that type and the
     * photo list alike.
     */
    private void deleteAttachment(int type, int position) {
        startProgress("请等待...");
        String url = null;
        List<RepairExecutedAttachment> attachments = null;
        switch (type) {
            case 1:
                attachments = serviceBills;
                url = "putServiceBill";
                break;
            case 2:
                attachments = standInfos;
                url = "putStandInfo";
                break;
            case 3:
                attachments = faultBoxes;
                url = "putFaultBox";
                break;
        }
        // With no record list for this type, the request is not sent.
        if (attachments == null) return;
        RepairExecutedAttachment ra = attachments.get(position);
        BeanRequest request = new BeanRequest<>("/a/u/repair/bigViewOp/image", RequestMethod.PUT, Void.class);
        ((Request) request.path(url)).path(serviceId);
        // The body names the record by id and file content with the "delete" action.
        request.setRequestBody(new RepairExecutedAttachment(ra.getId(), ra.getFileContent(), "", "delete"));
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                BaseResp<Void> resp = (BaseResp<Void>) obj;
                stopProgress();
                switch (type) {
                    case 1:
                        // Local lists shrink only after the server confirms; on failure the photo
                        // stays and only the dialog closes.
                        serviceBillAdapter.notifyItemRemoved(position);
                        serviceBillPhotos.remove(position);
                        serviceBills.remove(position);
                        break;
                    case 2:
                        standInfoAdapter.notifyItemRemoved(position);
                        standInfoPhotos.remove(position);
                        standInfos.remove(position);
                        break;
                    case 3:
                        faultBoxAdapter.notifyItemRemoved(position);
                        faultBoxPhotos.remove(position);
                        faultBoxes.remove(position);
                        break;
                }
            }

            @Override
            public void onFailed(String msg, String errorMsg) {
                stopProgress();
            }
        });
    }

    /**
     * Builds a label in the form "name(至多9张)". The suffix is six characters, so for "站人照片" (length
     * 4, total 10) the dark 16sp spans cover 0 to 5 and the grey 12sp spans cover 4 to 10. The
     * opening parenthesis at index 4 lies in both ranges.
     */
    private SpannableStringBuilder buildLabel(String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder(label);
        builder.append("(至多9张)");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, builder.length() - 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(16, true), 0, builder.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), builder.length() - 6, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(12, true), builder.length() - 6, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    protected void onDestroy() {
        // Requests a garbage collection before the normal teardown runs.
        System.gc();
        super.onDestroy();
    }
}
