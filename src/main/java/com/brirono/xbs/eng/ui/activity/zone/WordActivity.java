/*
 * Lets a logged-in user compose a community post made of text, up to three labels and picked
 * photos, and submit it to the server. A send click checks the text and the login state. It then
 * either posts the text at once or first uploads the compressed photos to cloud storage and posts
 * their returned URLs. Labels come back from LabelActivity through onActivityResult under request
 * code 100. Photos arrive through the picker callback into selectedMedia, which the grid adapter
 * shows and edits. After a successful submit it broadcasts a "refresh" message, opens the
 * completion screen and finishes.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every tappable view it wires in onCreate, and dispatches on the
 * view id in onClick.
 */
public class WordActivity extends AppBaseActivity implements View.OnClickListener {
    private EditText editWord;
    private GridImageAdapter imageAdapter;
    private FlowView labelFlow;
    private TextView editButton;
    private TextView addLabelView;
    /**
     * Captured from the edit box on the send click, then read by both submit paths, including
     * submitWithImages, which runs only after the asynchronous upload completes.
     */
    private String wordText;
    /**
     * Replaced wholesale by each picker result and handed to the grid adapter. Deletions remove
     * from this list by the adapter's position, and preview reads from it.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Starts empty and is replaced by whatever LabelActivity returns, so it can become null. Both
     * submit methods check for null before reading it.
     */
    private ArrayList<String> labels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);

        // Created before any listener can fire, so the first send click and the first label screen
        // launch never see a null list.
        labels = new ArrayList<>();
        selectedMedia = new ArrayList<>();
        findViewById(R.id.tv_cancel_send).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        editWord = (EditText) findViewById(R.id.edit_word);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_photo);
        // A span count of 1 with horizontal orientation lays the picked photos out as a single
        // scrolling row.
        ImageGridLayoutManager manager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        imageAdapter = new GridImageAdapter(this, addPicListener);
        // Nine matches the nine image slots that submitWithImages can fill.
        imageAdapter.setSelectMax(9);
        imageAdapter.setAddImage(R.drawable.add_img2);
        // The add tile starts hidden; the photo icon wired below opens the picker until at least
        // one photo is picked.
        imageAdapter.setAddImageHide(true);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        imageAdapter.setOnItemClickListener(itemClickListener);
        rv.setAdapter(imageAdapter);

        labelFlow = (FlowView) findViewById(R.id.fv_label);

        editButton = (TextView) findViewById(R.id.edit_btn);
        addLabelView = (TextView) findViewById(R.id.tv_add_label);

        findViewById(R.id.icon_photo).setOnClickListener(this);
        editButton.setOnClickListener(this);
        addLabelView.setOnClickListener(this);
    }

    /**
     * Clears the flow view and inflates one label item per entry, so calling it again replaces the
     * shown labels instead of appending to them.
     */
    private void showLabels(ArrayList<String> list) {
        labelFlow.removeAllViews();
        TextView[] tvs = new TextView[list.size()];
        ImageView[] iVs = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.item_labelview2, labelFlow, false);
            TextView labelView = (TextView) rootView.findViewById(R.id.tv_label);
            ImageView deleteView = (ImageView) rootView.findViewById(R.id.iv_delete);
            labelView.setText(list.get(i));
            labelFlow.addView(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_send:
                finish();
                break;
            case R.id.btn_send:
                // Trimming makes whitespace-only input count as empty. The value goes into a field
                // because the image path reads it later, asynchronously.
                wordText = editWord.getText().toString().trim();
                if (isEmpty(wordText)) {
                    showToast("文字不能为空");
                    return;
                }

                // When the static login flag is false, only the login dialog is shown and nothing
                // is sent.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    // A null or empty selection takes the text-only request; any photos take the
                    // upload-first path.
                    if (selectedMedia == null || selectedMedia.size() == 0) {
                        submitText();
                    } else {
                        uploadAndSubmit();
                    }
                }
                break;
            case R.id.icon_photo:
                openPhotoPicker();
                break;
            // Both the edit button and the add-label prompt open the same label editor.
            case R.id.edit_btn:
            case R.id.tv_add_label:
                Intent intent = new Intent(this, LabelActivity.class);
                // Passes the current labels so the editor starts from them. Request code 100 must
                // match the check in onActivityResult.
                intent.putStringArrayListExtra("LABEL", labels);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    /**
     * Posts a text-only entry. Upload type "1" marks this path, and "2" marks the one with images.
     */
    private void submitText() {
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setuploadType("1");
        // Labels go into fixed slots by position. For example, ["a", "b"] takes case 2 and sets
        // label1 to "a" and label2 to "b". Any size above three falls to default and sets no
        // label.
        if (labels != null && labels.size() != 0) {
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
                default:
                    break;
            }
        }
        communityMilieu.setMilieuText(wordText);

        // Both submit paths post to the same endpoint with the same body type and differ only in
        // the fields they set.
        BeanRequest<Void> request = new BeanRequest("/a/u/communityLogin/submitCommunityMilieu", RequestMethod.POST, Void.class);
        request.setRequestBody(communityMilieu);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                // The raw result is cast to the typed response before being handed to the success
                // handling below.
                handleSuccess((BaseResp<Void>) result);
            }

            public void handleSuccess(BaseResp<Void> result) {
                stopProgress();
                // Broadcasts a "refresh" message on the default event bus so that any subscribed
                // screen can reload.
                EventBus.getDefault().post(new BusMsg("refresh"));
                Intent intent = new Intent(WordActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                // Finishing after opening the completion screen means Back does not return to the
                // filled-in compose form.
                finish();
            }

            @Override
            public void onFailed(String code, String message) {
                // On failure only the progress indicator is dismissed. The screen stays open with
                // the text, labels and photos intact, so the user can send again.
                stopProgress();
            }
        });
    }

    /**
     * Shows progress here. It is dismissed either by the submit listener in submitWithImages or by
     * the upload error path below.
     */
    private void uploadAndSubmit() {
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            // Each file is built from the picker's compressed path, not the original.
            CloudFile file = new CloudFile(1, media.getCompressPath(), "");
            files.add(file);
        }

        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, AppState.userId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> resultFiles) {
                        // Runs once the uploader reports its result files. The progress indicator
                        // stays up through the follow-on submit.
                        submitWithImages(resultFiles);
                    }

                    @Override
                    public void onFileSaved(String errorMsg) {
                        // Hiding progress and showing a toast both touch the UI, so they are
                        // posted to the UI thread.
                        WordActivity.this.runOnUiThread(() -> showError(errorMsg));
                    }

                    private void showError(String errorMsg) {
                        stopProgress();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onProgress(int total, int progress) {

                    }
                });
    }

    /**
     * Posts an entry with images, marked by upload type "2". It is called from the upload listener
     * with the uploaded files in their returned order.
     */
    private void submitWithImages(List<CloudFile> resultFiles) {
        CommunityMilieu communityMilieu = new CommunityMilieu();
        communityMilieu.setuploadType("2");
        // The label mapping is the same as in submitText: only sizes 1 to 3 fill slots.
        if (labels != null && labels.size() != 0) {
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
                default:
                    break;
            }
        }
        // Uploaded URLs fill image slots in list order. For example, three files take case 3 and
        // set Img1 to Img3 from indexes 0 to 2. Counts from 1 to 9 are mapped, and any other count
        // sets no image.
        if (resultFiles != null && resultFiles.size() > 0) {
            switch (resultFiles.size()) {
                case 1:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    break;
                case 2:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    break;
                case 3:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    break;
                case 4:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    break;
                case 5:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    communityMilieu.setMilieuImg5(new SysFileMeta(resultFiles.get(4).getNewUrl()));
                    break;
                case 6:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    communityMilieu.setMilieuImg5(new SysFileMeta(resultFiles.get(4).getNewUrl()));
                    communityMilieu.setMilieuImg6(new SysFileMeta(resultFiles.get(5).getNewUrl()));
                    break;
                case 7:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    communityMilieu.setMilieuImg5(new SysFileMeta(resultFiles.get(4).getNewUrl()));
                    communityMilieu.setMilieuImg6(new SysFileMeta(resultFiles.get(5).getNewUrl()));
                    communityMilieu.setMilieuImg7(new SysFileMeta(resultFiles.get(6).getNewUrl()));
                    break;
                case 8:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    communityMilieu.setMilieuImg5(new SysFileMeta(resultFiles.get(4).getNewUrl()));
                    communityMilieu.setMilieuImg6(new SysFileMeta(resultFiles.get(5).getNewUrl()));
                    communityMilieu.setMilieuImg7(new SysFileMeta(resultFiles.get(6).getNewUrl()));
                    communityMilieu.setMilieuImg8(new SysFileMeta(resultFiles.get(7).getNewUrl()));
                    break;
                case 9:
                    communityMilieu.setMilieuImg1(new SysFileMeta(resultFiles.get(0).getNewUrl()));
                    communityMilieu.setMilieuImg2(new SysFileMeta(resultFiles.get(1).getNewUrl()));
                    communityMilieu.setMilieuImg3(new SysFileMeta(resultFiles.get(2).getNewUrl()));
                    communityMilieu.setMilieuImg4(new SysFileMeta(resultFiles.get(3).getNewUrl()));
                    communityMilieu.setMilieuImg5(new SysFileMeta(resultFiles.get(4).getNewUrl()));
                    communityMilieu.setMilieuImg6(new SysFileMeta(resultFiles.get(5).getNewUrl()));
                    communityMilieu.setMilieuImg7(new SysFileMeta(resultFiles.get(6).getNewUrl()));
                    communityMilieu.setMilieuImg8(new SysFileMeta(resultFiles.get(7).getNewUrl()));
                    communityMilieu.setMilieuImg9(new SysFileMeta(resultFiles.get(8).getNewUrl()));
                    break;
                default:
                    break;
            }
        }
        // Uses the text captured on the send click, not the current content of the edit box.
        communityMilieu.setMilieuText(wordText);

        // Shares the endpoint with submitText; only the fields set above differ.
        BeanRequest<Void> request = new BeanRequest("/a/u/communityLogin/submitCommunityMilieu", RequestMethod.POST, Void.class);
        request.setRequestBody(communityMilieu);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                handleSuccess((BaseResp<Void>) result);
            }

            public void handleSuccess(BaseResp<Void> result) {
                // The success path matches submitText's: dismiss progress, broadcast a refresh,
                // open the completion screen and finish.
                stopProgress();
                EventBus.getDefault().post(new BusMsg("refresh"));
                Intent intent = new Intent(WordActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 1);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String code, String message) {
                // Dismisses the progress that uploadAndSubmit started and leaves the form as it
                // was.
                stopProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent, for example when the label screen is left without setting
        // one, changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            // The field is overwritten before the check, so a missing extra leaves labels null,
            // which both submit methods guard against.
            labels = data.getStringArrayListExtra("LABEL");
            if (labels == null || labels.size() == 0) {
                return;
            }
            // Swaps the add-label prompt for the label flow and the edit button once at least one
            // label exists.
            addLabelView.setVisibility(View.GONE);
            labelFlow.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            showLabels(labels);
        }
    }

    /**
     * Builds fresh options without the current selection. The add tile in the grid, by contrast,
     * passes selectedMedia so the picker starts from it.
     */
    private void openPhotoPicker() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(1)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, selectResultCallback);
    }

    /**
     * 添加图片返回
     */
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {

        // The picker returns the full selection, which replaces the previous list instead of
        // extending it.
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectedMedia = resultList;
            // Only a non-empty result reveals the add tile and rebinds the grid. A null result
            // still sets the field, and the send click then treats it as no photos.
            if (selectedMedia != null && selectedMedia.size() > 0) {
                imageAdapter.setAddImageHide(false);
                imageAdapter.setList(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            }
        }

        // The single-item callback is left empty; this screen relies on the list result above.
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    /**
     * 添加/删除图片回调接口
     */
    private GridImageAdapter.onAddPicClickListener addPicListener = new GridImageAdapter.onAddPicClickListener() {
        // Type 0 is the add tile and type 1 is a delete tap on the photo at the given position.
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0:
                    // 进入相册
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedMedia)
                            .create();
                    // Because the current selection is preset, the list returned to
                    // selectResultCallback is the whole new selection.
                    PictureConfig.getInstance().init(options).openPhoto(WordActivity.this, selectResultCallback);
                    break;
                case 1:
                    // 删除图片
                    selectedMedia.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    // When the last photo goes, the add tile is hidden again and the whole grid is
                    // refreshed to match the starting state.
                    if (selectedMedia.size() == 0) {
                        imageAdapter.setAddImageHide(true);
                        imageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 图片预览回调接口
     */
    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // Previews the full selection, starting at the tapped photo's position.
            PictureConfig.getInstance().externalPicturePreview(WordActivity.this, position, selectedMedia);
        }
    };
}
