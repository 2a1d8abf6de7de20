/*
 * Edit form for four authentication photos: business licence, ID card front, ID card back and
 * hand-held ID card. Each slot owns an ImageView, a delete icon, a path string that decides
 * whether a tap picks or previews, and a CloudFile whose path is handed to the uploader and whose
 * lastUrl keeps the server URL loaded from the RECRUIT_AUTH extra. submit checks all four slots,
 * uploads the four CloudFiles through CloudUploader, and the onFilesLoaded callback hands the
 * result to saveAuthentication, which marks each new URL as "add" or "edit" and POSTs the record.
 * List positions 0 to 3 must be in the same slot order in submit and in saveAuthentication.
 */
package com.brirono.xbs.eng.ui.activity.resume;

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
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.resume.RecruitAuthentication;
import com.brirono.xbs.eng.bean.user.SysOrg;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：上传认证信息
 */

public class ResumeAuthInfoUpActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView businessLicenseImage;
    private ImageView idCardFrontImage;
    private ImageView idCardBackImage;
    private ImageView handIdCardImage;
    private ImageView deleteIcon1;
    private ImageView deleteIcon2;
    private ImageView deleteIcon3;
    private ImageView deleteIcon4;
    /**
     * Created in loadAuthentication before the intent check, so the delete, pick and submit
     * handlers can use them even when no record was passed.
     */
    private CloudFile businessLicenseFile;
    private CloudFile idCardFrontFile;
    private CloudFile idCardBackFile;
    private CloudFile handIdCardFile;

    private String authId;
    private String orgId;
    /**
     * Empty or null means the slot shows the add placeholder and a tap opens the picker; non-empty
     * means a tap previews that URL. Picking a new photo does not set these, so a slot that was
     * empty keeps opening the picker.
     */
    private String businessLicensePath;
    private String idCardFrontPath;
    private String idCardBackPath;
    private String handIdCardPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_auth_up);
        initViews();
        loadAuthentication();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView titleText = findViewById(R.id.tv_center);
        titleText.setText("上传认证信息");

        businessLicenseImage = findViewById(R.id.iv_img1);
        idCardFrontImage = findViewById(R.id.iv_img2);
        idCardBackImage = findViewById(R.id.iv_img3);
        handIdCardImage = findViewById(R.id.iv_img4);
        businessLicenseImage.setOnClickListener(this);
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);
        handIdCardImage.setOnClickListener(this);

        deleteIcon1 = findViewById(R.id.iv_delete1);
        deleteIcon2 = findViewById(R.id.iv_delete2);
        deleteIcon3 = findViewById(R.id.iv_delete3);
        deleteIcon4 = findViewById(R.id.iv_delete4);
        deleteIcon1.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        deleteIcon3.setOnClickListener(this);
        deleteIcon4.setOnClickListener(this);

        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_commit:
                submit();
                break;
            case R.id.iv_delete1:
                // Clearing the string sends the next tap to the picker. setPath(null) clears only
                // the upload path; a lastUrl loaded from the server stays, and submit's check also
                // accepts that.
                businessLicensePath = "";
                businessLicenseImage.setImageResource(R.drawable.ic_add_img);
                deleteIcon1.setVisibility(View.INVISIBLE);
                businessLicenseFile.setPath(null);
                break;
            case R.id.iv_delete2:
                idCardFrontPath = "";
                idCardFrontImage.setImageResource(R.drawable.ic_add_img);
                deleteIcon2.setVisibility(View.INVISIBLE);
                idCardFrontFile.setPath(null);
                break;
            case R.id.iv_delete3:
                idCardBackPath = "";
                idCardBackImage.setImageResource(R.drawable.ic_add_img);
                deleteIcon3.setVisibility(View.INVISIBLE);
                idCardBackFile.setPath(null);
                break;
            case R.id.iv_delete4:
                handIdCardPath = "";
                handIdCardImage.setImageResource(R.drawable.ic_add_img);
                deleteIcon4.setVisibility(View.INVISIBLE);
                handIdCardFile.setPath(null);
                break;
            case R.id.iv_img1:
                // TextUtils.isEmpty treats null and "" alike, so a slot never loaded and a deleted
                // slot both open the picker.
                if (TextUtils.isEmpty(businessLicensePath)) {
                    getImage(1, businessLicenseImage, deleteIcon1);
                } else {
                    previewImage(businessLicensePath);
                }
                break;
            case R.id.iv_img2:
                if (TextUtils.isEmpty(idCardFrontPath)) {
                    getImage(2, idCardFrontImage, deleteIcon2);
                } else {
                    previewImage(idCardFrontPath);
                }
                break;
            case R.id.iv_img3:
                if (TextUtils.isEmpty(idCardBackPath)) {
                    getImage(3, idCardBackImage, deleteIcon3);
                } else {
                    previewImage(idCardBackPath);
                }
                break;
            case R.id.iv_img4:
                if (TextUtils.isEmpty(handIdCardPath)) {
                    getImage(4, handIdCardImage, deleteIcon4);
                } else {
                    previewImage(handIdCardPath);
                }
                break;
        }
    }

    private void loadAuthentication() {
        // These must exist before the early return below, because every click handler and submit
        // dereferences them.
        businessLicenseFile = new CloudFile();
        idCardFrontFile = new CloudFile();
        idCardBackFile = new CloudFile();
        handIdCardFile = new CloudFile();

        RecruitAuthentication authentication = (RecruitAuthentication) getIntent()
                .getSerializableExtra("RECRUIT_AUTH");
        // With no extra the form starts empty: all slots show placeholders and authId stays null.
        if (authentication == null) {
            return;
        }
        // getOrg and the four file metas are dereferenced directly, so a passed record must carry
        // all of them.
        authId = authentication.getId();
        orgId = authentication.getOrg().getId();
        businessLicensePath = authentication.getBusinessLicencePath().getFileContent();
        idCardFrontPath = authentication.getIdCardFrontPath().getFileContent();
        idCardBackPath = authentication.getIdCardReversePath().getFileContent();
        handIdCardPath = authentication.getHandIdCardReversePath().getFileContent();

        // A prefilled slot gets the same server URL as both its path and its lastUrl, so submit
        // counts it as filled and its delete icon is shown.
        if (!TextUtils.isEmpty(businessLicensePath)) {
            businessLicenseFile.setPath(businessLicensePath);
            businessLicenseFile.setLastUrl(businessLicensePath);
            Glide.with(this).load(businessLicensePath).centerCrop().into(businessLicenseImage);
            deleteIcon1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(idCardFrontPath)) {
            idCardFrontFile.setPath(idCardFrontPath);
            idCardFrontFile.setLastUrl(idCardFrontPath);
            Glide.with(this).load(idCardFrontPath).centerCrop().into(idCardFrontImage);
            deleteIcon2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(idCardBackPath)) {
            idCardBackFile.setPath(idCardBackPath);
            idCardBackFile.setLastUrl(idCardBackPath);
            Glide.with(this).load(idCardBackPath).centerCrop().into(idCardBackImage);
            deleteIcon3.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(handIdCardPath)) {
            handIdCardFile.setPath(handIdCardPath);
            handIdCardFile.setLastUrl(handIdCardPath);
            Glide.with(this).load(handIdCardPath).centerCrop().into(handIdCardImage);
            deleteIcon4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择图片
     *
     * @param image 要替换的图片控件
     */
    public void getImage(final int index, final ImageView image, final ImageView deleteIcon) {
        // index 1 to 4 picks which CloudFile receives the chosen photo, in the same order as the
        // click cases; image and deleteIcon are the slot's views, updated in the callback.
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia resultMedia) {
                String compressPath = resultMedia.getCompressPath();
                // Only the compressed file is used; if the picker returns no compressed path, the
                // slot is left unchanged.
                if (!TextUtils.isEmpty(compressPath)) {
                    Glide.with(ResumeAuthInfoUpActivity.this).load(compressPath)
                            .centerCrop()
                            .into(image);
                    deleteIcon.setVisibility(View.VISIBLE);
                    // Only the CloudFile path is replaced; its lastUrl keeps any server URL, which
                    // saveAuthentication later uses to choose "edit".
                    switch (index) {
                        case 1:
                            businessLicenseFile.setPath(compressPath);
                            break;
                        case 2:
                            idCardFrontFile.setPath(compressPath);
                            break;
                        case 3:
                            idCardBackFile.setPath(compressPath);
                            break;
                        case 4:
                            handIdCardFile.setPath(compressPath);
                            break;
                    }
                }
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {

            }
        });
    }

    /**
     * Opens the photo viewer on a one-item list holding this URL, with image_index set to 1.
     */
    private void previewImage(@NonNull String path) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("image_index", 1);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(path);
        intent.putExtra("image_urls", urls);
        startActivity(intent);
    }

    private void submit() {
        // Each slot needs either a local path or a previous server URL. The checks run in slot
        // order and stop at the first missing one with its own toast.
        if (businessLicenseFile.getPath() == null && businessLicenseFile.getLastUrl() == null) {
            showToast("请选择营业执照照片");
            return;
        }
        if (idCardFrontFile.getPath() == null && idCardFrontFile.getLastUrl() == null) {
            showToast("请选择正面身份证照片");
            return;
        }
        if (idCardBackFile.getPath() == null && idCardBackFile.getLastUrl() == null) {
            showToast("请选择反面身份证照片");
            return;
        }
        if (handIdCardFile.getPath() == null && handIdCardFile.getLastUrl() == null) {
            showToast("请选择手持份证照片");
            return;
        }

        // The progress dialog is stopped in onFileSaved or in the save request's callbacks.
        startProgress("请等待");
        // Order here is the contract with saveAuthentication: 0 licence, 1 ID front, 2 ID back, 3
        // hand-held ID.
        final ArrayList<CloudFile> files = new ArrayList<>();
        files.add(businessLicenseFile);
        files.add(idCardFrontFile);
        files.add(idCardBackFile);
        files.add(handIdCardFile);
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, "userId")
                .setFiles(files)
                .upload(new CloudFileListener() {
                    @Override
                    public void onFilesLoaded(List<CloudFile> loadedFiles) {
                        // The uploaded list goes straight on to the save request; the dialog is
                        // not stopped here, because the save callbacks stop it.
                        saveAuthentication(loadedFiles);
                    }

                    @Override
                    public void onFileSaved(final String msg) {
                        // The toast and dialog calls are posted with runOnUiThread, so they run on
                        // the main thread whichever thread calls onFileSaved.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int totalCount, int loadCount) {
                    }
                });
    }

    private void saveAuthentication(List<CloudFile> loadedFiles) {
        // Slots are read by position, so anything other than exactly four results returns without
        // sending a request.
        if (loadedFiles == null || loadedFiles.size() != 4) {
            return;
        }
        RecruitAuthentication authentication = new RecruitAuthentication();
        authentication.setId(authId);
        // The organisation comes from AppState.orgId, and the id is the one loaded from the passed
        // record, or null for a new record.
        authentication.setOrg(new SysOrg(AppState.orgId));
        CloudFile businessLicenseFile = loadedFiles.get(0);
        String newUrl = businessLicenseFile.getNewUrl();
        String lastUrl = businessLicenseFile.getLastUrl();
        // No new URL leaves the field unset. A new URL with no previous one becomes "add" with an
        // empty old URL. Otherwise it is "edit" carrying both, for example a new photo picked over
        // a prefilled server image.
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                authentication.setBusinessLicencePath(new SysFileMeta(newUrl, "", "add"));
            } else {
                authentication.setBusinessLicencePath(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }

        CloudFile idCardFrontFile = loadedFiles.get(1);
        newUrl = idCardFrontFile.getNewUrl();
        lastUrl = idCardFrontFile.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                authentication.setIdCardFrontPath(new SysFileMeta(newUrl, "", "add"));
            } else {
                authentication.setIdCardFrontPath(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }

        CloudFile idCardBackFile = loadedFiles.get(2);
        newUrl = idCardBackFile.getNewUrl();
        lastUrl = idCardBackFile.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                authentication.setIdCardReversePath(new SysFileMeta(newUrl, "", "add"));
            } else {
                authentication.setIdCardReversePath(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }

        CloudFile handIdCardFile = loadedFiles.get(3);
        newUrl = handIdCardFile.getNewUrl();
        lastUrl = handIdCardFile.getLastUrl();
        if (!TextUtils.isEmpty(newUrl)) {
            if (TextUtils.isEmpty(lastUrl)) {
                authentication.setHandIdCardReversePath(new SysFileMeta(newUrl, "", "add"));
            } else {
                authentication.setHandIdCardReversePath(new SysFileMeta(newUrl, lastUrl, "edit"));
            }
        }

        BeanRequest<Void> request = new BeanRequest("/a/u/recruit/position/saveAuthentication", RequestMethod.POST, Void.class);
        request.setRequestBody(authentication);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // On success the screen closes; on failure only the dialog is stopped, so the user
                // stays on the form with the slots as they were.
                stopProgress();
                finish();
            }

            @Override
            public void onFailed(String code, String msg) {
                stopProgress();
            }
        });
    }
}
