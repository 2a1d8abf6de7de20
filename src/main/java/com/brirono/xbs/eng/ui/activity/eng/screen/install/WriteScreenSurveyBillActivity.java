/*
 * Manages two independent photo grids for one service, survey sheets and notice books, and
 * completes the task once both have photos stored on the server. Each grid has its own media list,
 * server list, adapter, add listener and picker callback. The shared helpers take type 1 for
 * sheets and type 2 for notices. One GET loads existing photos. A picked photo is appended,
 * uploaded through CloudUploader and registered by a PUT whose reply replaces that grid's server
 * list. The finish button checks both server lists and then calls the completion endpoint with the
 * task id.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen.install;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachment;
import com.brirono.xbs.eng.bean.repair.RepairExecutedAttachments;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 勘察单据
 */
public class WriteScreenSurveyBillActivity extends AppBaseActivity implements View.OnClickListener {

    /** 任务类型 */
    public int taskType;
    /** 任务Id */
    public String taskId;
    /** 服务Id */
    public String serviceId;
    private GridImageAdapter surveySheetAdapter;
    /**
     * Grid entries for survey sheets. Server items come first and picked photos are appended at
     * the end, which the upload failure paths depend on.
     */
    private List<LocalMedia> surveySheetMedia;
    /**
     * Server records for survey sheets. submit checks this list rather than surveySheetMedia, and
     * deleteAttachment indexes into it.
     */
    private List<RepairExecutedAttachment> surveySheets;
    private GridImageAdapter noticeAdapter;
    /**
     * Server records for notice books, kept the same way as surveySheets but for type 2.
     */
    private List<RepairExecutedAttachment> noticeBooks;
    private List<LocalMedia> noticeMedia;
    /** 图片是否只读 */
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_survey_bill);
        initViews();
        // Runs after initViews because fillLists writes into the media lists and adapters created
        // there.
        loadAttachments();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("勘察单据");
        TextView rightView = ((TextView) findViewById(R.id.tv_right));
        rightView.setOnClickListener(this);
        rightView.setText("完成");

        RecyclerView surveyBillView = (RecyclerView) findViewById(R.id.rv_survey_bill);
        RecyclerView surveyNoticeView = (RecyclerView) findViewById(R.id.rv_survey_notification);
        // Read before the adapters are configured so read-only mode can hide their controls.
        // submit also uses it to just close the screen.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);
        
        surveySheetMedia = new ArrayList<>();
        surveyBillView.setLayoutManager(new ImageGridLayoutManager(this,1, 0, false));
        surveySheetAdapter = new GridImageAdapter(this,sheetAddListener);
        surveySheetAdapter.setList(surveySheetMedia);
        // Each grid gets its own list, add listener and preview, so the two sets of photos never
        // share entries.
        surveySheetAdapter.setSelectMax(1);
        surveyBillView.setAdapter(surveySheetAdapter);
        surveySheetAdapter.setOnItemClickListener((position, v)-> previewSurveySheet(position, v));

        noticeMedia = new ArrayList<>();
        surveyNoticeView.setLayoutManager(new ImageGridLayoutManager(this,1, 0, false));
        noticeAdapter = new GridImageAdapter(this,noticeAddListener);
        noticeAdapter.setList(noticeMedia);
        noticeAdapter.setSelectMax(1);
        surveyNoticeView.setAdapter(noticeAdapter);
        noticeAdapter.setOnItemClickListener((position, v)->previewNotice(position, v));

        // Read-only hides add and delete on both grids; otherwise only the add icon is set.
        if(readOnly){
            surveySheetAdapter.setAddImageHide(true);
            surveySheetAdapter.setDeleteImageHide(true);
            noticeAdapter.setAddImageHide(true);
            noticeAdapter.setDeleteImageHide(true);
        }else{
            surveySheetAdapter.setAddImage(R.drawable.btn_list_add_photos);
            noticeAdapter.setAddImage(R.drawable.btn_list_add_photos);
        }
    }

    private void previewSurveySheet(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(this, position, surveySheetMedia);
    }

    private void previewNotice(int position, View v) {
        PictureConfig.getInstance().externalPicturePreview(this, position, noticeMedia);
    }

    /** 图标点击事件处理 */
    private GridImageAdapter.onAddPicClickListener sheetAddListener = new GridImageAdapter.onAddPicClickListener() {

        // Type 0 opens the picker with the current sheet list as the selection and routes the
        // result to sheetSelectCallback. Type 1 deletes the tapped sheet as attachment type 1. Any
        // other type is ignored.
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type){
                case 0:{
                   FunctionOptions functionOptions = new FunctionOptions.Builder().setSelectMode(2).setSelectMedia(surveySheetMedia).create();
                   PictureConfig.getInstance().init(functionOptions).openPhoto(WriteScreenSurveyBillActivity.this, sheetSelectCallback);
            }break;
                case 1:{
                    deleteAttachment(1, position);
                }break;
                default:break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback sheetSelectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // The new photo is appended and shown at once, then uploaded as type 1. The compressed
            // path is used when it exists, otherwise the original path.
            surveySheetMedia.add(media);
            /**
             * 更新获取新图片
             */
            surveySheetAdapter.setList(surveySheetMedia);
            surveySheetAdapter.notifyDataSetChanged();
            String photoPath = media.getCompressPath(); // 压缩文件优先
            photoPath = TextUtils.isEmpty(photoPath) ? media.getPath() : photoPath;
            uploadPhoto(1,photoPath);
        }
    };



    private GridImageAdapter.onAddPicClickListener noticeAddListener = new GridImageAdapter.onAddPicClickListener() {
        // Mirrors sheetAddListener for the notice grid: type 0 opens the picker into
        // noticeSelectCallback, and type 1 deletes the photo as type 2.
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type){
                case 0:{
                    FunctionOptions functionOptions = new FunctionOptions.Builder().setSelectMode(2).setSelectMedia(noticeMedia).create();
                    PictureConfig.getInstance().init(functionOptions).openPhoto(WriteScreenSurveyBillActivity.this, noticeSelectCallback);
                }break;
                case 1:{
                    deleteAttachment(2, position);
                }break;
                default:break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback noticeSelectCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {

        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            // Same flow as the sheet callback, but it uploads as type 2 so the notice attachment
            // code is used when the photo is registered.
            noticeMedia.add(media);
            /**
             * 更新获取新图片
             */
            noticeAdapter.setList(noticeMedia);
            noticeAdapter.notifyDataSetChanged();
            String photoPath = media.getCompressPath(); // 压缩文件优先
            photoPath = TextUtils.isEmpty(photoPath) ? media.getPath() : photoPath;
            uploadPhoto(2, photoPath);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                this.finish();
                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    /**
     * 加载勘测照片
     */
    private void loadAttachments() {
        // Defaults are 0 for the task type and null for the ids when the extras are absent. submit
        // later uses taskId.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        serviceId = getIntent().getStringExtra("SERVICE_ID");

        // 没有服务Id时不查询
        if (TextUtils.isEmpty(serviceId)) return;
        // A single request returns both lists inside a RepairExecutedAttachments object. No
        // progress dialog is shown for this load.
        sendRequest(new BeanRequest("/a/u/repairTaskBill/bigView/image/surveyBillPhoto/" + serviceId,
                RequestMethod.GET, RepairExecutedAttachments.class), new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<RepairExecutedAttachments>) response);
            }

            void handleResponse(BaseResp<RepairExecutedAttachments> response) {
                fillLists(response.getData());
            }
        });
    }

    /**
     * 转换为图片列表
     */
    private void fillLists(RepairExecutedAttachments RepairExecutedAttachments) {
        // A null reply leaves both grids empty. Both fields are assigned from the reply, even when
        // a list is null. Each non-null list has its records appended as LocalMedia built from id
        // and file content, so a missing sheet list does not stop the notice list from loading,
        // and the reverse.
        if (RepairExecutedAttachments != null) {
            this.surveySheets = RepairExecutedAttachments.getSurveySheets();
            this.noticeBooks = RepairExecutedAttachments.getNoticeBooks();
            if(surveySheets!=null){
                for (RepairExecutedAttachment att : surveySheets) {
                    surveySheetMedia.add(new LocalMedia(1, att.getId(), att.getFileContent(), att.getFileContent()));
                }
                surveySheetAdapter.setList(surveySheetMedia);
                surveySheetAdapter.notifyDataSetChanged();
            }
            if(noticeBooks!=null){
                for (RepairExecutedAttachment att : noticeBooks) {
                    noticeMedia.add(new LocalMedia(1, att.getId(), att.getFileContent(), att.getFileContent()));
                }
                noticeAdapter.setList(noticeMedia);
                noticeAdapter.notifyDataSetChanged();
            }
        }
    }

    /* 提交 */
    private void submit() {
        // In read-only mode the button only closes the screen, with no checks and no completion
        // call.
        if(readOnly){
            this.finish();
            return;
        }
        // Both checks use the server lists, which the initial load and the reply to each
        // successful add fill. A photo whose PUT has not answered yet is not counted.
        if(surveySheets==null || surveySheets.size()==0){
            showToast("勘察单照片不少于1张!");
            return;
        }
        if(noticeBooks==null || noticeBooks.size()==0){
            showToast("告知书照片不少于1张!");
            return;
        }
        // On success a BusMsg tagged service is posted on the default EventBus before the screen
        // finishes.
        sendRequest(new BeanRequest("/a/u/engineer/completeFillInBigViewExecutedBill/" + taskId,
                RequestMethod.GET, Void.class), new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<Void>) response);
            }

            void handleResponse(BaseResp<Void> response) {
                EventBus.getDefault().post(new BusMsg("service")); // 发送服务事件
                WriteScreenSurveyBillActivity.this.finish();
            }
        });
    }

    /* 上传图片 */
    private void uploadPhoto(final int type, String photo) {
        // The dialog stays open until onFileSaved runs or the PUT in saveUploadedPhoto answers.
        startProgress("请等待...");
        // 每次上传一张图片
        List<CloudFile> files = new ArrayList<>();
        files.add(new CloudFile(1, photo, ""));
        // Each call builds its own single-file list. onFilesLoaded forwards the result to
        // saveUploadedPhoto with the same type.
        CloudUploader.getInstance().setTokenParams(2, 1, 7, serviceId).setFiles(files).upload(new CloudFileListener() {
            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onFilesLoaded(List<CloudFile> cloudFiles) {
                saveUploadedPhoto(type, cloudFiles);
            }

            @Override
            public void onFileSaved(String responseCode) {
                // On the UI thread it shows the reported code, removes the last entry of the grid
                // chosen by type (the one the select callback just appended), and refreshes that
                // grid.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(responseCode);
                        if (type == 1) {
                            surveySheetMedia.remove(surveySheetMedia.size() - 1);
                            surveySheetAdapter.notifyDataSetChanged();
                        } else {
                            noticeMedia.remove(noticeMedia.size() - 1);
                            noticeAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /* 保存已上传的图片 */
    private void saveUploadedPhoto(final int type, List<CloudFile> cloudFiles) {
        // The attachment code in the URL follows the type: type 2 ends the path with /5, and type
        // 1 or any other value ends it with /8.
        String attType = "8"; // 勘测单照片
        if (type == 2) {
            attType = "5"; // 告知书照片
        }
        BeanListRequest request = new BeanListRequest("/a/u/repairTaskBill/bigView/image/putSingle/" + serviceId + "/" + attType, RequestMethod.PUT, RepairExecutedAttachment.class);
        // Only the first uploaded file's new URL is sent, with an add marker.
        request.setRequestBody(new RepairExecutedAttachment(cloudFiles.get(0).getNewUrl(), "", "add"));
        sendRequest(request, new HttpListener() { //保存到自己的服务器
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<List<RepairExecutedAttachment>>) response);
            }

             void handleResponse(BaseResp<List<RepairExecutedAttachment>> response) {
                stopProgress();
                // The reply list replaces the stored list for the chosen type. For type 2 it
                // becomes noticeBooks, which submit checks and deleteAttachment indexes into.
                if (type == 1) {
                    surveySheets = response.getData();
                } else {
                    noticeBooks = response.getData();
                }
            }

            @Override
            public void onFailed(String responseCode, String msg) {
                stopProgress();
                /**
                 * 上传失败，移除刚加入的图片
                 */
                if(type == 1){
                    surveySheetAdapter.notifyItemRemoved(surveySheetMedia.size() - 1);
                    surveySheetMedia.remove( surveySheetMedia.size() - 1);
                }else {
                    noticeAdapter.notifyItemRemoved(noticeMedia.size() - 1);
                    noticeMedia.remove(noticeMedia.size() - 1);
                }

            }
        });
    }

    // 删除照片
    private void deleteAttachment(final int type, final int position) {
        // The dialog opens before validation, so the early return below has to close it again.
        startProgress("请等待...");
        String attType = "8"; // 勘测单照片
        // Type 2 switches both the attachment code and the list to the notice ones; any other type
        // uses the sheet ones.
        List<RepairExecutedAttachment> attachments = surveySheets;
        if (type == 2) {
            attType = "5"; // 告知书照片
            attachments = noticeBooks;
        }
        // Rejects a null list or a position outside it. For example, position 2 with two stored
        // sheets returns without sending a request.
        if (attachments == null || position < 0 || position >= attachments.size()) {
            stopProgress();
            return;
        }
        final RepairExecutedAttachment delAtt = attachments.get(position);
        BeanRequest request = new BeanRequest("/a/u/repairTaskBill/bigView/image/putSingle/" + serviceId + "/" + attType, RequestMethod.PUT, Void.class);
        // The server record at the tapped position supplies the id and file content, which are
        // sent with the delete marker.
        request.setRequestBody(new RepairExecutedAttachment(delAtt.getId(), delAtt.getFileContent(), "", "delete"));
        sendRequest(request, new HttpListener(){
            @Override
            public void onSucceed(Object response) {
                handleResponse((BaseResp<Void>) response);
            }

            void handleResponse(BaseResp<Void> response) {
                stopProgress();
                // After the server accepts, the same index is removed from the adapter, the media
                // list and the server list, which assumes the two lists line up position by
                // position.
                if (type == 1) {
                    surveySheetAdapter.notifyItemRemoved(position);
                    surveySheetMedia.remove(position);
                    surveySheets.remove(position);
                } else {
                    noticeAdapter.notifyItemRemoved(position);
                    noticeMedia.remove(position);
                    noticeBooks.remove(position);
                }
            }

            @Override
            public void onFailed(String responseCode, String msg) {
                // On failure nothing is removed from either list.
                stopProgress();
            }
        });
    }

}
