/*
 * Collects three identity photos (front, back, and one held by the user), filling the slots first
 * from stored URLs in a "USER_INFO" extra. Tapping an empty slot opens a single-image picker, and
 * tapping a filled slot opens a full-screen preview. On next step, each slot must have a current
 * or stored image. The three files are uploaded in a fixed order, the resulting URLs are sent with
 * a PUT marked "add" or "edit", and on success the flow moves on to CityServiceActivity with the
 * same type and org id. Each slot's CloudFile holds two paths: the image it shows now, and the
 * server URL it started with.
 */
package com.brirono.xbs.eng.ui.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class UpFranchiseeInfo1Activity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Join type and org id are not used on this screen. They are passed through to
     * CityServiceActivity after the save.
     */
    private String type;

    private String orgId;

    /**
     * User id from the "USER_ID" extra, passed to the uploader with its token parameters.
     */
    private String userId;

    /**
     * path is what the slot shows now, either a local compressed file or a stored URL. lastUrl is
     * the URL loaded at start and decides between "add" and "edit".
     */
    private CloudFile frontFile;

    private CloudFile backFile;

    private CloudFile groupFile;

    private ImageView frontImageView;

    private ImageView backImageView;

    private ImageView groupImageView;

    private ImageView frontDeleteView;

    private ImageView backDeleteView;

    private ImageView groupDeleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_franchisee1);

        initViews();
        loadUserInfo();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView textView = findViewById(R.id.tv_center);
        textView.setText("上传个人信息");
        textView.setOnClickListener(this);
        textView = findViewById(R.id.tv_right);
        textView.setText("下一步");
        textView.setOnClickListener(this);

        frontImageView = findViewById(R.id.iv_img1);
        frontDeleteView = findViewById(R.id.iv_delete1);
        backImageView = findViewById(R.id.iv_img2);
        backDeleteView = findViewById(R.id.iv_delete2);
        groupImageView = findViewById(R.id.iv_img3);
        groupDeleteView = findViewById(R.id.iv_delete3);

        frontImageView.setOnClickListener(this);
        frontDeleteView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backDeleteView.setOnClickListener(this);
        groupImageView.setOnClickListener(this);
        groupDeleteView.setOnClickListener(this);
    }

    private void loadUserInfo() {
        type = getIntent().getStringExtra("TYPE");
        orgId = getIntent().getStringExtra("ORG_ID");
        userId = getIntent().getStringExtra("USER_ID");
        SysUserExtendInfo userInfo = (SysUserExtendInfo) getIntent().getSerializableExtra("USER_INFO");

        // Created before the null check, so the click handlers and submitPhotos always have
        // objects, even when no user info was passed.
        frontFile = new CloudFile();
        backFile = new CloudFile();
        groupFile = new CloudFile();

        if (userInfo == null) {
            return;
        }

        SysFileMeta sysFileMeta = userInfo.getFrontIdcard();
        if (sysFileMeta != null) {
            String url = sysFileMeta.getFileContent();
            if (!TextUtils.isEmpty(url)) {
                // Setting both fields to the stored URL marks the slot as filled and keeps the old
                // URL for an "edit" save.
                frontFile.setPath(url);
                frontFile.setLastUrl(url);
                Glide.with(this).load(url).centerCrop().into(frontImageView);
                frontDeleteView.setVisibility(View.VISIBLE);
            }
        }

        sysFileMeta = userInfo.getBackIdcard();
        if (sysFileMeta != null) {
            String url = sysFileMeta.getFileContent();
            if (!TextUtils.isEmpty(url)) {
                backFile.setPath(url);
                backFile.setLastUrl(url);
                Glide.with(this).load(url).centerCrop().into(backImageView);
                backDeleteView.setVisibility(View.VISIBLE);
            }
        }

        sysFileMeta = userInfo.getGroupIdcard();
        if (sysFileMeta != null) {
            String url = sysFileMeta.getFileContent();
            if (!TextUtils.isEmpty(url)) {
                groupFile.setPath(url);
                groupFile.setLastUrl(url);
                Glide.with(this).load(url).centerCrop().into(groupImageView);
                groupDeleteView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submitPhotos();
                break;
            case R.id.iv_img1:
                // A slot with no path opens the picker. Otherwise its current image opens in the
                // preview.
                String path = frontFile.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(1, frontImageView, frontDeleteView);
                } else {
                    previewImage(path);
                }
                break;
            case R.id.iv_img2:
                path = backFile.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(2, backImageView, backDeleteView);
                } else {
                    previewImage(path);
                }
                break;
            case R.id.iv_img3:
                path = groupFile.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(3, groupImageView, groupDeleteView);
                } else {
                    previewImage(path);
                }
                break;
            case R.id.iv_delete1:
                frontImageView.setImageResource(R.drawable.ic_add_img);
                frontDeleteView.setVisibility(View.GONE);
                // Only path is cleared and lastUrl is kept. A slot that started with a stored
                // image therefore still passes the check in submitPhotos, and the next tap opens
                // the picker.
                frontFile.setPath(null);
                break;
            case R.id.iv_delete2:
                backImageView.setImageResource(R.drawable.ic_add_img);
                backDeleteView.setVisibility(View.GONE);
                backFile.setPath(null);
                break;
            case R.id.iv_delete3:
                groupImageView.setImageResource(R.drawable.ic_add_img);
                groupDeleteView.setVisibility(View.GONE);
                groupFile.setPath(null);
                break;
        }
    }

    /**
     * The int argument picks the slot: 1 is front, 2 is back, 3 is group. It hides the type field
     * inside this method.
     */
    public void getImage(int type, ImageView imageView, ImageView deleteView) {
        FunctionOptions options = new FunctionOptions
                .Builder()
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia resultMedia) {
                // Only the compressed path is used. An empty one leaves the slot and its delete
                // icon unchanged.
                String path = resultMedia.getCompressPath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                Glide.with(UpFranchiseeInfo1Activity.this).load(path).centerCrop().into(imageView);
                deleteView.setVisibility(View.VISIBLE);
                // The slot's path is set only after the image is shown. Until then, tapping the
                // slot still opens the picker.
                switch (type) {
                    case 1:
                        frontFile.setPath(path);
                        break;
                    case 2:
                        backFile.setPath(path);
                        break;
                    case 3:
                        groupFile.setPath(path);
                        break;
                }
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultMedias) {

            }
        });
    }

    /**
     * Wraps the single path in a list under "image_urls" for the preview screen.
     */
    private void previewImage(@NonNull String path) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("image_index", 1);
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        intent.putExtra("image_urls", images);
        startActivity(intent);
    }

    private void submitPhotos() {
        // A slot counts as filled when either its current path or its stored URL is non-null. The
        // checks run in slot order and stop at the first gap.
        if (frontFile.getPath() == null && frontFile.getLastUrl() == null) {
            showToast("请选择正面身份证照片");
            return;
        }
        if (backFile.getPath() == null && backFile.getLastUrl() == null) {
            showToast("请选择反面身份证照片");
            return;
        }
        if (groupFile.getPath() == null && groupFile.getLastUrl() == null) {
            showToast("请选择手持份证照片");
            return;
        }
        // The progress view stays up until the save request returns, or until onFileSaved reports
        // a message.
        startProgress("请等待");
        ArrayList<CloudFile> files = new ArrayList<>();
        // The order front, back, group matters. saveUserPhotos reads the uploaded files back by
        // index 0, 1 and 2.
        files.add(frontFile);
        files.add(backFile);
        files.add(groupFile);
        CloudUploader.getInstance()//
                .setTokenParams(2, 3, 3, userId)//
                .setFiles(files)//
                .upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int position, int progress) {

                    }

                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        // The uploaded files, now carrying new URLs, go on to the metadata save.
                        saveUserPhotos(files);
                    }

                    @Override
                    public void onFileSaved(String result) {
                        // Posted to the UI thread because it stops the progress view and shows a
                        // toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(result);
                            }
                        });
                    }
                });
    }

    /**
     * Builds metadata only for slots that got a new URL, and leaves the others unset. With no
     * stored URL the entry is marked "add". Otherwise it is "edit" and carries the old URL. For
     * example, front stored "u1" and uploaded "u2" gives SysFileMeta("u2", "u1", "edit").
     */
    private void saveUserPhotos(List<CloudFile> files) {
        SysUserExtendInfo userExtendInfo = new SysUserExtendInfo();
        CloudFile file = files.get(0);
        String newUrl = file.getNewUrl();
        String lastUrl = file.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                userExtendInfo.setFrontIdcard(new SysFileMeta(newUrl, "", "add"));
            } else {
                userExtendInfo.setFrontIdcard(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }
        file = files.get(1);
        newUrl = file.getNewUrl();
        lastUrl = file.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                userExtendInfo.setBackIdcard(new SysFileMeta(newUrl, "", "add"));
            } else {
                userExtendInfo.setBackIdcard(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }
        file = files.get(2);
        newUrl = file.getNewUrl();
        lastUrl = file.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                userExtendInfo.setGroupIdcard(new SysFileMeta(newUrl, "", "add"));
            } else {
                userExtendInfo.setGroupIdcard(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }

        // The PUT sends only the three photo fields set above.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/putJoinUserPhoto", RequestMethod.PUT, Void.class);
        request.setRequestBody(userExtendInfo);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                handleResponse((BaseResp) o);
            }

            public void handleResponse(BaseResp<Void> response) {
                // On success the progress view is closed and the next step opens with the same
                // type and org id. This screen then finishes so back does not return to it.
                stopProgress();
                Intent intent = new Intent(UpFranchiseeInfo1Activity.this, CityServiceActivity.class);
                intent.putExtra("TYPE", type);
                intent.putExtra("ORG_ID", orgId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String what, String message) {
                // On failure only the progress view is closed, so the user stays here and can
                // press next again.
                stopProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any upload started by submitPhotos before the screen is destroyed.
        CloudUploader.getInstance().cancel();
        System.gc();
        super.onDestroy();
    }
}
