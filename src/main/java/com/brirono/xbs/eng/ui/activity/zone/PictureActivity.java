/*
 * Lets a user compose a community post from one to nine photos, optional text and labels, then
 * upload and publish it. Launching the screen opens the camera at once. The camera, the gallery
 * and the grid's add tile all feed the same selection callback, which replaces selectedMedia and
 * refreshes the GridImageAdapter. Labels come back from LabelActivity through onActivityResult and
 * are drawn as chips in the FlowView. Sending checks for a photo and a login, then uploads the
 * compressed images through CloudUploader. It then posts a CommunityMilieu built from the returned
 * URLs, the text and the labels, and on success broadcasts a refresh and moves to
 * CommitOverActivity.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brirono.xbs.eng.bean.zone.CommunityMilieu;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择照片
 */
public class PictureActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * The add-label link is shown until labels exist; onActivityResult then swaps it for the label
     * flow and the edit button, and both controls open the same label screen.
     */
    private TextView addLabelView, editButton;
    private FlowView labelFlow;
    private EditText contentEdit;
    private GridImageAdapter gridAdapter;
    /**
     * Current picks, read by the send check, the upload, preview and delete; it starts empty, and
     * each selection result replaces the whole list rather than appending to it.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Labels returned by LabelActivity; null until the first result, and passed back to that
     * screen so it opens with the current set.
     */
    private ArrayList<String> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        initView();
    }

    /**
     * Wires the photo grid, label area and buttons, then opens the camera straight away, so the
     * screen starts in capture mode rather than waiting for a tap.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photo);
        selectedMedia = new ArrayList<>();
        contentEdit = (EditText) findViewById(R.id.edit_picture);
        recyclerView.setLayoutManager(new ImageGridLayoutManager(this, 1, 0, false));
        gridAdapter = new GridImageAdapter(this, addPicListener);
        // Nine matches the largest file count that submitMilieu maps to image fields.
        gridAdapter.setSelectMax(9);
        gridAdapter.setAddImage(R.drawable.add_img2);
        // The add tile stays hidden while nothing is picked; onSelectSuccess shows it once a
        // non-empty result arrives, and the delete path hides it again when the last photo is
        // removed.
        gridAdapter.setAddImageHide(true);
        gridAdapter.setDeleteImage(R.drawable.delete_img1);
        gridAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(gridAdapter);

        addLabelView = (TextView) findViewById(R.id.tv_add_label);
        labelFlow = (FlowView) findViewById(R.id.fv_label);
        editButton = (TextView) findViewById(R.id.edit_btn);
        addLabelView.setOnClickListener(this);
        editButton.setOnClickListener(this);
        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        findViewById(R.id.icon_photo).setOnClickListener(this);
        findViewById(R.id.picture_send).setOnClickListener(this);

        openCamera();
    }

    /**
     * Capture reports through the same selectResultCallback as the gallery, so a photo taken here
     * reaches selectedMedia and the grid the same way a picked one does.
     */
    private void openCamera() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(1)
                .setSelectMode(1)
                .create();
        PictureConfig.getInstance().init(options).startOpenCamera(this, selectResultCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_send:
                finish();
                break;
            // Both the first add and later edits launch the same screen with request code 110,
            // which onActivityResult matches; the current labels go along under the same LABEL key
            // the result is read from.
            case R.id.edit_btn:
            case R.id.tv_add_label:
                Intent intent = new Intent(this, LabelActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 110);
                break;
            case R.id.icon_photo:
                openGallery();
                break;
            case R.id.picture_send:
                // Sending is refused with a toast when no photo is picked, and a user who is not
                // logged in gets the login dialog instead of an upload.
                if (selectedMedia.size() == 0) {
                    showToast("至少上传一张照片");
                    return;
                }
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // The progress shown here is stopped by the save-message callback, or by success or
        // failure of the final post.
        startProgress("请等待...");
        if (selectedMedia.size() == 0) { //没有上传图片
            submitMilieu(null);
        } else {
            ArrayList<CloudFile> files = new ArrayList<>();
            for (LocalMedia media : selectedMedia) {
                // Each picked image is uploaded from its compressed path in selection order, and
                // that order decides which image field each returned URL lands in.
                files.add(new CloudFile(1, media.getCompressPath(), ""));
            }
            CloudUploader.getInstance()
                    .setTokenParams(2, 3, 3, AppState.userId)
                    .setFiles(files)
                    .upload(new CloudFileListener() {
                        @Override
                        public void onProgress(int progress, int index) {

                        }

                        @Override
                        public void onFileSaved(final String message) {
                            // The callback moves onto the UI thread before stopping the progress
                            // dialog and showing the message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopProgress();
                                    showToast(message);
                                }
                            });
                        }

                        @Override
                        public void onFilesLoaded(List<CloudFile> cloudFiles) {
                            // When the uploader reports the loaded files, their list, carrying the
                            // new URLs, is passed straight on to build the post.
                            submitMilieu(cloudFiles);
                        }
                    });
        }
    }

    //提交
    private void submitMilieu(List<CloudFile> cloudFiles) {
        CommunityMilieu milieu = new CommunityMilieu();
        milieu.setuploadType("2");
        String milieuText = contentEdit.getText().toString();
        // Blank text is replaced by the current user name followed by a fixed phrase, so the post
        // always carries some text.
        milieu.setMilieuText(isEmpty(milieuText) ? AppState.userName + "发表了动态" : milieuText);
        switch (cloudFiles.size()) {
            case 1:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                break;
            case 2:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                break;
            case 3:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                break;
            case 4:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                break;
            case 5:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                milieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                break;
            case 6:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                milieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                milieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                break;
            case 7:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                milieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                milieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                milieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                break;
            case 8:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                milieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                milieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                milieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                milieu.setMilieuImg8(new SysFileMeta(cloudFiles.get(7).getNewUrl()));
                break;
            case 9:
                milieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                milieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                milieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                milieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                milieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                milieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                milieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                milieu.setMilieuImg8(new SysFileMeta(cloudFiles.get(7).getNewUrl()));
                milieu.setMilieuImg9(new SysFileMeta(cloudFiles.get(8).getNewUrl()));
                break;
        }
        // Only lists of one to three labels are copied, in order; a larger list matches no case
        // and sends no labels.
        if (labels != null && labels.size() != 0) {
            switch (labels.size()) {
                case 1:
                    milieu.setLabel1(labels.get(0));
                    break;
                case 2:
                    milieu.setLabel1(labels.get(0));
                    milieu.setLabel2(labels.get(1));
                    break;
                case 3:
                    milieu.setLabel1(labels.get(0));
                    milieu.setLabel2(labels.get(1));
                    milieu.setLabel3(labels.get(2));
                    break;
            }
        }

        // Any success is treated as done: progress stops, subscribers get a refresh message
        // through EventBus, the confirmation screen opens with DATA_TYPE 1, and this screen
        // finishes so back does not return to the filled form.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityMilieu", RequestMethod.POST, Void.class);
        request.setRequestBody(milieu);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object obj) {
                handleResponse((BaseResp<Void>) obj);
            }

            public void handleResponse(BaseResp<Void> resp) {
                stopProgress();
                EventBus.getDefault().post(new BusMsg("refresh")); //通知刷新数据
                Intent intent = new Intent(PictureActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                finish();
            }

            // Failure only stops progress, leaving the picks, text and labels in place for another
            // send.
            @Override
            public void onFailed(String message, String code) {
                stopProgress();
            }
        });
    }

    /**
     * Only request code 110 is handled. The returned list overwrites labels before the empty
     * check, so an empty result leaves nothing to send while earlier chips stay on screen. A
     * non-empty result swaps the add link for the flow and edit button and redraws the chips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 110) {
            labels = data.getStringArrayListExtra("LABEL");
            if (labels == null || labels.size() == 0) {
                return;
            }
            addLabelView.setVisibility(View.GONE);
            labelFlow.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            showLabels(labels);
        }
    }

    /**
     * Clears the flow first so repeated edits do not stack chips, then inflates one item per label
     * with attachToRoot false and adds it by hand, leaving placement to the flow's own layout.
     */
    private void showLabels(ArrayList<String> data) {
        labelFlow.removeAllViews();
        TextView[] updateViews = new TextView[data.size()]; //标签视图
        ImageView[] deleteViews = new ImageView[data.size()]; //删除按钮
        for (int i = 0; i < data.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_label);
            ImageView deleteView = (ImageView) view.findViewById(R.id.iv_delete);
            textView.setText(data.get(i));
            updateViews[i] = textView;
            deleteViews[i] = deleteView;
            labelFlow.addView(view);
        }
    }

    //照片选择回调
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        // Shared by the camera, the gallery and the grid's add tile. The field is replaced even by
        // a null or empty result, but the grid is only refreshed, and its add tile shown, when at
        // least one item came back.
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectedMedia = resultList;
            if (selectedMedia != null && selectedMedia.size() > 0) {
                gridAdapter.setAddImageHide(false);
                gridAdapter.setList(selectedMedia);
                gridAdapter.notifyDataSetChanged();
            }
        }

        // Results reaching the single-item form are ignored.
        @Override
        public void onSelectSuccess(LocalMedia media) {
        }
    };

    /**
     * 打开图库
     */
    private void openGallery() {
        // Unlike the grid's add tile, this call passes no current selection to the picker.
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(1)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectResultCallback);
    }

    /**
     * 添加照片点击事件
     */
    private GridImageAdapter.onAddPicClickListener addPicListener = new GridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick(int type, int position) {//点击删除/添加图片
            // Type 0 reopens the picker seeded with selectedMedia. Type 1 removes the photo at
            // that position and animates its removal, and when the list becomes empty the add tile
            // is hidden again with a full refresh. Other types are ignored.
            switch (type) {
                case 0:
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedMedia)
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(PictureActivity.this, selectResultCallback);
                    break;
                case 1:
                    selectedMedia.remove(position);
                    gridAdapter.notifyItemRemoved(position);
                    if (selectedMedia.size() == 0) {
                        gridAdapter.setAddImageHide(true);
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击预览图片
     */
    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Preview opens at the tapped position within the current selection.
            PictureConfig.getInstance().externalPicturePreview(PictureActivity.this, position, selectedMedia);
        }
    };
}
