/*
 * Builds a photo post: the user picks up to nine photos, adds an optional description and labels,
 * and sends. On send, the photos go to CloudUploader, and its returned URLs are copied into a
 * CommunityMilieu that is posted to the server. After that a refresh message goes out on EventBus
 * and the completion screen opens. selectedMedia is shared by the picker callback, the adapter's
 * delete and preview handlers and the upload step. labels is filled only by the LabelActivity
 * result and is read both when showing chips and when submitting. The picker opens as soon as the
 * screen is created.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
 * Description: 相册
 */

public class AlbumActivity extends AppBaseActivity implements View.OnClickListener{
    private GridImageAdapter photoAdapter;
    /**
     * Replaced wholesale by whatever list the picker returns; the delete handler removes items
     * from it by adapter position, so it must stay in the same order as the grid.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Stays null until LabelActivity returns a result, so the first label request sends a null
     * extra.
     */
    private ArrayList<String> labels;
    private EditText descriptionEdit;
    private TextView addLabelText;
    private FlowView labelFlow;
    private Button labelEditButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photo);
        selectedMedia = new ArrayList<>();
        ImageGridLayoutManager gridLayoutManager = new ImageGridLayoutManager(this, 1, 0, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new GridImageAdapter(this, addPicClickListener);
        // Nine is also the largest count that submitMilieu maps into image slots.
        photoAdapter.setSelectMax(9);
        photoAdapter.setAddImage(R.drawable.add_img2);   //设置添加按钮资源
        // The add tile starts hidden; it is shown once a non-empty selection arrives and hidden
        // again when the last photo is deleted.
        photoAdapter.setAddImageHide(true);
        photoAdapter.setDeleteImage(R.drawable.delete_img1);   //设置删除按钮资源
        photoAdapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(photoAdapter);
        descriptionEdit = (EditText) findViewById(R.id.edit_picture);
        addLabelText = (TextView) findViewById(R.id.tv_add_label);
        labelFlow = (FlowView) findViewById(R.id.fv_label);
        labelEditButton = (Button) findViewById(R.id.edit_btn);
        addLabelText.setOnClickListener(this);
        labelEditButton.setOnClickListener(this);

        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        findViewById(R.id.icon_photo).setOnClickListener(this);
        findViewById(R.id.picture_send).setOnClickListener(this);

        openPhotoPicker();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_label :
            // Both the add-label text and the edit button open the label screen with the current
            // labels; request code 140 is the one onActivityResult handles.
            case R.id.edit_btn:
                Intent intent = new Intent(this, LabelActivity.class);
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 140);
                break;
            case R.id.picture_send:
                // Sending requires at least one selected photo; with none, only a toast is shown.
                if (selectedMedia.size() == 0) {
                    showToast("至少上传一张照片");
                    return;
                }
                uploadPictures();
                break;
            case R.id.tv_cancel_send:
                finish();
                break;
            case R.id.icon_photo:
                openPhotoPicker();
                break;
        }
    }

    /**
     * 云上传图片
     */
    private void uploadPictures(){
        // The progress dialog is stopped on an upload error, on request success and on request
        // failure.
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        for(LocalMedia media : selectedMedia){
            // Each photo is uploaded from its compressed path, not its original path.
            files.add(new CloudFile(1, media.getCompressPath(), ""));
        }
        // The uploader is a shared instance set up with token parameters and this file list on
        // each call; its callbacks drive the rest of the send.
        CloudUploader.getInstance().setTokenParams(2, 3, 3, AppState.userId).setFiles(files).upload(new CloudFileListener() {
            @Override
            public void onFilesLoaded(final List<CloudFile> cloudFiles) {
                // Uploaded files go straight into building and posting the record; only the error
                // path below switches to the UI thread.
                submitMilieu(cloudFiles);
            }

            @Override
            public void onProgress(int percentage, int preCount) {

            }

            @Override
            public void onFileSaved(final String error) {
                // The toast and the progress stop run through runOnUiThread, so they work even if
                // this callback is invoked off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(error);
                        stopProgress();
                    }
                });

            }
        });
    }

    private void submitMilieu(List<CloudFile> cloudFiles){
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setuploadType("2");
        String milieuDescription = descriptionEdit.getText().toString();
        // An empty description is replaced by the user's name followed by a fixed phrase.
        communityMilieu.setMilieuText(isEmpty(milieuDescription)
         ? AppState.userName + "发表了动态": milieuDescription);
        // Slots are filled in order from the returned list, so three files set Img1 to Img3 from
        // indices 0 to 2 and leave Img4 to Img9 unset. With no default branch, an empty list or
        // one longer than nine sets no image.
        switch (cloudFiles.size()) {
            case 1:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                break;
            case 2:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                break;
            case 3:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                break;
            case 4:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                break;
            case 5:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                communityMilieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                break;
            case 6:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                communityMilieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                communityMilieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                break;
            case 7:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                communityMilieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                communityMilieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                communityMilieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                break;
            case 8:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                communityMilieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                communityMilieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                communityMilieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                communityMilieu.setMilieuImg8(new SysFileMeta(cloudFiles.get(7).getNewUrl()));
                break;
            case 9:
                communityMilieu.setMilieuImg1(new SysFileMeta(cloudFiles.get(0).getNewUrl()));
                communityMilieu.setMilieuImg2(new SysFileMeta(cloudFiles.get(1).getNewUrl()));
                communityMilieu.setMilieuImg3(new SysFileMeta(cloudFiles.get(2).getNewUrl()));
                communityMilieu.setMilieuImg4(new SysFileMeta(cloudFiles.get(3).getNewUrl()));
                communityMilieu.setMilieuImg5(new SysFileMeta(cloudFiles.get(4).getNewUrl()));
                communityMilieu.setMilieuImg6(new SysFileMeta(cloudFiles.get(5).getNewUrl()));
                communityMilieu.setMilieuImg7(new SysFileMeta(cloudFiles.get(6).getNewUrl()));
                communityMilieu.setMilieuImg8(new SysFileMeta(cloudFiles.get(7).getNewUrl()));
                communityMilieu.setMilieuImg9(new SysFileMeta(cloudFiles.get(8).getNewUrl()));
                break;
        }

        // Up to three labels are copied into Label1 to Label3 in list order; any other size sets
        // none.
        if(labels != null && labels.size() != 0){
            switch (labels.size()) {
            case 1:
                communityMilieu.setLabel1(labels.get(0));
                break;
            case 2:
                communityMilieu.setLabel1(labels.get(0));
                communityMilieu.setLabel2(labels.get(1));
                break;
            case 3:
                communityMilieu.setLabel1(labels.get(0));
                communityMilieu.setLabel2(labels.get(1));
                communityMilieu.setLabel3(labels.get(2));
                break;
            }
        }

        BeanRequest<Void> request = new BeanRequest<>("/a/u/communityLogin/submitCommunityMilieu", RequestMethod.POST, Void.class);
        // The whole CommunityMilieu object is the POST body.
        request.setRequestBody(communityMilieu);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
                // Subscribers listening for the "refresh" message can reload, and the completion
                // screen is opened with both type extras set to 1 before this screen closes.
                EventBus.getDefault().post(new BusMsg("refresh"));
                Intent intent = new Intent(AlbumActivity.this, CommitOverActivity.class);
                intent.putExtra("SUCCESS_TYPE", 1);
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String resultCode, String message) {
                // On failure only the progress dialog is dismissed, so the selection and text
                // remain for another try.
                stopProgress();
            }
        });
    }

    /**
     * Description: 打开相册
     */
    private void openPhotoPicker(){
        // These options carry no prior selection, so opening the picker here (on create and from
        // the photo icon) starts fresh, unlike the add tile, which passes selectedMedia back in.
        FunctionOptions options = new FunctionOptions.Builder().setSelectMode(1).create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectResultCallback);
    }

    //点击添加图片跳转
    private GridImageAdapter.onAddPicClickListener addPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 reopens the picker with the current selection preselected; type 1 deletes the
            // photo at the given adapter position.
            switch (type) {
                case 0: //打开相册
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedMedia) //已选中的数据
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(AlbumActivity.this, selectResultCallback);
                    break;
                case 1: //删除图片
                    // The item is removed from the list before the adapter is told; when the list
                    // becomes empty, the add tile is hidden and the whole grid is refreshed.
                    selectedMedia.remove(position);
                    photoAdapter.notifyItemRemoved(position);
                    if(selectedMedia.size() == 0){
                        photoAdapter.setAddImageHide(true);
                        photoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> localMediasCallback) {
            // The field takes the returned list even if it is null or empty, but the adapter is
            // updated only for a non-empty result.
            selectedMedia = localMediasCallback;
            if(selectedMedia != null && selectedMedia.size() > 0){
                photoAdapter.setAddImageHide(false);
                photoAdapter.setList(selectedMedia);
                photoAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia localMedia) {

        }
    };

    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            //预览图片
            PictureConfig.getInstance().externalPicturePreview(AlbumActivity.this, position, selectedMedia);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored for every request code.
        if(data == null){
            return;
        }
        switch (requestCode) {
            case 140:
                // The field takes the returned list before the emptiness check, so an empty result
                // clears the labels that will be submitted while the chips already shown stay on
                // screen.
                labels = data.getStringArrayListExtra("LABEL");
                if(labels == null || labels.size() == 0){
                    return;
                }
                // The add-label text gives way to the chip area and the edit button once labels
                // exist.
                addLabelText.setVisibility(View.GONE);
                labelFlow.setVisibility(View.VISIBLE);
                labelEditButton.setVisibility(View.VISIBLE);
                showLabels(labels);
                break;
        }
    }

    private void showLabels(ArrayList<String> labels){
        // Old chips are removed first, so each result replaces the shown labels instead of adding
        // to them.
        labelFlow.removeAllViews();
        TextView[] tvLabel = new TextView[labels.size()];
        ImageView[] ivLabelDeletes = new ImageView[labels.size()];
        for (int m = 0 ; m <labels.size(); m++) {

            // Inflated with attachToRoot false so that the addView call below adds each chip to
            // the flow exactly once.
            View rootView = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            TextView textLabel = (TextView) rootView.findViewById(R.id.tv_label);
            ImageView imageDelete = (ImageView) rootView.findViewById(R.id.iv_delete);
            textLabel.setText(labels.get(m));
            tvLabel[m] = textLabel;
            ivLabelDeletes[m] = imageDelete;

            labelFlow.addView(rootView);
        }
    }
}
