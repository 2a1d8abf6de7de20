/*
 * Edits the two photos of one numbered screen in a screen check: a lit-screen photo and a
 * serial-number photo. In edit mode the existing ViewCheckPhoto and its screen number arrive
 * through the intent and their server URLs are shown. In new mode the server is asked for the next
 * screen number. Save requires both photos, uploads them through CloudUploader, PUTs add or edit
 * records for that screen, and returns result 100 carrying SCREEN_GROUP and the updated
 * ViewCheckPhoto. Each photo's delete button visibility marks whether that photo is present.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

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
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.screen.ViewCheckPhoto;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WriteScreenCheckEditActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Read from IS_EDIT in loadData; it decides whether the screen starts from a passed
     * ViewCheckPhoto or asks the server for a new screen number.
     */
    private boolean isEdit;
    private String serviceId;
    /**
     * The screen number shown in the titles, used as the last PUT path segment and returned to the
     * caller. It is -1 when the SCREEN_GROUP extra is missing in edit mode, and it stays 0 if the
     * server returns null in new mode.
     */
    private int screenGroup;
    /**
     * In edit mode this is the caller's object, whose file contents are overwritten after a
     * successful save; in new mode it is built only after saving.
     */
    private ViewCheckPhoto checkPhoto;

    private ImageView workImage;
    private ImageView workDeleteButton;
    private ImageView numImage;
    private ImageView numDeleteButton;

    private TextView titleView;
    private TextView workView;
    private TextView numView;

    /**
     * Each photo has three fields: Path is a locally picked file, while Id and Url are the server
     * values given in edit mode. Path and Url together form the CloudFile pair sent for upload.
     */
    private String viewLightPath;
    private String viewLightId;
    private String viewLightUrl;

    private String serialCodePath;
    private String serialCodeId;
    private String serialCodeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check_edit);
        // loadData writes to titleView, workImage and the other views, so initViews must bind them
        // first.
        initViews();
        loadData();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("编辑");


        titleView = (TextView) findViewById(R.id.tv_screen_item);
        workImage = (ImageView) findViewById(R.id.iv_screen_work);
        workDeleteButton = (ImageView) findViewById(R.id.iv_delete_work);
        workView = (TextView) findViewById(R.id.tv_screen_work);
        numImage = (ImageView) findViewById(R.id.iv_screen_num);
        numDeleteButton = (ImageView) findViewById(R.id.iv_delete_num);
        numView = (TextView) findViewById(R.id.tv_screen_num);


        workImage.setOnClickListener(this);
        numImage.setOnClickListener(this);
        workDeleteButton.setOnClickListener(this);
        numDeleteButton.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_screen_work:
                if (workDeleteButton.getVisibility() == View.VISIBLE) {
                    // 预览图片
                    Intent intent = new Intent(WriteScreenCheckEditActivity.this, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> urls = new ArrayList<>();
                    // Edit mode previews the newly picked file if there is one and otherwise the
                    // stored server URL; new mode has only the local path.
                    if (isEdit) {
                        if (TextUtils.isEmpty(viewLightPath)) {
                            urls.add(viewLightUrl);
                        } else {
                            urls.add(viewLightPath);
                        }
                    } else {
                        urls.add(viewLightPath);
                    }
                    intent.putExtra("image_urls", urls);
                    startActivity(intent);
                    break;
                } else {
                    // Mode 1 sends the pick to the lit-screen fields and mode 2 to the serial-code
                    // fields, as decided in getImage.
                    getImage(1, workImage, workDeleteButton);
                    break;
                }
            case R.id.iv_screen_num:
                if (numDeleteButton.getVisibility() == View.VISIBLE) {
                    // 预览图片
                    Intent intent = new Intent(WriteScreenCheckEditActivity.this, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> urls = new ArrayList<>();
                    if (isEdit) {
                        if (TextUtils.isEmpty(serialCodePath)) {
                            urls.add(serialCodeUrl);
                        } else {
                            urls.add(serialCodePath);
                        }
                    } else {
                        urls.add(serialCodePath);
                    }

                    intent.putExtra("image_urls", urls);
                    startActivity(intent);
                    break;
                } else {
                    getImage(2, numImage, numDeleteButton);
                    break;
                }
            case R.id.iv_delete_work:
                // INVISIBLE keeps the button's layout space. Only the view is reset, so save
                // refuses until a photo is picked again.
                workDeleteButton.setVisibility(View.INVISIBLE);
                workImage.setImageResource(R.drawable.btn_list_add_photos);
                break;
            case R.id.iv_delete_num:
                numDeleteButton.setVisibility(View.INVISIBLE);
                numImage.setImageResource(R.drawable.btn_list_add_photos);
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    private void loadData() {
        Intent intent = getIntent();
        serviceId = intent.getStringExtra("SERVICE_ID");
        isEdit = intent.getBooleanExtra("IS_EDIT", false);
        if (isEdit) {
            checkPhoto = (ViewCheckPhoto) intent.getSerializableExtra("ViewCheckPhoto");
            // Without the ViewCheckPhoto extra there is nothing to edit, so the screen closes
            // straight away.
            if (checkPhoto == null) {
                finish();
                return;
            }
            RepairExecutedAttachment viewLight = checkPhoto.getViewLight();
            RepairExecutedAttachment serialCode = checkPhoto.getSerialCode();

            screenGroup = intent.getIntExtra("SCREEN_GROUP", -1);

            // For example, a screenGroup of 3 gives "第3块屏", "第3块屏点亮" and "第3块屏序列号".
            titleView.setText(String.format(Locale.CHINESE, "第%d块屏", screenGroup));
            workView.setText(String.format(Locale.CHINESE, "第%d块屏点亮", screenGroup));
            numView.setText(String.format(Locale.CHINESE, "第%d块屏序列号", screenGroup));

            viewLightId = viewLight.getId();
            viewLightUrl = viewLight.getFileContent();
            Glide.with(this).load(viewLightUrl).into(workImage);
            workDeleteButton.setVisibility(View.VISIBLE);

            serialCodeId = serialCode.getId();
            serialCodeUrl = serialCode.getFileContent();
            Glide.with(this).load(serialCodeUrl).into(numImage);
            numDeleteButton.setVisibility(View.VISIBLE);
        } else {
            // New mode sends GET addView/{serviceId}/9, and the returned Integer becomes the
            // screen number. A null value leaves the titles unset and screenGroup at 0.
            String url = "/a/u/repairTaskBill/bigView/image/addView/";
            BeanRequest<Integer> request = new BeanRequest<>(url, RequestMethod.GET, Integer.class);
            request.path(serviceId).path("9");
            sendRequest(request, new HttpListener<BaseResp<Integer>>() {
                @Override
                public void onSucceed(BaseResp<Integer> response) {
                    Integer value = response.getData();
                    if (value != null) {
                        screenGroup = value;
                        titleView.setText(String.format(Locale.CHINESE, "第%d块屏", screenGroup));
                        workView.setText(String.format(Locale.CHINESE, "第%d块屏点亮", screenGroup));
                        numView.setText(String.format(Locale.CHINESE, "第%d块屏序列号", screenGroup));
                    }
                }
            });
        }
    }

    public void getImage(final int mode, final ImageView image, final ImageView deleteButton) {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();

        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {
                // Prefers the compressed file and falls back to the original path.
                String path = media.getCompressPath();
                if (TextUtils.isEmpty(path)) path = media.getPath();
                if (!isEmpty(path)) {
                    Glide.with(WriteScreenCheckEditActivity.this).load(path).centerCrop().into(image);
                    deleteButton.setVisibility(View.VISIBLE);
                }

                // This assignment runs even when path is empty, so an empty pick replaces the
                // earlier path for that slot.
                if(mode == 1) {
                    viewLightPath = path;
                } else {
                    serialCodePath = path;
                }
            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {}
        });
    }

    private void save() {
        // Both photos have to be present, judged by the delete buttons, before anything is
        // uploaded.
        if (workDeleteButton.getVisibility() != View.VISIBLE) {
            showToast("请选择屏点亮图片！");
            return;
        }

        if (numDeleteButton.getVisibility() != View.VISIBLE) {
            showToast("请选择屏序列号！");
            return;
        }
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        // The order matters: onUploaded reads index 0 as the lit-screen photo and index 1 as the
        // serial code.
        files.add(new CloudFile(1, viewLightPath, viewLightUrl));
        files.add(new CloudFile(1, serialCodePath, serialCodeUrl));
        CloudUploader.getInstance().setTokenParams(2, 1,
                7, serviceId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    // 返回新上传到云服务器上的文件URL
                    @Override
                    public void onFilesLoaded(List<CloudFile> resultFiles) {
                        onUploaded(resultFiles);
                    }

                    @Override
                    public void onFileSaved(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(message);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int total, int size) {}
                });
    }

    private void onUploaded(List<CloudFile> resultFiles) {
        // A null result returns with no request sent.
        if (resultFiles == null) {
            return;
        }

        ViewCheckPhoto photo = new ViewCheckPhoto();

        CloudFile file1 = resultFiles.get(0);
        String lastUrl1 = file1.getLastUrl();
        String newUrl1 = file1.getNewUrl();
        // An empty lastUrl means a new "add" record. Otherwise an "edit" record is sent only when
        // the new URL is non-empty and differs; for example, lastUrl "a" with newUrl "a" leaves
        // viewLight unset, so that photo is not changed.
        if (TextUtils.isEmpty(lastUrl1)) {
            RepairExecutedAttachment viewLight = new RepairExecutedAttachment(newUrl1, "", "add");
            photo.setViewLight(viewLight);
        } else {
            if (!TextUtils.isEmpty(newUrl1) && !newUrl1.equals(lastUrl1)) {
                RepairExecutedAttachment viewLight = new RepairExecutedAttachment(viewLightId, newUrl1, lastUrl1, "edit");
                photo.setViewLight(viewLight);
            }
        }

        CloudFile file2 = resultFiles.get(1);
        String lastUrl2 = file2.getLastUrl();
        String newUrl2 = file2.getNewUrl();
        if (TextUtils.isEmpty(lastUrl2)) {
            RepairExecutedAttachment serialCode = new RepairExecutedAttachment(newUrl2, "", "add");
            photo.setSerialCode(serialCode);
        } else {
            if (!TextUtils.isEmpty(newUrl2) && !newUrl2.equals(lastUrl2)) {
                RepairExecutedAttachment serialCode = new RepairExecutedAttachment(serialCodeId, newUrl2, lastUrl2, "edit");
                photo.setSerialCode(serialCode);
            }
        }

        String url = "/a/u/repairTaskBill/bigView/image/putCheckView/";
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.PUT, Void.class);
        // The request goes to putCheckView/{serviceId}/{screenGroup}, and the body holds only the
        // records built above.
        request.path(serviceId).path(screenGroup);
        request.setRequestBody(photo);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();

                Intent i = new Intent();
                i.putExtra("SCREEN_GROUP", screenGroup);
                // In edit mode, the caller's object gets each photo's local path if one was
                // picked, or else its server URL, so the caller can show the current images
                // without reloading.
                if(isEdit) {
                    i.putExtra("IS_EDIT", isEdit);
                    RepairExecutedAttachment viewLight = checkPhoto.getViewLight();
                    if(TextUtils.isEmpty(viewLightPath)) {
                        viewLight.setFileContent(viewLightUrl);
                    } else {
                        viewLight.setFileContent(viewLightPath);
                    }

                    RepairExecutedAttachment serialCode = checkPhoto.getSerialCode();
                    if(TextUtils.isEmpty(serialCodePath)) {
                        serialCode.setFileContent(serialCodeUrl);
                    } else {
                        serialCode.setFileContent(serialCodePath);
                    }
                } else {
                    // In new mode the returned object is built from the local paths and the screen
                    // number.
                    checkPhoto = new ViewCheckPhoto(new RepairExecutedAttachment(screenGroup, viewLightPath),
                            new RepairExecutedAttachment(screenGroup, serialCodePath));
                }
                i.putExtra("ViewCheckPhoto", checkPhoto);
                // The caller receives result code 100, along with SCREEN_GROUP, IS_EDIT (in edit
                // mode) and the ViewCheckPhoto extra.
                setResult(100, i);
                finish();
            }

            @Override
            public void onFailed(String code, String errMsg) {
                // On failure the progress dialog closes but the activity stays open, so the user
                // can save again.
                stopProgress();
            }
        });
    }
}
