/*
 * Lets an engineer view, pick, upload and submit one screen-check bill photo for a service.
 * onCreate reads the task extras in initViews, then loadBillPhoto fetches any saved photo for the
 * service id. Picking an image shows it, uploads it through CloudUploader, and onBillUploaded then
 * PUTs the attachment record. The delete button's visibility acts as the shared "photo present"
 * flag that onClick and submit both test. Submitting either moves on to WriteScreenInstallActivity
 * for task type 1002 or calls the completion endpoint, posting a "service" BusMsg on the read-only
 * and completion paths.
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
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WriteScreenCheckBillActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Comes from the IS_READ extra; when true no photo can be picked or removed and submit makes
     * no server call.
     */
    private boolean readOnly;
    public int taskType;
    public String taskId;
    public String serviceId;

    private ImageView billImage;
    private ImageView deleteButton;
    /**
     * Id of the attachment loaded from the server; sent back in "edit" records by onBillUploaded.
     */
    public String billPhotoId;
    /**
     * URL of the loaded photo, passed as the third CloudFile argument when a new photo is
     * uploaded.
     */
    public String billPhotoUrl;
    /**
     * What billImage currently shows and what the preview opens: a remote URL after loading, a
     * local file path after picking, or "" after delete.
     */
    public String billPhotoPath;
    private RepairExecutedAttachment billAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_check_bill);

        // initViews must run first because it sets serviceId and billImage, which loadBillPhoto
        // and its callback use.
        initViews();
        loadBillPhoto();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("验屏单据");
        TextView rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setOnClickListener(this);
        billImage = (ImageView) findViewById(R.id.iv_add);
        billImage.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);


        Intent intent = getIntent();
        taskType = intent.getIntExtra("TASK_TYPE", 0);
        taskId = intent.getStringExtra("TASK_ID");
        serviceId = intent.getStringExtra("SERVICE_ID");
        readOnly = intent.getBooleanExtra("IS_READ", false);

        // For type 1002 submit goes on to the install screen instead of completing, so the right
        // button reads "next step" rather than "finish".
        if (1002 == taskType) {
            rightView.setText("下一步");
        } else {
            rightView.setText("完成");
        }

        // In read-only mode the delete button gets no click listener, so tapping it never clears
        // the photo.
        if (readOnly) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            // The image opens the preview when read-only or when a photo is present (delete
            // visible); otherwise it opens the picker.
            case R.id.iv_add:
                if (readOnly) {
                    // 预览图片
                    Intent intent = new Intent(WriteScreenCheckBillActivity.this, PhotoViewActivity.class);
                    intent.putExtra("image_index", 1);
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(billPhotoPath);
                    intent.putExtra("image_urls", urls);
                    startActivity(intent);
                } else {
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        // 预览图片
                        Intent intent = new Intent(WriteScreenCheckBillActivity.this, PhotoViewActivity.class);
                        intent.putExtra("image_index", 1);
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(billPhotoPath);
                        intent.putExtra("image_urls", urls);
                        startActivity(intent);
                    } else {
                        addImage();
                    }
                }
                break;
            // Hiding the delete button marks the photo as gone, so submit will demand a new one;
            // billPhotoId and billPhotoUrl are left unchanged.
            case R.id.iv_delete:
                deleteButton.setVisibility(View.GONE);
                billPhotoPath = "";
                billImage.setImageResource(R.drawable.btn_list_add_photos);
                break;
        }
    }

    private void loadBillPhoto() {
        // Without a service id there is nothing to query, and the placeholder image stays.
        if (TextUtils.isEmpty(serviceId)) {
            return;
        }
        String url = "/a/u/repairTaskBill/bigView/image/checkViewBillPhoto/" + serviceId;
        BeanListRequest<RepairExecutedAttachment> request = new BeanListRequest<>(url, RequestMethod.GET,
                RepairExecutedAttachment.class);
        sendRequest(request, new HttpListener<BaseResp<List<RepairExecutedAttachment>>>() {
            @Override
            public void onSucceed(BaseResp<List<RepairExecutedAttachment>> response) {
                List<RepairExecutedAttachment> billPhotos = response.getData();
                // Only the first attachment is used; for a list of two, the second is ignored, and
                // an empty or null list leaves the screen unchanged.
                if ((billPhotos != null) && (billPhotos.size() > 0)) {
                    billAttachment = billPhotos.get(0);
                    billPhotoPath = billAttachment.getFileContent();
                    billPhotoId = billAttachment.getId();
                    billPhotoUrl = billPhotoPath;
                    Glide.with(WriteScreenCheckBillActivity.this).load(billPhotoPath).into(billImage);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // Read-only submit sends nothing: type 1002 opens the install screen with IS_READ passed
        // along, and every type posts the event and closes.
        if (readOnly) {
            if ((1002 == taskType)) {
                Intent intent = new Intent(WriteScreenCheckBillActivity.this, WriteScreenInstallActivity.class);
                intent.putExtra("TASK_TYPE", taskType);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                intent.putExtra("IS_READ", readOnly);
                startActivity(intent);
            }
            EventBus.getDefault().post(new BusMsg("service"));
            finish();
        } else {
            // The delete button is visible only after a photo was loaded or picked, so this is the
            // "no photo" check.
            if (deleteButton.getVisibility() != View.VISIBLE) {
                showToast("请选择验屏单据！");
                return;
            }

            // Type 1002 hands the task to the install screen with no server call and no event;
            // finish removes this screen from the back stack.
            if ((1002 == taskType)) {
                Intent intent = new Intent(WriteScreenCheckBillActivity.this, WriteScreenInstallActivity.class);
                intent.putExtra("TASK_TYPE", taskType);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("SERVICE_ID", serviceId);
                startActivity(intent);
                finish();
            } else {
                // Other types mark the bill complete; only on success is the event posted and the
                // screen closed.
                String url = "/a/u/repair/engineer/procBigView/completeFillInExecBill/" + serviceId;
                BeanRequest request = new BeanRequest<>(url, RequestMethod.GET,
                        Void.class);
                sendRequest(request, new HttpListener<BaseResp<Void>>() {
                    @Override
                    public void onSucceed(BaseResp<Void> response) {
                        EventBus.getDefault().post(new BusMsg("service"));
                        finish();
                    }
                });
            }
        }
    }

    public void addImage() {
        FunctionOptions options = new FunctionOptions.Builder()
                .setSelectMode(2)
                .create();

        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {
                // The compressed file is preferred, falling back to the original path; if both are
                // empty the view is not updated and no upload starts.
                billPhotoPath = media.getCompressPath();
                if (TextUtils.isEmpty(billPhotoPath)) billPhotoPath = media.getPath();
                if (!TextUtils.isEmpty(billPhotoPath)) {
                    Glide.with(WriteScreenCheckBillActivity.this).load(billPhotoPath).centerCrop().into(billImage);
                    deleteButton.setVisibility(View.VISIBLE);
                    // The photo is uploaded right after being picked, so submit does not upload
                    // anything itself.
                    uploadBillPhoto();
                }
            }

            // Only the single-media overload acts on a selection; the list overload does nothing
            // here.
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {

            }
        });
    }

    /**
     * The progress dialog started here is stopped in onFileSaved or when the attachment PUT
     * finishes.
     */
    private void uploadBillPhoto() {
        startProgress("请等待...");
        ArrayList<CloudFile> files = new ArrayList<>();
        files.add(new CloudFile(1, billPhotoPath, billPhotoUrl));
        // The upload token parameters include serviceId, and files holds just the one bill photo.
        CloudUploader.getInstance().setTokenParams(2, 1,
                7, serviceId)
                .setFiles(files)
                .upload(new CloudFileListener() {
                    // 返回新上传到云服务器上的文件URL
                    @Override
                    public void onFilesLoaded(List<CloudFile> resultFiles) {
                        // Upload results go straight to onBillUploaded, which sends the attachment
                        // record.
                        onBillUploaded(resultFiles);
                    }

                    @Override
                    public void onFileSaved(final String message) {
                        // The message is shown via runOnUiThread, since dialog and toast calls
                        // must run on the UI thread.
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

    private void onBillUploaded(List<CloudFile> resultFiles) {
        // A null result means the upload gave no file info; only a toast is shown and no record is
        // sent.
        if (resultFiles == null) {
            showToast("保存单据失败！");
            return;
        }
        // Only the first result is read, matching the single file passed in.
        String newUrl = resultFiles.get(0).getNewUrl();
        String lastUrl = resultFiles.get(0).getLastUrl();

        // An empty last URL means no earlier file was replaced, so an "add" record carries only
        // the new URL; otherwise an "edit" record carries billPhotoId, the new URL and the last
        // URL.
        if (TextUtils.isEmpty(lastUrl)) {
            billAttachment = new RepairExecutedAttachment(newUrl, "", "add");
        } else {
            billAttachment = new RepairExecutedAttachment(billPhotoId, newUrl, lastUrl, "edit");
        }
        String url = "/a/u/repairTaskBill/bigView/image/putSingle/";
        BeanRequest<Void> request = new BeanRequest<>(url, RequestMethod.PUT, Void.class);
        // serviceId and "6" are appended as path segments after the putSingle base URL.
        request.path(serviceId).path("6");
        request.setRequestBody(billAttachment);
        // Success and failure both just close the progress dialog; billPhotoId is not refreshed
        // after an "add".
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                stopProgress();
            }

            @Override
            public void onFailed(String code, String errMsg) {
                stopProgress();
            }
        });
    }
}
