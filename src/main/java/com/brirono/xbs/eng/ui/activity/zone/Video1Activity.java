/*
 * Lets a signed-in user record or pick a short video, add a description and labels, and post it to
 * the community feed. The camera opens as soon as the screen is built. selectCallback stores the
 * video path and duration, and turns one frame into both the preview and PNG cover bytes. Sending
 * checks for a video and a login, then uploadVideo enforces the 3–60 s limit and uploads the video
 * and then the cover through CloudUploader. submitMilieu then posts a CommunityMilieu with the
 * returned URLs, the text and the labels. On success it broadcasts a refresh message and moves to
 * the completion screen.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 短视频
 */

public class Video1Activity extends AppBaseActivity implements View.OnClickListener {

    private ImageView photoImage,playIcon;
    private TextView addLabelText, editLabelButton;
    private FlowView labelFlowView;
    private EditText videoDescription;
    /**
     * Label texts returned by LabelActivity; null until that screen first returns with data, and
     * passed back to it so editing starts from the current choice.
     */
    private ArrayList<String> labels;

    /**
     * Path of the chosen video; empty until the picker callback stores one, and both the send
     * button and the preview tap branch on it.
     */
    private String videoPath;
    /**
     * Length reported by the picker; uploadVideo divides it by 1000, so it is treated as
     * milliseconds.
     */
    private long duration;
    /**
     * PNG bytes of the frame shown as preview, uploaded as the cover; null when no frame could be
     * read.
     */
    private byte[] coverBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video1);
        initViews();
    }

    private void initViews() {
        photoImage = (ImageView) findViewById(R.id.image_photo);
        playIcon = (ImageView) findViewById(R.id.image_play);
        addLabelText = (TextView) findViewById(R.id.tv_add_label);
        labelFlowView = (FlowView) findViewById(R.id.fv_label);
        editLabelButton = (TextView) findViewById(R.id.edit_btn);
        videoDescription = (EditText) findViewById(R.id.edit_video);

        photoImage.setOnClickListener(this);
        addLabelText.setOnClickListener(this);
        editLabelButton.setOnClickListener(this);
        findViewById(R.id.btn_video_send).setOnClickListener(this);
        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        findViewById(R.id.icon_video).setOnClickListener(this);

        // The user lands straight in recording; the result comes back through selectCallback.
        openCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_video_send:
                // Checked before login, so a user without a video gets this toast rather than a
                // login prompt.
                if (isEmpty(videoPath)) {
                    showToast("上传视频不能为空");
                    return;
                }
                if (HttpsContext.isLogin) {
                    uploadVideo();
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.tv_add_label:
            case R.id.edit_btn:
                // Both the add text and the edit button open the same label screen with the
                // current labels; request code 120 is what onActivityResult matches.
                Intent intent = new Intent(this, LabelActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 120);
                break;
            case R.id.tv_cancel_send:
                finish();
                break;
            case R.id.icon_video:
                openPhotoPicker();
                break;
            case R.id.image_photo:
                // With no video yet, tapping the preview reopens the camera; once a path exists it
                // is handed to the picker library's video player.
                if (isEmpty(videoPath)) {
                    openCamera();
                } else {
                    PictureConfig.getInstance().externalPictureVideo(this, videoPath);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the label screen is left without a result, keeps the
        // current labels and views.
        if (data == null) {
            return;
        }
        if (requestCode == 120) {
            // The field is replaced before the empty check, so an empty or missing list clears
            // what submitMilieu will send, while chips from an earlier choice stay on screen.
            labels = data.getStringArrayListExtra("LABEL");
            if (labels == null || labels.size() == 0) {
                return;
            }
            // Once labels exist, the add prompt is swapped for the chip row and its edit button.
            addLabelText.setVisibility(View.GONE);
            labelFlowView.setVisibility(View.VISIBLE);
            editLabelButton.setVisibility(View.VISIBLE);
            showLabels(labels);
        }
    }

    private void showLabels(ArrayList<String> labels) {
        // Clearing first means a second edit redraws the whole set instead of appending
        // duplicates; each label inflates one chip holding its text.
        labelFlowView.removeAllViews();
        TextView[] textViews = new TextView[labels.size()];
        ImageView[] deleteViews = new ImageView[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlowView, false);
            TextView textView = (TextView) contentView.findViewById(R.id.tv_label);
            ImageView delete = (ImageView) contentView.findViewById(R.id.iv_delete);
            textView.setText(labels.get(i));
            textViews[i] = textView;
            deleteViews[i] = delete;
            labelFlowView.addView(contentView);
        }
    }

    private PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // 2 = video
            if (media.getType() == 2) {
                videoPath = media.getPath();
            }
            // A non-video pick leaves videoPath at its earlier value, so this block runs whenever
            // any video has been picked so far, taking the duration from the item just returned.
            if (!TextUtils.isEmpty(videoPath)) {
                playIcon.setVisibility(View.VISIBLE);
                photoImage.setVisibility(View.VISIBLE);
                // The retriever decodes one frame from the file, which becomes both the preview
                // image and coverBytes; it is released afterwards, and the IOException that
                // release may declare is ignored.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                duration = media.getDuration();
                mmr.setDataSource(videoPath);
                Bitmap bitmap = mmr.getFrameAtTime();
                coverBytes = bitmap != null ? getBitmapByte(bitmap) : null;
                photoImage.setImageBitmap(bitmap);
                try { mmr.release(); } catch (java.io.IOException ignored) { }
            }
        }

        // Multi-item results are ignored; only the single-item callback above updates the screen.
        @Override
        public void onSelectSuccess(List<LocalMedia> list) {

        }
    };

    // 打开相册
    private void openPhotoPicker() {
        // Type 2 matches the video type tested in selectCallback; openCamera builds the same
        // options, and both routes report to selectCallback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectCallback);
    }

    private void uploadVideo() {
        // 上传视频并且获取第一个封面图
        // 时长要在[3-60]s之间
        long second = duration / 1000;
        // Integer division truncates: 2999 ms gives 2 and is refused, 60999 ms gives 60 and
        // passes, 61000 ms gives 61 and is refused.
        if (second < 3 || second > 60) {
            showToast("视频时长要在3到60s内");
            return;
        }
        // This dialog is closed by the upload error path below, or by submitMilieu's success or
        // failure handler.
        startProgress("请等待...");
        List<CloudFile> cloudFiles = new ArrayList<>();
        // Order matters: submitMilieu reads index 0 as the video URL and index 1 as the cover URL.
        cloudFiles.add(new CloudFile(3, videoPath, ""));
        cloudFiles.add(new CloudFile(1, coverBytes));
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, AppState.userId)
                .setFiles(cloudFiles).upload(new CloudFileListener() {
            @Override
            public void onFilesLoaded(List<CloudFile> data) {
                submitMilieu(data);
            }

            @Override
            public void onFileSaved(final String error) {
                // Posted to the main thread so the dialog and toast are handled there, whichever
                // thread the uploader reports on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, int total) {

            }
        });
    }

    private void submitMilieu(List<CloudFile> data) {
        String text = videoDescription.getText().toString();
        String name = AppState.userName + "发表了动态";
        // An empty description falls back to the user's name followed by a fixed posted-an-update
        // phrase.
        String content = isEmpty(text) ? name : text;
        CommunityMilieu m = new CommunityMilieu();
        m.setuploadType("3"); // 视频
        m.setMilieuText(content);
        SysFileMeta video = new SysFileMeta();
        SysFileMeta image = new SysFileMeta();
        // Only a non-empty list fills the URLs; otherwise both file records are sent empty.
        if (data != null && data.size() != 0) {
            video.setFileContent(data.get(0).getNewUrl());
            image.setFileContent(data.get(1).getNewUrl());
        }
        m.setMilieuVideo(video);
        m.setMilieuVideoImg(image);
        if (!(labels == null || labels.size() == 0)) {
            // Labels map to three fixed slots; a list of four or more matches no case and sets
            // none.
            switch (labels.size()) {
                case 1:
                    m.setLabel1(labels.get(0));
                    break;
                case 2:
                    m.setLabel1(labels.get(0));
                    m.setLabel2(labels.get(1));
                    break;
                case 3:
                    m.setLabel1(labels.get(0));
                    m.setLabel2(labels.get(1));
                    m.setLabel3(labels.get(2));
                    break;
            }
        }
        // The record is POSTed as the body; Void.class means no payload is read from the reply.
        BeanRequest request = new BeanRequest<>("/a/u/communityLogin/submitCommunityMilieu", RequestMethod.POST, Void.class);
        request.setRequestBody(m);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> res) {
                stopProgress();
                // A refresh BusMsg goes to EventBus subscribers, then the completion screen opens
                // with DATA_TYPE 1 and this screen finishes, so Back does not return to the sent
                // form.
                EventBus.getDefault().post(new BusMsg("refresh"));
                Intent intent = new Intent(Video1Activity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                // Failure only closes the dialog; the form stays filled, so the user can send
                // again.
                stopProgress();
            }
        });
    }

    // 打开相机
    private void openCamera() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).startOpenCamera(this, selectCallback);
    }

    //图片转成byte数组
    public byte[] getBitmapByte(Bitmap bitmap) {
        // PNG is lossless, so the quality value 80 has no effect; closing a ByteArrayOutputStream
        // keeps its buffer, so toByteArray still returns the whole image.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

}
