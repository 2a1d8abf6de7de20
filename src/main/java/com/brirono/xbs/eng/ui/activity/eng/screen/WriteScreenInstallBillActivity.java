/*
 * Shows the photo attachments of an install bill in three horizontal image grids (confirmation,
 * notice and risk groups) and lets the engineer add, preview and delete photos before completing
 * the task. Each grid keeps two lists that must stay aligned by index: a LocalMedia list for
 * display and a RepairExecutedAttachment list of server records. Adding a photo runs picker, then
 * cloud upload, then a PUT that saves it under the group's type code and returns that group's new
 * attachment list. Deleting sends a PUT marked delete and removes the entry locally only after the
 * server confirms. In read-only mode the add and delete tiles are hidden, and the finish button
 * only closes the screen.
 */
package com.brirono.xbs.eng.ui.activity.eng.screen;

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
import com.brirono.http.callback.HttpCallback;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.UploadCallback;
import com.brirono.xbs.eng.upload.CloudUploader;
import com.brirono.xbs.eng.util.json.JsonUtils;
import com.brirono.xbs.eng.data.bean.BusMsg;
import com.brirono.xbs.eng.data.bean.CloudFile;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachment;
import com.brirono.xbs.eng.data.bean.RepairExecutedAttachments;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentListResp;
import com.brirono.xbs.eng.data.resp.RepairExecutedAttachmentsResp;
import com.brirono.xbs.eng.ui.activity.BaseActivity;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 安装单据
 */
public class WriteScreenInstallBillActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Holds the single file handed to the uploader; uploadPhoto clears and refills it for each
     * photo, so the upload result always has one entry.
     */
    private List<CloudFile> cloudFiles;

    private RecyclerView confirmRecycler, noticeRecycler, riskRecycler;
    /**
     * Display lists for the three grids; entry i of each must match entry i of the same group's
     * attachment list, because deletion removes the same index from both.
     */
    private List<LocalMedia> confirmMedia, noticeMedia, riskMedia;
    /**
     * Server records per group; submit checks these rather than the display lists, and
     * saveAttachment replaces them with the list the server returns.
     */
    private List<RepairExecutedAttachment> confirmAttachments, noticeAttachments, riskAttachments;
    private GridImageAdapter confirmAdapter, noticeAdapter, riskAdapter;

    /**
     * pickTarget records which grid opened the picker (1 confirm, 2 notice, 3 risk), so the shared
     * selection callback knows where to put the photo.
     */
    public int taskType, pickTarget;
    /**
     * typeCode is written by uploadPhoto or removeAttachment and read later when the PUT url is
     * built, so it must be set for the right group before each request.
     */
    public String taskId, billId, typeCode;
    /**
     * Picker options, built in loadData only when a bill id is present.
     */
    private FunctionOptions pickOptions;
    private boolean readOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_install_bill);

        // Order matters: loadData's response handler writes into the media lists and adapters that
        // initViews creates.
        initViews();
        loadData();
    }

    // 初始化
    private void initViews()
    {
        setSupportActionBar((Toolbar) findView(R.id.toolbar));

        findView(R.id.tv_left).setOnClickListener(this);
        ((TextView) findView(R.id.tv_center)).setText("安装单据");

        TextView tvRight = (TextView) findView(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvRight.setText("完成");

        confirmRecycler = (RecyclerView) findView(R.id.rv_screen1);
        noticeRecycler = (RecyclerView) findView(R.id.rv_screen2);
        riskRecycler = (RecyclerView) findView(R.id.rv_screen3);

        // Each grid gets its own layout manager instance, because a RecyclerView layout manager
        // can be attached to only one RecyclerView.
        ImageGridLayoutManager manager1 = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager manager2 = new ImageGridLayoutManager(this, 1, 0, false);
        ImageGridLayoutManager manager3 = new ImageGridLayoutManager(this, 1, 0, false);

        confirmMedia = new ArrayList<>();
        noticeMedia = new ArrayList<>();
        riskMedia = new ArrayList<>();

        confirmAttachments = new ArrayList<>();
        noticeAttachments = new ArrayList<>();
        riskAttachments = new ArrayList<>();

        confirmRecycler.setLayoutManager(manager1);
        noticeRecycler.setLayoutManager(manager2);
        riskRecycler.setLayoutManager(manager3);

        // A type of 0 means the add tile was tapped, so this grid is recorded as the target and
        // the picker opens; any other type deletes the photo at position from group 1.
        confirmAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener()
        {
            @Override
            public void onAddPicClick(int type, int position)
            {
                if (type == 0)
                {
                    pickTarget = 1;
                    openPicker();
                } else
                {
                    removeAttachment(1, position);
                }
            }
        });
        noticeAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener()
        {
            @Override
            public void onAddPicClick(int type, int position)
            {
                if (type == 0)
                {
                    pickTarget = 2;
                    openPicker();
                } else
                {
                    removeAttachment(2, position);
                }
            }
        });
        riskAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener()
        {
            @Override
            public void onAddPicClick(int type, int position)
            {
                if (type == 0)
                {
                    pickTarget = 3;
                    openPicker();
                } else
                {
                    removeAttachment(3, position);
                }
            }
        });

        // Tapping a photo previews the whole group's media list, starting at the tapped position.
        confirmAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, position,
                        confirmMedia);
            }
        });
        noticeAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, position,
                        noticeMedia);
            }
        });
        riskAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                PictureConfig.getInstance().externalPicturePreview(WriteScreenInstallBillActivity.this, position,
                        riskMedia);
            }
        });

        // When IS_READ is set, the add and delete tiles are hidden, so the photos can only be
        // viewed and previewed.
        readOnly = getIntent().getBooleanExtra("IS_READ", false);
        if (readOnly)
        {
            confirmAdapter.setAddImageHide(true);
            noticeAdapter.setAddImageHide(true);
            riskAdapter.setAddImageHide(true);
            confirmAdapter.setDeleteImageHide(true);
            noticeAdapter.setDeleteImageHide(true);
            riskAdapter.setDeleteImageHide(true);
        } else
        {
            confirmAdapter.setAddImage(R.drawable.btn_list_add_photos);
            noticeAdapter.setAddImage(R.drawable.btn_list_add_photos);
            riskAdapter.setAddImage(R.drawable.btn_list_add_photos);
            confirmAdapter.setDeleteImage(R.drawable.delete_img1);
            noticeAdapter.setDeleteImage(R.drawable.delete_img1);
            riskAdapter.setDeleteImage(R.drawable.delete_img1);
        }

        confirmRecycler.setAdapter(confirmAdapter);
        noticeRecycler.setAdapter(noticeAdapter);
        riskRecycler.setAdapter(riskAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_left:
                finish();
                break;

            case R.id.tv_right:
                submit();
                break;

            default:
                break;
        }
    }

    private void loadData()
    {
        // TASK_ID is used only by submit to complete the task; BILL_ID keys every photo load, save
        // and delete request.
        taskType = getIntent().getIntExtra("TASK_TYPE", 0);
        taskId = getIntent().getStringExtra("TASK_ID");
        billId = getIntent().getStringExtra("BILL_ID");

        cloudFiles = new ArrayList<>();
        // With no bill id, no photos are fetched and pickOptions is not built.
        if (!TextUtils.isEmpty(billId))
        {
            apiClient.get(this, "a/u/repairTaskBill/bigView/image/installBillPhoto/" + billId, new HttpCallback()
            {
                @Override
                public void onSuccess(String response, Call call, Response response2)
                {
                    // A null parsed response or null data leaves all three grids empty.
                    RepairExecutedAttachmentsResp resp = JsonUtils.fromJson(response, RepairExecutedAttachmentsResp.class);
                    if (resp != null)
                    {
                        RepairExecutedAttachments attachments = resp.getData();
                        if (attachments != null)
                        {
                            showAttachments(attachments);
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception exception)
                {
                    showResponseError(response);
                }
            });
            pickOptions = new FunctionOptions.Builder().setSelectMode(2).create();
        }
    }

    private void showAttachments(RepairExecutedAttachments attachments)
    {
        // The server lists replace the empty lists created in initViews; a group that comes back
        // null stays null, so submit treats it as having no photos.
        confirmAttachments = attachments.getInstallConfirms();
        noticeAttachments = attachments.getNoticeBooks();
        riskAttachments = attachments.getRiskInstructions();

        if (confirmAttachments != null)
        {
            for (RepairExecutedAttachment file : confirmAttachments)
            {
                // Each record becomes a media entry with its id and its file content passed as
                // both paths, appended in server order so display index matches attachment index.
                confirmMedia.add(new LocalMedia(1, file.getId(), file.getFileContent(), file.getFileContent()));
            }
            confirmAdapter.setList(confirmMedia);
            confirmAdapter.notifyDataSetChanged();
        }
        if (noticeAttachments != null)
        {
            for (RepairExecutedAttachment file : noticeAttachments)
            {
                noticeMedia.add(new LocalMedia(1, file.getId(), file.getFileContent(), file.getFileContent()));
            }
            noticeAdapter.setList(noticeMedia);
            noticeAdapter.notifyDataSetChanged();
        }
        if (riskAttachments != null)
        {
            for (RepairExecutedAttachment file : riskAttachments)
            {
                riskMedia.add(new LocalMedia(1, file.getId(), file.getFileContent(), file.getFileContent()));
            }
            riskAdapter.setList(riskMedia);
            riskAdapter.notifyDataSetChanged();
        }
    }

    private void submit()
    {
        // In read-only mode the button only closes the screen; no checks are made and no request
        // is sent.
        if (readOnly)
        {
            finish();
        } else
        {
            // Groups are checked in the order confirm, notice, risk, and only the first empty one
            // is reported; for example, if confirm and notice have photos but risk has none, only
            // the risk toast shows.
            if (confirmAttachments == null || confirmAttachments.size() == 0)
            {
                showToast("安装确认书照片不少于1张!");
            } else if (noticeAttachments == null || noticeAttachments.size() == 0)
            {
                showToast("上传告知书照片不少于1张!");
            } else if (riskAttachments == null || riskAttachments.size() == 0)
            {
                showToast("风险告知照片不少于1张!");
            } else
            {
                apiClient.get(this, "a/u/engineer/completeFillInBigViewExecutedBill/" + taskId, new HttpCallback()
                {
                    @Override
                    public void onSuccess(String response, Call call, Response response2)
                    {
                        // Posts a BusMsg tagged service so subscribers elsewhere can react to the
                        // completed task, then closes this screen.
                        EventBus.getDefault().post(new BusMsg("service"));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception)
                    {
                        showResponseError(response);
                    }
                });
            }
        }
    }

    private void openPicker()
    {
        // The picker's result arrives in selectResultCallback, which routes the photo by the
        // pickTarget set just before this call.
        PictureConfig.getInstance().init(pickOptions).openPhoto(this, selectResultCallback);
    }

    /**
     * Only the single-media callback does anything. It adds the photo to the chosen grid at once,
     * before the upload, so a failed upload or save must remove that last entry again.
     */
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback()
    {
        @Override
        public void onSelectSuccess(List<LocalMedia> medias)
        {
        }

        @Override
        public void onSelectSuccess(LocalMedia media)
        {
            // Example: with pickTarget 3 the photo is appended to riskMedia, then uploadPhoto(3)
            // sets typeCode to "4", and the save PUT goes to putSingle/{billId}/4.
            switch (pickTarget)
            {
                case 1:
                    confirmMedia.add(media);
                    confirmAdapter.setList(confirmMedia);
                    confirmAdapter.notifyDataSetChanged();
                    uploadPhoto(1, media);
                    break;

                case 2:
                    noticeMedia.add(media);
                    noticeAdapter.setList(noticeMedia);
                    noticeAdapter.notifyDataSetChanged();
                    uploadPhoto(2, media);
                    break;

                case 3:
                    riskMedia.add(media);
                    riskAdapter.setList(riskMedia);
                    riskAdapter.notifyDataSetChanged();
                    uploadPhoto(3, media);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The loading dialog stays up until saveAttachment's response or an upload failure dismisses
     * it.
     */
    private void uploadPhoto(final int type, LocalMedia media)
    {
        showLoadingDialog("请等待...");

        // 照片类别编码
        switch (type)
        {
            case 1:
                typeCode = "3";
                break;

            case 2:
                typeCode = "5";
                break;

            case 3:
                typeCode = "4";
                break;

            default:
                break;
        }
        // Clearing the list first means only this photo is uploaded, so onSuccess can read index
        // 0.
        cloudFiles.clear();

        // Prefers the compressed file and falls back to the original path when no compressed copy
        // exists.
        String path = media.getCompressPath();
        if (TextUtils.isEmpty(path))
        {
            path = media.getPath();
        }
        cloudFiles.add(new CloudFile(1, path, ""));

        // The first entry of the uploader's result list carries the new url that saveAttachment
        // stores.
        CloudUploader.getInstance().configure(2, 1, 7, billId).setFiles(cloudFiles).upload(new UploadCallback()
        {
            @Override
            public void onProgress(int progress, int max)
            {
            }

            @Override
            public void onSuccess(List<CloudFile> cloudFiles)
            {
                saveAttachment(type, cloudFiles.get(0));
            }

            @Override
            public void onFailure(final String error)
            {
                // Failure handling is posted to the UI thread because it touches the dialog, the
                // adapter and a toast.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissLoadingDialog();
                        // Removes the tile that was added when the photo was picked, which is the
                        // last one in that group.
                        removeLastPhoto(type);
                        showToast(error);
                    }
                });
            }
        });
    }

    /**
     * Drops the newest entry of the group, the one appended in onSelectSuccess, so display and
     * attachment lists keep the same length.
     */
    private void removeLastPhoto(int type)
    {
        switch (type)
        {
            case 1:
                confirmAdapter.notifyItemRemoved(confirmMedia.size() - 1);
                confirmMedia.remove(confirmMedia.size() - 1);
                break;

            case 2:
                noticeAdapter.notifyItemRemoved(noticeMedia.size() - 1);
                noticeMedia.remove(noticeMedia.size() - 1);
                break;

            case 3:
                riskAdapter.notifyItemRemoved(riskMedia.size() - 1);
                riskMedia.remove(riskMedia.size() - 1);
                break;

            default:
                break;
        }
    }

    private void saveAttachment(final int type, CloudFile file)
    {
        // Builds an add record from the uploaded file's new url; the PUT uses the typeCode that
        // uploadPhoto set for the same group.
        RepairExecutedAttachment attachment = new RepairExecutedAttachment(file.getNewUrl(), "", "add");
        apiClient.put(this, "a/u/repairTaskBill/bigView/image/putSingle/" + billId + "/" +
                typeCode, JsonUtils.toJson(attachment), new HttpCallback()
        {
            @Override
            public void onSuccess(String response, Call call, Response response2)
            {
                dismissLoadingDialog();
                // The response holds the group's full attachment list, which replaces the local
                // one so later deletes use server ids; the display list is left as it is.
                RepairExecutedAttachmentListResp resp = JsonUtils.fromJson(response, RepairExecutedAttachmentListResp
                        .class);
                if (resp != null)
                {
                    List<RepairExecutedAttachment> attachments = resp.getData();
                    if (attachments != null)
                    {
                        switch (type)
                        {
                            case 1:
                                confirmAttachments = attachments;
                                break;

                            case 2:
                                noticeAttachments = attachments;
                                break;

                            case 3:
                                riskAttachments = attachments;
                                break;

                            default:
                                break;
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception)
            {
                dismissLoadingDialog();
                // A rejected save also removes the just-added tile, so no photo is shown without a
                // matching server record.
                removeLastPhoto(type);
                showResponseError(response);
            }
        });
    }

    /**
     * index is the tapped grid position and is used directly as the index into the group's
     * attachment list, which is why the two lists must stay aligned.
     */
    private void removeAttachment(final int type, final int index)
    {
        showLoadingDialog("请等待...");
        // Stays null for a type other than 1 to 3, and then no request is sent.
        List<RepairExecutedAttachment> attachments = null;

        switch (type)
        {
            case 1:
                typeCode = "3";
                attachments = confirmAttachments;
                break;

            case 2:
                typeCode = "5";
                attachments = noticeAttachments;
                break;

            case 3:
                typeCode = "4";
                attachments = riskAttachments;
                break;

            default:
                break;
        }
        if (attachments != null)
        {
            RepairExecutedAttachment attachment1 = attachments.get(index);
            // The delete record carries the existing id and file content so the server can
            // identify the photo.
            RepairExecutedAttachment attachment2 = new RepairExecutedAttachment(attachment1.getId(), attachment1
                    .getFileContent(), "", "delete");
            apiClient.put(this, "a/u/repairTaskBill/bigView/image/putSingle/" + billId + "/" +
                    typeCode, JsonUtils.toJson(attachment2), new HttpCallback()
            {
                @Override
                public void onSuccess(String response, Call call, Response response2)
                {
                    dismissLoadingDialog();
                    // The entry is removed only after the server confirms, and it is removed at
                    // the same index from the adapter, the media list and the attachment list.
                    switch (type)
                    {
                        case 1:
                            confirmAdapter.notifyItemRemoved(index);
                            confirmMedia.remove(index);
                            confirmAttachments.remove(index);
                            break;

                        case 2:
                            noticeAdapter.notifyItemRemoved(index);
                            noticeMedia.remove(index);
                            noticeAttachments.remove(index);
                            break;

                        case 3:
                            riskAdapter.notifyItemRemoved(index);
                            riskMedia.remove(index);
                            riskAttachments.remove(index);
                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception exception)
                {
                    // On failure nothing is removed locally, so the photo stays shown.
                    dismissLoadingDialog();
                    showResponseError(response);
                }
            });
        }
    }
}
