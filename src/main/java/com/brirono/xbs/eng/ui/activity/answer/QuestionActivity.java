package com.brirono.xbs.eng.ui.activity.answer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.lableview.FlowView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.brirono.xbs.eng.ui.activity.zone.LabelActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提问：问题文字、至多3张图片和标签
 */
public class QuestionActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText questionEdit;
    private GridImageAdapter imageAdapter;
    private FlowView labelFlow;
    private TextView editButton;
    private TextView addLabelView;
    private String questionText;
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        questionEdit = findViewById(R.id.edit_word);
        questionEdit.setHint("请输入您的问题");

        RecyclerView rv = findViewById(R.id.rv_photo);
        rv.setLayoutManager(new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        imageAdapter = new GridImageAdapter(this, this::onAddPicClick);
        imageAdapter.setSelectMax(3);
        imageAdapter.setAddImage(R.drawable.add_img2);
        imageAdapter.setAddImageHide(true);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        imageAdapter.setOnItemClickListener((position, v) ->
                PictureConfig.getInstance().externalPicturePreview(this, position, selectedMedia));
        rv.setAdapter(imageAdapter);

        labelFlow = findViewById(R.id.fv_label);
        editButton = findViewById(R.id.edit_btn);
        addLabelView = findViewById(R.id.tv_add_label);
        findViewById(R.id.icon_photo).setOnClickListener(this);
        editButton.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_send:
                finish();
                break;
            case R.id.btn_send:
                questionText = getTrimmedText(questionEdit);
                if (isEmpty(questionText)) {
                    showToast("问题不能为空");
                } else if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else if (selectedMedia.isEmpty()) {
                    submitQuestion(null);
                } else {
                    uploadAndSubmit();
                }
                break;
            case R.id.icon_photo:
                openPhotoPicker();
                break;
            case R.id.edit_btn:
            case R.id.tv_add_label:
                Intent intent = new Intent(this, LabelActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 100);
                break;
        }
    }

    private void uploadAndSubmit() {
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            files.add(new CloudFile(1, media.getCompressPath(), ""));
        }
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, AppState.userId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> resultFiles) {
                        runOnUiThread(() -> submitQuestion(resultFiles));
                    }

                    @Override
                    public void onFileSaved(String errorMsg) {
                        runOnUiThread(() -> {
                            stopProgress();
                            showToast(errorMsg);
                        });
                    }

                    @Override
                    public void onProgress(int total, int progress) {
                    }
                });
    }

    private void submitQuestion(List<CloudFile> images) {
        Map<String, Object> question = new HashMap<>();
        question.put("questionText", questionText);
        question.put("isAnonymit", "2");
        for (int i = 0; i < labels.size() && i < 3; i++) {
            question.put("label" + (i + 1), labels.get(i));
        }
        for (int i = 0; images != null && i < images.size() && i < 3; i++) {
            question.put("questionImg" + (i + 1), new SysFileMeta(images.get(i).getNewUrl()));
        }
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityQuestion", RequestMethod.POST, Void.class);
        request.setRequestBody(question);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                EventBus.getDefault().post(new BusMsg("refresh"));
                Intent intent = new Intent(QuestionActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 3);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String code, String message) {
                stopProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || requestCode != 100) return;
        ArrayList<String> list = data.getStringArrayListExtra("LABEL");
        if (list == null || list.isEmpty()) return;
        labels = list;
        addLabelView.setVisibility(View.GONE);
        labelFlow.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        labelFlow.removeAllViews();
        for (String label : labels) {
            View labelView = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            ((TextView) labelView.findViewById(R.id.tv_label)).setText(label);
            labelFlow.addView(labelView);
        }
    }

    private void openPhotoPicker() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(1)
                .setSelectMedia(selectedMedia)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectResultCallback);
    }

    private void onAddPicClick(int type, int position) {
        if (type == 0) {
            openPhotoPicker();
        } else {
            selectedMedia.remove(position);
            imageAdapter.notifyItemRemoved(position);
            if (selectedMedia.isEmpty()) {
                imageAdapter.setAddImageHide(true);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            if (resultList == null || resultList.isEmpty()) return;
            selectedMedia = resultList.size() > 3 ? new ArrayList<>(resultList.subList(0, 3)) : resultList;
            imageAdapter.setAddImageHide(false);
            imageAdapter.setList(selectedMedia);
            imageAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
        }
    };
}
