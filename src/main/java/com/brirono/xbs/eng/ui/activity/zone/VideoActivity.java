/*
 * Publishes a short video post. On start it opens the camera, and the user can pick from the
 * gallery instead. The chosen file's path, its duration and a PNG of one frame are kept in fields
 * that the select callback writes and the send path reads. Tags come back from LabelActivity
 * through onActivityResult and are shown in the flow view. On send, a path must be set and the
 * user logged in; submitVideo then checks the duration and uploads the video and cover through
 * CloudUploader. Only on upload success does submitMilieu post the text, tags and file URLs, and a
 * successful post opens CommitOverActivity and closes this screen.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.http.LoginFlag;
import com.brirono.http.callback.HttpCallback;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.CommonConstants;
import com.brirono.xbs.eng.callback.UploadCallback;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.common.util.JsonUtils;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.CommunityMilieu;
import com.brirono.xbs.eng.data.bean.SysFileMeta;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 发表视频界面
 *
 */
public class VideoActivity extends BaseActivity implements View.OnClickListener {

    // 话题标签
    private ArrayList<String> labels;
    // 封面图片字节流
    private byte[] coverImage;
    // 视频地址
    private String videoPath;
    // 视频时长
    private long videoDuration;
    // 视频封面
    private ImageView playView;
    /**
     * Shows the cover frame; tapping it plays the video, or reopens the camera while no video has
     * been chosen.
     */
    private ImageView photoView;
    // 视频文字
    private EditText contentEdit;
    // 编辑按钮
    private TextView editButton;
    /**
     * Entry to the tag screen; it is hidden once a non-empty tag list comes back, and editButton
     * takes its place.
     */
    private TextView addLabelView;
    // 标签容器
    private FlowView labelFlow;

    // 视频回调
    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
        // Multi-item results are ignored; only the single-media overload below updates the video
        // state.
        @Override
        public void onSelectSuccess(List<LocalMedia> localMediaList) {
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // 视频封面处理
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Chooses the final file: the cut path when only cut, the compress path whenever
            // compressed (compression wins over cutting), otherwise the original path.
            if (media.isCut() && !media.isCompressed()) {
                // 裁剪过
                videoPath = media.getCutPath();
            } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                videoPath = media.getCompressPath();
            } else {
                videoPath = media.getPath();
            }

            // When no path is resolved, the previous video, duration and cover are left as they
            // were.
            if (!isEmpty(videoPath)) {
                playView.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.VISIBLE);
                // submitVideo divides this by 1000 to get whole seconds for its length check.
                videoDuration = media.getDuration();
                retriever.setDataSource(videoPath);
                Bitmap bitmap = retriever.getFrameAtTime();
                // The cover is kept as PNG bytes for upload; a null frame leaves coverImage null
                // and clears the image view.
                coverImage = bitmap != null ? bitmapToBytes(bitmap) : null;
                photoView.setImageBitmap(bitmap);
                retriever.release();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video1);
        // initViews ends by opening the camera, so recording is the first thing the user sees.
        initViews();
    }

    private void initViews() {
        photoView = findView(R.id.image_photo);
        playView = findView(R.id.image_play);
        addLabelView = findView(R.id.tv_add_label);
        labelFlow = findView(R.id.fv_label);
        editButton = findView(R.id.edit_btn);
        contentEdit = findView(R.id.edit_video);
        photoView.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        findView(R.id.btn_video_send).setOnClickListener(this);
        findView(R.id.tv_cancel_send).setOnClickListener(this);
        findView(R.id.icon_video).setOnClickListener(this);

        // 打开摄像头选取视频
        openCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_send://取消发表
                finish();
                break;
            // Both the add-tag text and the edit button open LabelActivity with the current tags
            // (null before any are chosen) under request code 120, which onActivityResult matches.
            case R.id.tv_add_label://添加标签
            case R.id.edit_btn://添加标签
                Intent intent = new Intent(this, LabelActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 120);
                break;
            case R.id.btn_video_send://发表视频
                // Send checks for a video first, then login; only then does submitVideo run its
                // duration check.
                if (isEmpty(videoPath)) {
                    showToast("\u4e0a\u4f20\u89c6\u9891\u4e0d\u80fd\u4e3a\u7a7a");
                } else {
                    if (!LoginFlag.loggedIn) {
                        showLoginDialog();
                    } else {
                        submitVideo();
                    }
                }
                break;
            case R.id.image_photo://播放视频
                // The cover doubles as a picker: with no video yet it reopens the camera,
                // otherwise it plays the chosen file.
                if (isEmpty(videoPath)) {
                    openCamera();
                } else {
                    PictureConfig.getInstance().externalPictureVideo(this, videoPath);
                }
                break;
            case R.id.icon_video://打开相册，选择视频
                openPicker();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data return early, so labels keep their previous value.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 120://标签
                // labels is replaced by whatever list comes back; the views switch over only when
                // it has at least one item.
                labels = data.getStringArrayListExtra("LABEL");
                if (labels != null && labels.size() != 0) {
                    addLabelView.setVisibility(View.GONE);
                    labelFlow.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    showLabels(labels);
                }
                break;
        }
    }

    /**
     * 显示所选标签
     */
    private void showLabels(ArrayList<String> labels) {
        // Old tag views are cleared first so repeated results don't stack; one item_labelview2
        // view is inflated per tag.
        labelFlow.removeAllViews();
        TextView[] textViews = new TextView[labels.size()];
        ImageView[] iv_deletes = new ImageView[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            // Inflated against labelFlow without attaching, so it gets the flow view's layout
            // params before addView.
            View view = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_label);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            textView.setText(labels.get(i));
            textViews[i] = textView;
            iv_deletes[i] = iv_delete;
            labelFlow.addView(view);
        }
    }

    /**
     * 打开相册，选择视频
     */
    private void openPicker() {
        // Uses the same option values as openCamera; only the entry point differs, and both report
        // to selectCallback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectCallback);
    }

    /**
     * 提交视频
     */
    private void submitVideo() {
        // Integer division truncates: 10999 ms gives 10 and passes, 11000 ms gives 11 and is
        // rejected, 2999 ms gives 2 and is rejected.
        long duration = videoDuration / 1000;
        if (duration < 3 || duration > 10) {
            showToast("\u89c6\u9891\u65f6\u957f\u8981\u57283\u523010s\u5185");
            return;
        }
        // The loading dialog stays up across both the upload and the post; it is dismissed on
        // upload failure, post success or post failure.
        showLoadingDialog("\u8bf7\u7b49\u5f85...");
        // 封装要上传的文件
        List<CloudFile> files = new ArrayList<>();
        // The video is added first and the cover second; submitMilieu reads the uploaded URLs back
        // by these positions.
        CloudFile video = new CloudFile(3, videoPath, "");
        files.add(video);
        CloudFile image = new CloudFile(1, coverImage);
        files.add(image);
        CloudUploader.getInstance()
                .init(2,
                        3,
                        3,
                        CommonConstants.CLOUD_VIDEO_PATH)
                .setFiles(files)
                .start(new UploadCallback() {
                    @Override
                    public void onProgress(int progress, int position) {

                    }

                    @Override
                    public void onSuccess(List<CloudFile> files) {
                        // The loading dialog is still showing here; submitMilieu's callbacks close
                        // it.
                        submitMilieu(files);
                    }

                    @Override
                    public void onFailure(final String message) {
                        // UI changes from the upload failure are posted with runOnUiThread so they
                        // run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                showToast(message);
                            }
                        });
                    }
                });
    }

    private void submitMilieu(List<CloudFile> files) {
        // 内容
        String text = contentEdit.getText().toString();
        // An empty caption is replaced with a default built from the stored user name.
        if (isEmpty(text)) {
            text = CommonConstants.USER_NAME + "\u53d1\u8868\u4e86\u52a8\u6001";
        }
        CommunityMilieu milieu = new CommunityMilieu();
        milieu.setuploadType("3");
        milieu.setMilieuText(text);
        SysFileMeta fileVideo = new SysFileMeta();
        SysFileMeta fileVideoImg = new SysFileMeta();
        // URLs are read by position: index 0 is the video and index 1 the cover, matching the
        // order set in submitVideo.
        if (files != null && files.size() != 0) {
            fileVideo.setFileContent(files.get(0).getNewUrl());
            fileVideoImg.setFileContent(files.get(1).getNewUrl());
        }
        milieu.setMilieuVideo(fileVideo);
        milieu.setMilieuVideoImg(fileVideoImg);
        // 设置标签
        if (labels != null && labels.size() != 0) {
            // Up to three tags map to label1, label2 and label3 in order; any other count sets no
            // label.
            switch (labels.size()) {
                case 3:
                    milieu.setLabel1(labels.get(0));
                    milieu.setLabel2(labels.get(1));
                    milieu.setLabel3(labels.get(2));
                    break;
                case 2:
                    milieu.setLabel1(labels.get(0));
                    milieu.setLabel2(labels.get(1));
                    break;
                case 1:
                    milieu.setLabel1(labels.get(0));
                    break;
            }
        }
        String json = JsonUtils.toJson(milieu);
        // The post body is milieu serialized to JSON and sent to the community submit endpoint.
        HttpHelper.post(this, "a/u/communityLogin/submitCommunityMilieu", json, new HttpCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                dismissLoadingDialog();
                //提交成功页面
                Intent intent = new Intent(VideoActivity.this, CommitOverActivity.class);
                // The result screen is told the data type 1; finish() removes this form so back
                // does not return to it.
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Call call, Response response, Exception e) {
                dismissLoadingDialog();
                showErrorResponse(response);
            }
        });
    }

    /**
     * 打开相机，录制视频
     */
    private void openCamera() {
        // Called on start and when the cover is tapped with no video; the result arrives in
        // selectCallback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).startOpenCamera(this, selectCallback);
    }

    /**
     * PNG is lossless, so the quality argument has no effect; flushing and closing a
     * ByteArrayOutputStream changes nothing, and toByteArray still works after close.
     */
    public byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }
}
