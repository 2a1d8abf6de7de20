/*
 * Shows a grid of survey photos for one service, loading the saved photos from the server and
 * letting the user add or delete photos unless the screen is opened read-only. onCreate builds the
 * grid first, then loadAttachments reads the task extras and fetches the photo records, which
 * fillPhotoList turns into LocalMedia entries. A picked photo is appended to selectedMedia,
 * uploaded through CloudUploader, and its returned URL is then stored with a PUT request; on
 * failure the appended entry is removed again. selectedMedia backs the adapter and is shared by
 * every callback, and a delete indexes both it and attachments by the same position.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**      勘察照片
 */
public class WriteScreenSurveyActivity extends AppBaseActivity implements View.OnClickListener {

    private GridImageAdapter imageAdapter; // 图片适配器
    /**
     * The same list is passed to the picker options, the adapter and the preview, so entries must
     * stay in display order.
     */
    private List<LocalMedia> selectedMedia; // 已选的图片
    private FunctionOptions pictureOptions; // 图片配置
    /**
     * Holds only the one photo being uploaded; it is cleared before each upload.
     */
    private ArrayList<CloudFile> cloudFiles; // 云上传文件
    /**
     * Server records, replaced on load and after each successful save; deletePhoto indexes it by
     * adapter position.
     */
    private List<RepairExecutedAttachment> attachments; // 上传文件
    /** 任务类型 */
    public int taskType;
    /** 任务Id */
    public String taskId;
    /** 服务Id */
    public String serviceId;
    /** 图片是否只读 */
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_survey);
        // Views must exist first, because the load response fills imageAdapter and selectedMedia,
        // which are created here.
        initViews();
        loadAttachments();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("勘察照片");
        TextView rightView = ((TextView) findViewById(R.id.tv_right));
        rightView.setOnClickListener(this);
        rightView.setText("下一步");

        ((TextView) findViewById(R.id.tv_screen)).setText(buildHintText("上传勘察照片"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_screen);
        recyclerView.setLayoutManager(new ImageGridLayoutManager(this,1, 0, false));

        selectedMedia = new ArrayList<>();
        pictureOptions = new FunctionOptions.Builder().setSelectMode(2).setSelectMedia(selectedMedia).create();
        imageAdapter = new GridImageAdapter(this,(type,position)->onItemAction(type,position));
        imageAdapter.setOnItemClickListener((position, v)->previewPhoto(position, v));

        // When IS_READ is true the add and delete buttons are hidden; the flag is also forwarded
        // to the next screen.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);
        if(readOnly){
            imageAdapter.setAddImageHide(true);
            imageAdapter.setDeleteImageHide(true);
        }else{
            imageAdapter.setAddImage(R.drawable.btn_list_add_photos);
            imageAdapter.setDeleteImage(R.drawable.delete_img1);
        }
        recyclerView.setAdapter(imageAdapter);
    }

    /** 内部图片处理 */
    private void onItemAction(int type, int position) {
        // type 为 1 时删除，否则打开相册
        if(type==1){
            deletePhoto(position);
        }else{
            PictureConfig.getInstance().init(pictureOptions).openPhoto(this, selectCallback);
        }

    }

    private void previewPhoto(int position, View v) {
        // The preview indexes selectedMedia directly, so the clicked position must match its
        // order.
        PictureConfig.getInstance().externalPicturePreview(this, position, selectedMedia);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left: // 返回
                this.finish();
                break;
            case R.id.tv_right: // 下一步
                // Next stays blocked until at least one photo is present, whether it was loaded
                // from the server or newly added.
                if (selectedMedia == null || selectedMedia.size() == 0) {
                    showToast("请选择勘察图片！");
                    return;
                }
                Intent intent = new Intent(this, WriteScreenSurveyBillActivity.class);
                intent.putExtra("TASK_TYPE", taskType);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("IS_READ", readOnly);
                this.startActivity(intent);
                // This screen is finished so that Back from the bill screen does not return here.
                this.finish();
                break;
        }
    }

    /**
     * 加载勘测照片
     */
    private void loadAttachments() {
        // taskType defaults to 0, and the ids are null when the extras are absent.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");
        cloudFiles = new ArrayList<CloudFile>();
        // 没有服务Id时不查询
        if (TextUtils.isEmpty(serviceId)) return;
        startProgress("请等待...");
        // The service id is appended to the path, and the response is parsed as a list of
        // attachment records.
        sendRequest(new BeanListRequest("/a/u/repairTaskBill/bigView/image/surveyScenePhoto/" +serviceId, RequestMethod.GET,
                RepairExecutedAttachment.class), new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<RepairExecutedAttachment>>) response);
            }

            void handleResponse(BaseResp<List<RepairExecutedAttachment>> response) {
                stopProgress();
                attachments = response.getData();
                // A null data list leaves the grid empty.
                fillPhotoList();
            }

            @Override
            public void onFailed(String responseCode, String msg) {
                // A failed load only stops the progress indicator, so the grid stays empty and
                // Next stays blocked.
                stopProgress();
            }
        });
    }

    /**
     * 转换为图片列表
     */
    private void fillPhotoList() {
        if (attachments != null) {
            for (RepairExecutedAttachment att : attachments) {
                // Server records are appended after anything already in selectedMedia, and
                // fileContent is passed for both of the last two arguments.
                selectedMedia.add(new LocalMedia(1, att.getId(), att.getFileContent(), att.getFileContent()));
            }
            imageAdapter.setList(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }
    }

    private SpannableStringBuilder buildHintText(String sourceText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
        // With the hint 上传勘察照片 (6 chars) plus these 6 chars, the text is 12 chars long. The first
        // two spans then cover 0 to 7 and the last two cover 6 to 12.
        builder.append("(至多9张)");
        // 设置主要文字的颜色
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, builder.length() - 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes the sizes 16 and 12 dip rather than pixels.
        builder.setSpan(new AbsoluteSizeSpan(16, true),0, builder.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设括号里面的颜色
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), builder.length() - 6, builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(12, true), builder.length() - 6, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Only the single-media overload acts; the list overload is left empty.
     */
    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            selectedMedia.add(media);
            /**
             * 更新获取新图片
             */
            imageAdapter.setList(selectedMedia);
            // The new entry is always the last, so only that position is notified.
            imageAdapter.notifyItemInserted(selectedMedia.size() - 1);
            // The upload reads the last element, so it must run after the add above.
            uploadSelectedPhoto();
        }
    };

    /* 上传选中的图片 */
    private void uploadSelectedPhoto() {
        startProgress("请等待...");
        // Always uploads the most recently added entry.
        LocalMedia lastPhoto = selectedMedia.get(selectedMedia.size() - 1);
        String photoPath = lastPhoto.getCompressPath(); // 压缩文件优先
        // The compressed file is used when present; otherwise the original path is used.
        photoPath = TextUtils.isEmpty(photoPath) ? lastPhoto.getPath() : photoPath;

        cloudFiles.clear();
        cloudFiles.add(new CloudFile(1, photoPath, ""));
        // Token params are fixed numbers plus the service id, and the uploader receives the
        // one-element cloudFiles list.
        CloudUploader.getInstance().setTokenParams(2, 1, 7, serviceId).setFiles(cloudFiles).upload(new CloudFileListener() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onFilesLoaded(List<CloudFile> cloudFiles) {
                // Upload results go straight to the save request, which reads only the first file.
                saveUploadedPhoto(cloudFiles);
            }

            @Override
            public void onFileSaved(String responseCode) {
                // runOnUiThread keeps the progress, toast and adapter changes on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(responseCode);
                        // Notify runs before the removal, so that size - 1 still names the entry
                        // being dropped.
                        imageAdapter.notifyItemRemoved(selectedMedia.size() - 1);
                        selectedMedia.remove(selectedMedia.size() - 1);
                    }
                });
            }
        });
    }

    /* 保存已上传的图片 */
    private void saveUploadedPhoto(List<CloudFile> cloudFiles) {
        // Same endpoint as deletePhoto; the action in the body tells the two requests apart.
        BeanListRequest request = new BeanListRequest("/a/u/repairTaskBill/bigView/image/putSingle/" + serviceId + "/7", RequestMethod.PUT, RepairExecutedAttachment.class);
        // The body carries the uploaded file's new URL and the "add" action.
        request.setRequestBody(new RepairExecutedAttachment(cloudFiles.get(0).getNewUrl(), "", "add"));
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<RepairExecutedAttachment>>) response);
            }
             void handleResponse(BaseResp<List<RepairExecutedAttachment>> response) {
                // This ends the progress indicator started in uploadSelectedPhoto.
                stopProgress();
                // attachments is replaced by the response list, which later delete positions index
                // into.
                attachments = response.getData();
            }

            @Override
            public void onFailed(String responseCode, String msg) {
                stopProgress();
                /**
                 * 上传失败，移除刚加入的图片
                 */
                imageAdapter.notifyItemRemoved(selectedMedia.size() - 1);
                selectedMedia.remove(selectedMedia.size() - 1);
                // The list is set again so the adapter matches the shortened selectedMedia.
                imageAdapter.setList(selectedMedia);

            }
        });
    }

    //删除图片
    private void deletePhoto(final int position) {
        // The adapter position indexes attachments, which assumes it is in the same order as
        // selectedMedia.
        final RepairExecutedAttachment delAtt = attachments.get(position);
        /**
         * 提交删除请求
         */
        BeanRequest request = new BeanRequest("/a/u/repairTaskBill/bigView/image/putSingle/" + serviceId + "/7", RequestMethod.PUT, Void.class);
        // The body carries the record id, its file content and the "delete" action.
        request.setRequestBody(new RepairExecutedAttachment(delAtt.getId(), delAtt.getFileContent(), "", "delete"));
        sendRequest(request, new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<Void>) response);
            }

            void handleResponse(BaseResp<Void> response) {
                stopProgress();

                // Local lists change only after the server accepts the delete; on failure nothing
                // is removed.
                imageAdapter.notifyItemRemoved(position);
                selectedMedia.remove(position);
                attachments.remove(position);
            }

            @Override
            public void onFailed(String responseCode, String msg) {
                stopProgress();
            }
        });
    }

}
