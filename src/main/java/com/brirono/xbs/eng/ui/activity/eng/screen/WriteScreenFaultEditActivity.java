/*
 * Lets the user fill in the set of fault photos for one screen of a repair bill and save it. In
 * new mode it asks the server for the screen group number and builds eleven empty slots. In edit
 * mode the list and number come from the intent. Tapping a slot either picks a photo into it or
 * previews it. Saving uploads every slot's file, copies the upload results back into the same list
 * by index, sends them as a FaultViewPhotos JSON body, and then returns the list to the caller.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.http.callback.HttpCallback;
import com.brirono.widget.photoview.PhotoViewActivity;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.upload.CloudUploader;
import com.brirono.xbs.eng.callback.UploadCallback;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.FaultViewPhotos;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.ui.adapter.FaultPhotoAdapter;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修组单 - 大屏填写 - 故障屏 - 编辑data
 */
public class WriteScreenFaultEditActivity extends BaseActivity
                                       implements View.OnClickListener, FaultPhotoAdapter.OnItemClickListener {

    /**
     * 工单ID
     */
    private String billId;

    /**
     * 照片适配器
     */
    private FaultPhotoAdapter adapter;

    /**
     * 屏编号
     */
    private int screenGroup;

    /**
     * 故障屏各项照片
     */
    private List<RepairExecutedAttachment> attachments;

    /**
     * Built once in initData and reused each time the picker is opened.
     */
    private FunctionOptions functionOptions;

    private TextView screenItemView;

    /**
     * Chooses between the two start paths in initData and is echoed back in the result intent.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_fault_edit);
        // initViews must run first because initData writes to screenItemView and adapter.
        initViews();
        initData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));
        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("编辑");
        screenItemView = (TextView) findView(R.id.tv_screen_item);
        findView(R.id.btn_save).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_screen_fault_edit);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 3f), false));
        // The adapter reports taps through onItemClick on this activity.
        adapter = new FaultPhotoAdapter(this, this, true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }

    private void initData() {
        billId = getIntent().getStringExtra("BILL_ID");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        attachments = new ArrayList<>();
        if (isEdit) {
            // Reads the same extra keys that postFaultPhotos puts into its result, so a list
            // returned by this activity can be passed back in for editing.
            attachments = (List<RepairExecutedAttachment>) getIntent().getSerializableExtra("FaultViewPhotoList");
            // Falls back to -1 when the caller passes no group.
            screenGroup = getIntent().getIntExtra("SCREEN_GROUP", -1);
            screenItemView.setText(String.format(Locale.CHINESE, "故障屏%d", screenGroup));
        } else {
            // The request is asynchronous, so screenGroup and the title are set only when the
            // reply arrives. The group number is read from the reply's "data" field.
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/addView/" + billId + "/" + 1, new HttpCallback() {
                @Override
                public void onSuccess(String resultBean, Call call, Response response) {
                    try {
                        screenGroup = (Integer) new JSONObject(resultBean).get("data");
                        screenItemView.setText(String.format(Locale.CHINESE, "故障屏%d", screenGroup));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The slot order here must match the index switch in postFaultPhotos: slot 0 maps to
            // electricity, slot 10 to acceptance code. The "fileStatus" marker tells
            // postFaultPhotos that the slot is new and should be saved as an addition.
            attachments.add(new RepairExecutedAttachment(screenGroup, "通电照片", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "故障特写", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "背后序列号", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-A", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-B", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-C", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子四脚-D", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "收货单", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子上单号", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "箱子上序列号", "fileStatus"));
            attachments.add(new RepairExecutedAttachment(screenGroup, "受理单号", "fileStatus"));
        }
        adapter.setData(attachments);
        adapter.notifyDataSetChanged();
        functionOptions = new FunctionOptions.Builder().setSelectMode(2).create();
    }

    @Override
    public void onItemClick(int position) {
        // An empty content slot opens the picker. A filled slot opens the viewer with a
        // single-image list holding that slot's path or URL.
        if (TextUtils.isEmpty(attachments.get(position).getFileContent())) {
            pickPhoto(position);
        } else {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            intent.putExtra("image_index", 1);
            ArrayList<String> images = new ArrayList<>();
            images.add(attachments.get(position).getFileContent());
            intent.putExtra("image_urls", images);
            startActivity(intent);
        }
    }

    /**
     * The position is captured so the chosen photo lands in the tapped slot. Only the single-media
     * callback stores anything; the list callback does nothing.
     */
    public void pickPhoto(final int position) {
        PictureConfig.getInstance().init(functionOptions).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {

            }

            @Override
            public void onSelectSuccess(LocalMedia media) {
                RepairExecutedAttachment attachment = attachments.get(position);
                String fileContent = media.getCompressPath();
                // Prefers the compressed file and falls back to the original path when no
                // compressed path exists.
                attachment.setFileContent(TextUtils.isEmpty(fileContent) ? media.getPath() : fileContent);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 保存
     */
    private void submit() {
        // Every exit path from save closes this dialog: a missing photo, an upload error, a PUT
        // success or a PUT error.
        showLoadingDialog("请等待...");
        List<CloudFile> originFiles = new ArrayList<>();
        // Every slot must hold a path. The first empty one aborts before any upload starts, so a
        // partly filled set is never sent.
        for (RepairExecutedAttachment attachment : attachments) {
            String path = attachment.getFileContent();
            if (TextUtils.isEmpty(path)) {
                dismissLoadingDialog();
                showToast("请添加图片完整！");
                return;
            }
            // Pairs the local path with the slot's current source URL; the upload result later
            // exposes these as getNewUrl and getLastUrl.
            originFiles.add(new CloudFile(1, path, attachment.getSourceFileUrl()));
        }
        CloudUploader.getInstance()
                .config(2, 1, 7, billId)
                .setFiles(originFiles)
                .upload(new UploadCallback() {
                    @Override
                    public void onSuccess(List<CloudFile> files) {
                        // postFaultPhotos reads files by index against attachments, so it relies
                        // on results coming back in the same order as originFiles.
                        postFaultPhotos(files);
                    }

                    @Override
                    public void onProgress(int currentCount, int totalCount) {

                    }

                    @Override
                    public void onError(final String message) {
                        // The dialog and the toast touch Views, so they are posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                showToast(message);
                            }
                        });
                    }
                });
    }

    private void postFaultPhotos(List<CloudFile> files) {
        FaultViewPhotos faultViewPhotos = new FaultViewPhotos();
        // The i-th upload result updates the i-th slot, so files must not be longer than
        // attachments.
        for (int i = 0; i < files.size(); i ++) {
            String newUrl = files.get(i).getNewUrl();
            String oldUrl = files.get(i).getLastUrl();
            // For a new slot, the content becomes the uploaded URL and the status becomes "add".
            // For an existing slot, the status is cleared and is set to "edit" only when the new
            // URL is non-empty and differs from the last one. For example, new "b" against last
            // "a" gives "edit" with source "b" and old content "a", while equal URLs leave the
            // status null.
            if ("fileStatus".equals(attachments.get(i).getFileStatus())) {
                attachments.get(i).setFileContent(newUrl);
                attachments.get(i).setFileStatus("add");
            } else {
                attachments.get(i).setFileStatus(null);
                if (!TextUtils.isEmpty(newUrl)
                        && !newUrl.equals(oldUrl)) {
                    attachments.get(i).setFileStatus("edit");
                    attachments.get(i).setSourceFileUrl(newUrl);
                    attachments.get(i).setOldFileContent(oldUrl);
                }
            }
            // Each index fills one named field of the request body. Indices above 10 fill nothing.
            switch (i) {
                case 0: faultViewPhotos.setElectricity(attachments.get(0)); break;
                case 1: faultViewPhotos.setFaultFeature(attachments.get(1)); break;
                case 2: faultViewPhotos.setBackSerialCode(attachments.get(2)); break;
                case 3: faultViewPhotos.setBoxHornA(attachments.get(3)); break;
                case 4: faultViewPhotos.setBoxHornB(attachments.get(4)); break;
                case 5: faultViewPhotos.setBoxHornC(attachments.get(5)); break;
                case 6: faultViewPhotos.setBoxHornD(attachments.get(6)); break;
                case 7: faultViewPhotos.setReceipt(attachments.get(7)); break;
                case 8: faultViewPhotos.setOrderCode(attachments.get(8)); break;
                case 9: faultViewPhotos.setSerialCode(attachments.get(9)); break;
                case 10: faultViewPhotos.setAcceptanceCode(attachments.get(10)); break;
            }
        }
        // The screen group in the path is the value held when saving: either the one passed in or
        // the one the server assigned.
        apiClient.put(this,
                "a/u/repairTaskBill/bigView/image/putFaultView/" + billId + "/" + screenGroup,
                JsonUtils.toJson(faultViewPhotos),
                new HttpCallback() {
            @Override
            public void onSuccess(String resultBean, Call call, Response response) {
                dismissLoadingDialog();
                Intent intent = new Intent();
                intent.putExtra("IS_EDIT", isEdit);
                intent.putExtra("SCREEN_GROUP", screenGroup);
                // Hands the updated list back under the same keys that edit mode reads, with
                // result code 101 signalling a successful save.
                intent.putExtra("FaultViewPhotoList", (Serializable) attachments);
                setResult(101, intent);
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissLoadingDialog();
                // The activity stays open after a failed PUT, but the slots keep the statuses and
                // URLs already written in the loop above.
                showResponseError(response);
            }
        });
    }

}
