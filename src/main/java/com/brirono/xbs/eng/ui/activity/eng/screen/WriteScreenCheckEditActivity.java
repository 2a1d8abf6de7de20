/*
 * Lets the user supply two photos for one screen of a bill, a lit-screen photo and a serial-number
 * photo, either editing a pair passed in through the intent or creating a new pair whose screen
 * number comes from the server. The visibility of each slot's delete icon is the shared state that
 * tells onClick and saveCheckPhotos whether that slot holds an image. Tapping a filled slot opens
 * a preview, and tapping an empty slot opens a single-photo picker that stores the local path.
 * Saving uploads both files through CloudUploader, then uploadPhotos turns the upload results into
 * add or edit attachments, PUTs them, and returns the updated ViewCheckPhoto to the caller with
 * result code 100.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.http.callback.HttpCallback;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.callback.UploadCallback;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.bean.ViewCheckPhoto;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteScreenCheckEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Each photo slot is an image view plus a delete icon; a visible delete icon means the slot is
     * filled.
     */
    private ImageView workImageView, workDeleteView;//点亮
    private ImageView numImageView, numDeleteView;//序列号
    private TextView screenItemView, workTextView, numTextView;

    private ViewCheckPhoto checkPhoto;

    private String billId;
    /**
     * In edit mode this comes from the SCREEN_GROUP extra (default -1); in new mode it comes from
     * the server response. It feeds the labels, the PUT URL and the returned result.
     */
    private int screenGroup;// 是哪块屏

    private boolean isEdit;//是否编辑
    /**
     * The two ids are only read when building "edit" attachments in uploadPhotos.
     */
    private String viewLightId;//点亮id用来编辑判断
    private String viewLightUrl;//点亮旧网络图片
    private String serialCodeId;//序列号id用来编辑判断
    private String serialCodeUrl;//序列号旧网络图片
    /**
     * Both local paths stay null until pickPhoto sets them; while null, the old network URL is
     * used in their place for preview and for the returned result.
     */
    private String workPhotoPath;//屏幕点亮的截图，本地
    private String numPhotoPath;//屏幕序列号的截图，本地

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check_edit);
        // initViews must run first because loadData writes to the text and image views it looks
        // up.
        initViews();
        loadData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar)findView(R.id.toolbar));

        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("编辑");

        screenItemView = (TextView) findView(R.id.tv_screen_item);//第几块屏
        workImageView = (ImageView) findView(R.id.iv_screen_work);//屏幕点亮图片
        workDeleteView = (ImageView) findView(R.id.iv_delete_work);//删除按钮
        workTextView = (TextView) findView(R.id.tv_screen_work);
        numImageView = (ImageView) findView(R.id.iv_screen_num);//序列号图片
        numDeleteView = (ImageView) findView(R.id.iv_delete_num);//删除按钮
        numTextView = (TextView) findView(R.id.tv_screen_num);

        workImageView.setOnClickListener(this);//屏幕点亮拍照
        numImageView.setOnClickListener(this);//屏幕序列号拍照
        workDeleteView.setOnClickListener(this);//删除图片
        numDeleteView.setOnClickListener(this);

        findView(R.id.btn_save).setOnClickListener(this);//保存修改
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                this.finish();
                break;

            case R.id.iv_screen_work://选择图片
                // A filled slot is previewed rather than re-picked; the one-item list prefers the
                // newly picked local path over the old URL when editing.
                if(workDeleteView.getVisibility()==View.VISIBLE){
                    Intent mIntent = new Intent(this, PhotoViewActivity.class);
                    mIntent.putExtra("image_index", 1);
                    ArrayList<String> urlList = new ArrayList<>();
                    if(isEdit){
                        if(TextUtils.isEmpty(workPhotoPath)){
                            urlList.add(viewLightUrl);
                        }else{
                            urlList.add(workPhotoPath);
                        }
                    }else {
                        urlList.add(workPhotoPath);
                    }
                    mIntent.putExtra("image_urls", urlList);
                    startActivity(mIntent);
                }else{
                    // Index 1 makes pickPhoto store the result in workPhotoPath.
                    pickPhoto(1, workImageView, workDeleteView);
                }
                break;

            case R.id.iv_delete_work://删除
                // Only the icon and placeholder are reset; the stored paths and URLs keep their
                // values, and saveCheckPhotos refuses to save until a photo is picked again.
                workDeleteView.setVisibility(View.INVISIBLE);
                workImageView.setImageResource(R.drawable.btn_list_add_photos);
                break;

            case R.id.iv_screen_num:
                if(numDeleteView.getVisibility()==View.VISIBLE){
                    Intent mIntent = new Intent(this, PhotoViewActivity.class);
                    mIntent.putExtra("image_index", 1);
                    ArrayList<String> urlList = new ArrayList<>();
                    if(isEdit){
                        if(TextUtils.isEmpty(numPhotoPath)){
                            urlList.add(serialCodeUrl);
                        }else{
                            urlList.add(numPhotoPath);
                        }
                    }else {
                        urlList.add(numPhotoPath);
                    }
                    mIntent.putExtra("image_urls", urlList);
                    startActivity(mIntent);
                }else{
                    // Index 2 makes pickPhoto store the result in numPhotoPath.
                    pickPhoto(2, numImageView, numDeleteView);
                }
                break;

            case R.id.iv_delete_num://删除
                numDeleteView.setVisibility(View.INVISIBLE);
                numImageView.setImageResource(R.drawable.btn_list_add_photos);
                break;

            case R.id.btn_save://保存
                saveCheckPhotos();
                break;
        }
    }

    private void loadData() {
        billId = getIntent().getStringExtra("BILL_ID");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);

        if (isEdit) {//编辑
            checkPhoto = (ViewCheckPhoto) getIntent().getSerializableExtra("ViewCheckPhoto");
            // With no ViewCheckPhoto there is nothing to edit, so the activity closes at once.
            if(checkPhoto==null){
                finish();
                return;
            }
            RepairExecutedAttachment viewLight = checkPhoto.getViewLight();
            RepairExecutedAttachment serialCode = checkPhoto.getSerialCode();
            screenGroup = getIntent().getIntExtra("SCREEN_GROUP",-1);
            // For example, screenGroup 3 gives "第3块屏", "第3块屏点亮" and "第3块屏序列号".
            screenItemView.setText(String.format(Locale.CHINESE, "第%d块屏", screenGroup));
            workTextView.setText(String.format(Locale.CHINESE, "第%d块屏点亮", screenGroup));
            numTextView.setText(String.format(Locale.CHINESE, "第%d块屏序列号", screenGroup));
            //点亮
            viewLightId=viewLight.getId();
            viewLightUrl = viewLight.getFileContent();
            Glide.with(this).load(viewLightUrl).into(workImageView);
            workDeleteView.setVisibility(View.VISIBLE);
            //序列号
            serialCodeId=serialCode.getId();
            serialCodeUrl = serialCode.getFileContent();
            Glide.with(this).load(serialCodeUrl).into(numImageView);
            numDeleteView.setVisibility(View.VISIBLE);

        }else{//新建
            // New mode asks the server for this bill's next screen number; screenGroup stays 0 and
            // the labels stay unset until the response arrives.
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/addView/" + billId + "/9",
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String response, Call call, Response response1) {
                            try {
                                // The "data" value is cast straight to int and becomes the screen
                                // number.
                                screenGroup = (int) new JSONObject(response).get("data");
                                screenItemView.setText(String.format(Locale.CHINESE, "第%d块屏", screenGroup));
                                workTextView.setText(String.format(Locale.CHINESE, "第%d块屏点亮", screenGroup));
                                numTextView.setText(String.format(Locale.CHINESE, "第%d块屏序列号", screenGroup));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 选择图片
     */
    public void pickPhoto(final int index, final ImageView imageView, final ImageView deleteView) {
        // Per the comment this is single-select, so only the single-media callback below does any
        // work.
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)// 单选模式
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // 不作处理
            }

            @Override
            public void onSelectSuccess(LocalMedia media) {
                // The compressed file is preferred, falling back to the original path when none
                // was produced.
                String compressPath = media.getCompressPath();
                if(TextUtils.isEmpty(compressPath)){
                    compressPath = media.getPath();
                }

                // The image and delete icon are only updated for a non-empty path, but the path
                // field below is assigned either way.
                if (!isEmpty(compressPath)) {
                    Glide.with(WriteScreenCheckEditActivity.this).load(compressPath).centerCrop().into(imageView);
                    deleteView.setVisibility(View.VISIBLE);// 显示删除图标
                }

                // Index 1 is the lit-screen slot; any other value is treated as the serial-number
                // slot.
                if (index == 1) {
                    workPhotoPath = compressPath;
                } else {
                    numPhotoPath = compressPath;
                }
            }
        });
    }

    /**
     * 保存照片
     */
    private void saveCheckPhotos() {
        // Both checks read the delete icons, so a slot counts as filled whether it holds an old
        // network image or a new local one.
        if (workDeleteView.getVisibility()!=View.VISIBLE) {
            showToast("请选择屏点亮图片！");
            return;
        }
        if (numDeleteView.getVisibility()!=View.VISIBLE) {
            showToast("请选择屏序列号！");
            return;
        }

        showLoadingDialog("请等待...");

        // The order is relied on: uploadPhotos reads the lit-screen result at index 0 and the
        // serial-number result at index 1. Each CloudFile pairs the new local path with the old
        // URL, which is null in new mode.
        List<CloudFile> fileList = new ArrayList<>();
        CloudFile workFile = new CloudFile(1,workPhotoPath,viewLightUrl);
        fileList.add(workFile);
        CloudFile numFile = new CloudFile(1,numPhotoPath,serialCodeUrl);
        fileList.add(numFile);

        // On success the results go straight to uploadPhotos, which keeps the loading dialog until
        // the PUT finishes.
        CloudUploader.getInstance().setParams(2, 1, 7, billId).setFiles(fileList).upload(new UploadCallback() {
            @Override
            public void onProgress(int i, int status) {
                // 不显示进度
            }

            @Override
            public void onSuccess(List<CloudFile> files) {
                uploadPhotos(files);
            }

            @Override
            public void onError(String message) {
                // The dialog and toast are posted to the UI thread here.
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showToast(message);
                });
            }
        });
    }

    /**
     * Builds a partial ViewCheckPhoto per slot: an empty old URL gives an "add" with the new URL;
     * otherwise an "edit" is sent only when the new URL is non-empty and differs. For example,
     * editing and re-picking only the lit-screen photo sends a viewLight edit and leaves
     * serialCode unset.
     */
    private void uploadPhotos(List<CloudFile> files) {
        if (files != null) {
            ViewCheckPhoto editPhotos = new ViewCheckPhoto();
            CloudFile workFile = files.get(0);
            String workLastUrl = workFile.getLastUrl();
            String workNewUrl = workFile.getNewUrl();
            if(TextUtils.isEmpty(workLastUrl)){
                RepairExecutedAttachment workAttachment=new RepairExecutedAttachment(workNewUrl,"","add");
                editPhotos.setViewLight(workAttachment);
            }else{
                if(!TextUtils.isEmpty(workNewUrl)&&!workNewUrl.equals(workLastUrl)){
                    RepairExecutedAttachment workAttachment=new RepairExecutedAttachment(viewLightId,workNewUrl,workLastUrl,"edit");
                    editPhotos.setViewLight(workAttachment);
                }
            }

            CloudFile numFile = files.get(1);
            String numLastUrl = numFile.getLastUrl();
            String numNewUrl = numFile.getNewUrl();
            if(TextUtils.isEmpty(numLastUrl)){
                RepairExecutedAttachment numAttachment=new RepairExecutedAttachment(numNewUrl,"","add");
                editPhotos.setSerialCode(numAttachment);
            }else{
                if(!TextUtils.isEmpty(numNewUrl)&&!numNewUrl.equals(numLastUrl)){
                    RepairExecutedAttachment numAttachment=new RepairExecutedAttachment(serialCodeId,numNewUrl,numLastUrl,"edit");
                    editPhotos.setSerialCode(numAttachment);
                }
            }

            // The update is addressed by bill id and screen number, so a new pair must have
            // received screenGroup from the earlier GET.
            String reqUrl = "a/u/repairTaskBill/bigView/image/putCheckView/" + billId + "/" + screenGroup;
            apiClient.put(this, reqUrl, JsonUtils.toJson(editPhotos), new HttpCallback() {
                @Override
                public void onSuccess(String response, Call call, Response response1) {
                    dismissLoadingDialog();
                    Intent intent=new Intent();
                    intent.putExtra("SCREEN_GROUP",screenGroup);
                    // Edit mode updates the passed-in checkPhoto in place, using the local path
                    // when a photo was picked and the old URL otherwise, so the caller can redraw
                    // without reloading.
                    if (isEdit) {
                        intent.putExtra("IS_EDIT",isEdit);
                        RepairExecutedAttachment viewLight = checkPhoto.getViewLight();
                        if(TextUtils.isEmpty(workPhotoPath)){
                            viewLight.setFileContent(viewLightUrl);
                        }else{
                            viewLight.setFileContent(workPhotoPath);
                        }

                        RepairExecutedAttachment serialCode = checkPhoto.getSerialCode();
                        if(TextUtils.isEmpty(numPhotoPath)){
                            serialCode.setFileContent(serialCodeUrl);
                        }else{
                            serialCode.setFileContent(numPhotoPath);
                        }
                    }else {
                        // New mode builds the returned pair from the local paths tagged with
                        // screenGroup.
                        checkPhoto=new ViewCheckPhoto(new RepairExecutedAttachment(screenGroup,workPhotoPath),new RepairExecutedAttachment(screenGroup,numPhotoPath));
                    }
                    intent.putExtra("ViewCheckPhoto",checkPhoto);
                    // The caller reads SCREEN_GROUP, IS_EDIT and ViewCheckPhoto from this result.
                    setResult(100, intent);
                    finish();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // On failure the dialog closes and the activity stays open so the user can
                    // retry.
                    dismissLoadingDialog();
                    showResponseError(response);

                }
            });
        }
    }

}
