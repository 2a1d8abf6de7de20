/*
 * Collects up to six certificate photos for an organisation and saves them in two stages: the
 * shared CloudUploader first puts the files in cloud storage, then the resulting URLs go out in a
 * PUT request, and on success the screen moves on to CityServiceActivity. Each slot pairs an image
 * view, a delete icon and a CloudFile whose path holds the picked or preloaded image and whose
 * last URL holds the server copy. A checkbox switches between one combined photo (slot 1) and
 * three separate ones (slots 2 to 4), and slots 5 and 6 are needed in both modes. The ORG_INFO
 * extra preloads existing photos, and the ORG_ID and TYPE extras are passed on to the next screen.
 */
package com.brirono.xbs.eng.ui.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.SysOrgExtendInfo;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

public class UpFranchiseeInfo2Activity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Organisation id from the ORG_ID extra. It is used as an upload token parameter, as the
     * request path segment and as the extra passed to the next screen.
     */
    private String orgId;
    /**
     * Read from the TYPE extra and only forwarded to CityServiceActivity. It does not change
     * anything on this screen.
     */
    private String type;

    /**
     * Checked means combined mode (slot 1 only) and unchecked means separate mode (slots 2 to 4).
     * Validation, the saved payload and the request path all read this state.
     */
    private CheckBox checkBoxAgree;

    /**
     * Slot thumbnails in order: combined certificate, business licence, organisation code, tax
     * registration, bank certificate and corporate photo. These match the getters read in
     * loadIntentData.
     */
    private ImageView ivImage1;
    private ImageView ivImage2;
    private ImageView ivImage3;
    private ImageView ivImage4;
    private ImageView ivImage5;
    private ImageView ivImage6;

    /**
     * One CloudFile per slot, using the same numbering as the image views. All six are created in
     * loadIntentData, so every handler below assumes they are non-null after onCreate.
     */
    private CloudFile cloudFile1;
    private CloudFile cloudFile2;
    private CloudFile cloudFile3;
    private CloudFile cloudFile4;
    private CloudFile cloudFile5;
    private CloudFile cloudFile6;

    /**
     * Delete icons stay hidden until their slot holds an image, either preloaded or picked.
     */
    private ImageView ivDelete1;
    private ImageView ivDelete2;
    private ImageView ivDelete3;
    private ImageView ivDelete4;
    private ImageView ivDelete5;
    private ImageView ivDelete6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_franchisee2);
        // initViews must run first because loadIntentData writes to the checkbox, layouts and
        // image fields that it looks up.
        initViews();
        loadIntentData();
    }


    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tvCenter = findViewById(R.id.tv_center);
        tvCenter.setText("上传企业信息");
        tvCenter.setOnClickListener(this);

        TextView tvRight = findViewById(R.id.tv_right);
        tvRight.setText("下一步");
        tvRight.setOnClickListener(this);

        checkBoxAgree = findViewById(R.id.cb);
        findViewById(R.id.ll_cb).setOnClickListener(this);

        ivImage1 = findViewById(R.id.iv_img1);
        ivImage2 = findViewById(R.id.iv_img2);
        ivImage3 = findViewById(R.id.iv_img3);
        ivImage4 = findViewById(R.id.iv_img4);
        ivImage5 = findViewById(R.id.iv_img5);
        ivImage6 = findViewById(R.id.iv_img6);

        ivImage1.setOnClickListener(this);
        ivImage2.setOnClickListener(this);
        ivImage3.setOnClickListener(this);
        ivImage4.setOnClickListener(this);
        ivImage5.setOnClickListener(this);
        ivImage6.setOnClickListener(this);

        ivDelete1 = findViewById(R.id.iv_delete1);
        ivDelete2 = findViewById(R.id.iv_delete2);
        ivDelete3 = findViewById(R.id.iv_delete3);
        ivDelete4 = findViewById(R.id.iv_delete4);
        ivDelete5 = findViewById(R.id.iv_delete5);
        ivDelete6 = findViewById(R.id.iv_delete6);
        ivDelete1.setOnClickListener(this);
        ivDelete2.setOnClickListener(this);
        ivDelete3.setOnClickListener(this);
        ivDelete4.setOnClickListener(this);
        ivDelete5.setOnClickListener(this);
        ivDelete6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left toolbar text closes the screen without saving anything.
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            // The container row flips the checkbox itself and swaps the layouts. Checked shows
            // ll_1 and hides ll_2 to ll_4, and unchecked does the reverse. Images in the hidden
            // group keep their paths, but submit and saveOrgPhotos ignore them.
            case R.id.ll_cb:
                if (checkBoxAgree.isChecked()) {
                    checkBoxAgree.setChecked(false);
                    findViewById(R.id.ll_1).setVisibility(View.GONE);
                    findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_4).setVisibility(View.VISIBLE);
                } else {
                    checkBoxAgree.setChecked(true);
                    findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_2).setVisibility(View.GONE);
                    findViewById(R.id.ll_3).setVisibility(View.GONE);
                    findViewById(R.id.ll_4).setVisibility(View.GONE);
                }
                break;
            // An empty path opens the picker for this slot. Otherwise the current image, a local
            // file or a server URL, opens full screen. After a delete the path is null again, so
            // the next tap opens the picker.
            case R.id.iv_img1: {
                String path = cloudFile1.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(1, ivImage1, ivDelete1);
                } else {
                    previewImage(path);
                }
                break;
            }
            case R.id.iv_img2: {
                String path = cloudFile2.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(2, ivImage2, ivDelete2);
                } else {
                    previewImage(path);
                }
                break;
            }

            case R.id.iv_img3: {
                String path = cloudFile3.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(3, ivImage3, ivDelete3);
                } else {
                    previewImage(path);
                }
                break;
            }

            case R.id.iv_img4: {
                String path = cloudFile4.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(4, ivImage4, ivDelete4);
                } else {
                    previewImage(path);
                }
                break;
            }

            case R.id.iv_img5: {
                String path = cloudFile5.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(5, ivImage5, ivDelete5);
                } else {
                    previewImage(path);
                }
                break;
            }

            case R.id.iv_img6: {
                String path = cloudFile6.getPath();
                if (TextUtils.isEmpty(path)) {
                    getImage(6, ivImage6, ivDelete6);
                } else {
                    previewImage(path);
                }
                break;
            }

            // Delete puts back the placeholder, hides the icon and clears only the path. The last
            // URL stays, so a photo picked later for this slot still refers to the server image it
            // replaces.
            case R.id.iv_delete1:
                ivImage1.setImageResource(R.drawable.ic_add_img);
                ivDelete1.setVisibility(View.GONE);
                cloudFile1.setPath(null);
                break;

            case R.id.iv_delete2:
                ivImage2.setImageResource(R.drawable.ic_add_img);
                ivDelete2.setVisibility(View.GONE);
                cloudFile2.setPath(null);
                break;

            case R.id.iv_delete3:
                ivImage3.setImageResource(R.drawable.ic_add_img);
                ivDelete3.setVisibility(View.GONE);
                cloudFile3.setPath(null);
                break;

            case R.id.iv_delete4:
                ivImage4.setImageResource(R.drawable.ic_add_img);
                ivDelete4.setVisibility(View.GONE);
                cloudFile4.setPath(null);
                break;

            case R.id.iv_delete5:
                ivImage5.setImageResource(R.drawable.ic_add_img);
                ivDelete5.setVisibility(View.GONE);
                cloudFile5.setPath(null);
                break;

            case R.id.iv_delete6:
                ivImage6.setImageResource(R.drawable.ic_add_img);
                ivDelete6.setVisibility(View.GONE);
                cloudFile6.setPath(null);
                break;
        }
    }

    /**
     * Reads the extras, creates the six CloudFile holders and, when ORG_INFO is present, preloads
     * its photos into the matching slots.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("TYPE");
        orgId = intent.getStringExtra("ORG_ID");
        SysOrgExtendInfo info = (SysOrgExtendInfo) intent.getSerializableExtra("ORG_INFO");
        // The holders are created before the early returns below. Without ORG_INFO, clicks and
        // submit still find non-null objects with empty paths.
        cloudFile1 = new CloudFile();
        cloudFile2 = new CloudFile();
        cloudFile3 = new CloudFile();
        cloudFile4 = new CloudFile();
        cloudFile5 = new CloudFile();
        cloudFile6 = new CloudFile();

        if (info == null) {
            return;
        }

        // A missing certificate type leaves the layout and checkbox as the XML defines them and
        // preloads no photos, not even slots 5 and 6.
        Integer certificateType = info.getCertificateType();
        if (certificateType == null) {
            return;
        }


        // Type 2 selects combined mode and loads only the combined photo. Any other value selects
        // separate mode and loads slots 2 to 4. For example, type 1 with only a business licence
        // URL fills slot 2 and leaves slots 3 and 4 empty.
        if (certificateType == 2) {
            checkBoxAgree.setChecked(true);
            findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_2).setVisibility(View.GONE);
            findViewById(R.id.ll_3).setVisibility(View.GONE);
            findViewById(R.id.ll_4).setVisibility(View.GONE);

            String url = info.getThreeInOne();
            if (!TextUtils.isEmpty(url)) {
                // Setting both path and last URL makes a preloaded slot open as a preview on tap.
                // Submit also counts it as filled.
                cloudFile1.setPath(url);
                cloudFile1.setLastUrl(url);
                Glide.with(this).load(url).centerCrop().into(ivImage1);
                ivDelete1.setVisibility(View.VISIBLE);
            }
        } else {
            checkBoxAgree.setChecked(false);
            findViewById(R.id.ll_1).setVisibility(View.GONE);
            findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_3).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_4).setVisibility(View.VISIBLE);

            String url2 = info.getBusinessLicence();
            if (!TextUtils.isEmpty(url2)) {
                cloudFile2.setPath(url2);
                cloudFile2.setLastUrl(url2);
                Glide.with(this).load(url2).centerCrop().into(ivImage2);
                ivDelete2.setVisibility(View.VISIBLE);
            }

            String url3 = info.getOrganizationCode();
            if (!TextUtils.isEmpty(url3)) {
                cloudFile3.setPath(url3);
                cloudFile3.setLastUrl(url3);
                Glide.with(this).load(url3).centerCrop().into(ivImage3);
                ivDelete3.setVisibility(View.VISIBLE);
            }


            String url4 = info.getTaxRegistration();
            if (!TextUtils.isEmpty(url4)) {
                cloudFile4.setPath(url4);
                cloudFile4.setLastUrl(url4);
                Glide.with(this).load(url4).centerCrop().into(ivImage4);
                ivDelete4.setVisibility(View.VISIBLE);
            }
        }

        // Slots 5 and 6 are used in both modes, so they are preloaded whatever the certificate
        // type is.
        String url5 = info.getBankCertificate();
        if (!TextUtils.isEmpty(url5)) {
            cloudFile5.setPath(url5);
            cloudFile5.setLastUrl(url5);
            Glide.with(this).load(url5).centerCrop().into(ivImage5);
            ivDelete5.setVisibility(View.VISIBLE);
        }

        String url6 = info.getCorporatePhoto();
        if (!TextUtils.isEmpty(url6)) {
            cloudFile6.setPath(url6);
            cloudFile6.setLastUrl(url6);
            Glide.with(this).load(url6).centerCrop().into(ivImage6);
            ivDelete6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the picture picker and, on a single selection, shows the compressed image in
     * imageView, reveals deleteView and stores the path in the CloudFile chosen by index (1 to 6).
     */
    public void getImage(final int index, final ImageView imageView, final ImageView deleteView) {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {

            }

            @Override
            public void onSelectSuccess(LocalMedia media) {
                // The compressed copy is what gets stored and uploaded. If it is empty, the slot
                // is left unchanged.
                String path = media.getCompressPath();
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(UpFranchiseeInfo2Activity.this).load(path).centerCrop().into(imageView);
                    deleteView.setVisibility(View.VISIBLE);
                    // An index outside 1 to 6 updates the views but no CloudFile, so submit would
                    // still see that slot as empty.
                    switch (index) {
                        case 1:
                            cloudFile1.setPath(path);
                            break;
                        case 2:
                            cloudFile2.setPath(path);
                            break;
                        case 3:
                            cloudFile3.setPath(path);
                            break;
                        case 4:
                            cloudFile4.setPath(path);
                            break;
                        case 5:
                            cloudFile5.setPath(path);
                            break;
                        case 6:
                            cloudFile6.setPath(path);
                            break;
                    }
                }
            }
        });
    }


    /**
     * Opens PhotoViewActivity with a one-element URL list and image_index set to 1.
     */
    private void previewImage(@NonNull String url) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("image_index", 1);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        intent.putExtra("image_urls", urls);
        startActivity(intent);
    }


    /**
     * Checks that every required slot for the current mode has a path or a last URL, starts a
     * progress dialog and uploads all six holders. Saving continues from the upload listener.
     */
    private void submit() {
        // Only the visible group is checked: slot 1 in combined mode, or slots 2 to 4 in separate
        // mode. The first missing slot shows its own toast and stops the submit.
        if (checkBoxAgree.isChecked()) {
            if (cloudFile1.getPath() == null && cloudFile1.getLastUrl() == null) {
                showToast("请选择三合一照");
                return;
            }
        } else {
            if (cloudFile2.getPath() == null && cloudFile2.getLastUrl() == null) {
                showToast("请选择营业执照");
                return;
            }

            if (cloudFile3.getPath() == null && cloudFile3.getLastUrl() == null) {
                showToast("请选择组织机构代码照");
                return;
            }

            if (cloudFile4.getPath() == null && cloudFile4.getLastUrl() == null) {
                showToast("请选择税务登记照");
                return;
            }
        }



        // Slots 5 and 6 are checked in both modes.
        if (cloudFile5.getPath() == null && cloudFile5.getLastUrl() == null) {
            showToast("请选择银行证明照");
            return;
        }

        if (cloudFile6.getPath() == null && cloudFile6.getLastUrl() == null) {
            showToast("请选择手持份证照");
            return;
        }

        startProgress("请等待");
        // All six holders are passed to the uploader in slot order, including the hidden group.
        // saveOrgPhotos relies on this order and filters out the slots that do not apply.
        ArrayList<CloudFile> fileLsit = new ArrayList<>();
        fileLsit.add(cloudFile1);
        fileLsit.add(cloudFile2);
        fileLsit.add(cloudFile3);
        fileLsit.add(cloudFile4);
        fileLsit.add(cloudFile5);
        fileLsit.add(cloudFile6);
        CloudUploader.getInstance()
                .setTokenParams(2, 2, 3, orgId)
                .setFiles(fileLsit).upload(new CloudFileListener() {

            // After the uploads, the returned files are turned into the save request.
            @Override
            public void onFilesLoaded(List<CloudFile> files) {
                saveOrgPhotos(files);
            }

            // Shows the uploader's message and stops the progress dialog. It runs through
            // runOnUiThread so the views are changed on the main thread.
            @Override
            public void onFileSaved(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onProgress(int progress, int total) {

            }
        });
    }

    /**
     * Builds a SysOrgExtendInfo holding only the slots that have a new URL and applies to the
     * current mode, then sends it with a PUT. On success it moves to CityServiceActivity.
     */
    private void saveOrgPhotos(List<CloudFile> fileList) {
        final SysOrgExtendInfo info = new SysOrgExtendInfo();

        // A null list shows a toast and sends nothing.
        if (fileList == null) {
            showToast("请完善证件照");
            return;
        }

        // The mode is read once so that the payload and the request path below agree.
        final boolean isThreeInOne = checkBoxAgree.isChecked();
        // Position i stands for slot i + 1, which assumes the list comes back in the order submit
        // built it.
        for (int i = 0; i < fileList.size(); i++) {
            CloudFile file = fileList.get(i);
            String newUrl = file.getNewUrl();
            String oldUrl = file.getLastUrl();
            String optionType = "";
            // A slot with no new URL adds no metadata. With a new URL, an empty last URL gives
            // "add" with the old URL set to an empty string, and otherwise "edit". For example, a
            // preloaded bank certificate replaced by a new pick gives "edit" with both URLs on
            // slot 5.
            if (!TextUtils.isEmpty(newUrl)) {
                if (TextUtils.isEmpty(oldUrl)) {
                    optionType = "add";
                    oldUrl = "";
                } else {
                    optionType = "edit";
                }

                // Positions 0 to 3 are added only when they match the mode, so photos left in the
                // hidden group are not sent. Positions 4 and 5 are always added when they have a
                // new URL.
                switch (i) {
                    case 0:
                        if (isThreeInOne) {
                            ArrayList<SysFileMeta> metaList = new ArrayList<>();
                            metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                            info.setThreeInOneList(metaList);
                        }
                        break;
                    case 1:
                        if (!isThreeInOne) {
                            ArrayList<SysFileMeta> metaList = new ArrayList<>();
                            metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                            info.setBusinessLicenceList(metaList);
                        }
                        break;
                    case 2:
                        if (!isThreeInOne) {
                            ArrayList<SysFileMeta> metaList = new ArrayList<>();
                            metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                            info.setOrganizationCodeList(metaList);
                        }
                        break;
                    case 3:
                        if (!isThreeInOne) {
                            ArrayList<SysFileMeta> metaList = new ArrayList<>();
                            metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                            info.setTaxRegistrationList(metaList);
                        }
                        break;
                    case 4: {
                        ArrayList<SysFileMeta> metaList = new ArrayList<>();
                        metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                        info.setBankCertificateList(metaList);
                        break;
                    }
                    case 5: {
                        ArrayList<SysFileMeta> metaList = new ArrayList<>();
                        metaList.add(new SysFileMeta(newUrl, oldUrl, optionType));
                        info.setCorporatePhotoList(metaList);
                        break;
                    }
                }
            }
        }


        // PUT with no response body type. The orgId and a mode segment are appended to the base
        // path.
        BeanRequest request = new BeanRequest<>("/a/u/org/putOrgPhoto/", RequestMethod.PUT, Void.class);
        ((Request) request.path(orgId)).path(isThreeInOne ? 2 : 1);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                // The response body is not inspected. Any success moves on to the next screen.
                BaseResp<Void> voidBaseResp = (BaseResp) response;
                navigateNext(voidBaseResp);
            }

            // Stops the progress dialog, opens CityServiceActivity with the same ORG_ID and TYPE,
            // and closes this screen so Back does not come here.
            public void navigateNext(BaseResp<Void> response) {
                stopProgress();
                Intent intent = new Intent(UpFranchiseeInfo2Activity.this, CityServiceActivity.class);
                intent.putExtra("ORG_ID", orgId);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                stopProgress();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Cancels work on the shared uploader instance before the activity goes away.
        CloudUploader.getInstance().cancel();
        System.gc();
        super.onDestroy();
    }
}
