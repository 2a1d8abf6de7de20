/*
 * Lets a user rate and review a purchased item. The item's name, price, count and image arrive as
 * intent extras, three rating bars score goods, service and delivery, and up to nine photos can be
 * picked. On submit, a user with no nickname is first asked for one in a popup; once it is saved
 * to the server, the same submit path resumes. If photos are selected they are uploaded to cloud
 * storage first and the returned URLs are attached to the review; otherwise the review is posted
 * directly. A successful post opens CommitOverActivity and closes this screen.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.adapter.GridImageAdapter;
import com.luck.picture.lib.adapter.ImageGridLayoutManager;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.shop.CommodityEvaluate;
import com.brirono.xbs.eng.bean.shop.CommodityEvaluateAttachment;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.CommitOverActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城--商品评价界面
 */

public class GoodsCommentActivity extends AppBaseActivity implements View.OnClickListener {
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView goodsCount;
    private AppCompatRatingBar goodsRating;
    private AppCompatRatingBar serviceRating;
    private AppCompatRatingBar expressRating;
    private EditText commentEdit;
    private TextView hintView;
    /**
     * Holds the photos currently chosen. It starts empty, each picker result replaces it as a
     * whole, and it shrinks when a photo is deleted; its size decides whether submit uploads
     * first.
     */
    private List<LocalMedia> selectedMedia;
    private GridImageAdapter imageAdapter;
    /**
     * Set from the GOODS_ID extra in loadGoodsInfo and appended to the evaluate URL, so it must be
     * read before any submit.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comment);

        // initViews must run first because loadGoodsInfo writes into the views it finds.
        initViews();
        loadGoodsInfo();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView centerView = findViewById(R.id.tv_center);
        centerView.setText("评  价");

        goodsImage = findViewById(R.id.iv_goods);
        goodsName = findViewById(R.id.tv_goods);
        goodsPrice = findViewById(R.id.tv_goods_price);
        goodsCount = findViewById(R.id.tv_goods_count);
        goodsRating = findViewById(R.id.rb_goods);
        serviceRating = findViewById(R.id.rb_service);
        expressRating = findViewById(R.id.rb_transport);

        commentEdit = findViewById(R.id.et_comment);
        hintView = findViewById(R.id.tv_hint);
        SpannableStringBuilder builder = new SpannableStringBuilder("上传照片有机会获得商城券哦");
        // Characters 9 to 12 of the hint are 商城券, so only that phrase is tinted orange.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe880e")), 9, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        hintView.setText(builder);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_goods_comment);
        selectedMedia = new ArrayList<>();
        // One horizontal row, so the chosen photos scroll sideways in a single strip.
        ImageGridLayoutManager imageLayoutManager = new ImageGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(imageLayoutManager);
        imageAdapter = new GridImageAdapter(this, addPicListener);
        // Allows at most nine photos; the add cell uses the drawable set on the next line.
        imageAdapter.setSelectMax(9);
        imageAdapter.setAddImage(R.drawable.btn_list_takepho);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        recyclerView.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(itemClickListener);
    }


    /**
     * onAddPicClickListener 图片按钮的点击监听
     */
    private GridImageAdapter.onAddPicClickListener addPicListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker preloaded with the current selection, so earlier picks stay
            // ticked; type 1 deletes the photo at position.
            switch (type) {
                case 0:
                    // 去相册
                    FunctionOptions options = new FunctionOptions.Builder()
                            .setSelectMedia(selectedMedia)
                            .create();
                    PictureConfig.getInstance().init(options).openPhoto(GoodsCommentActivity.this, selectResultCallback);
                    break;
                case 1:
                    // 删除图片
                    selectedMedia.remove(position);
                    // Only that cell is removed; hintView is not shown again here, even when the
                    // last photo is deleted.
                    imageAdapter.notifyItemRemoved(position);
                    break;
            }
        }
    };
    /**
     * 选择图片二次处理回调
     */
    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces the old selection rather than being merged into it.
            selectedMedia = resultList;
            // The upload hint is visible when the result is null or empty and hidden when it holds
            // at least one photo.
            if (selectedMedia != null) {
                if (selectedMedia.size() > 0) {
                    hintView.setVisibility(View.GONE);
                } else {
                    hintView.setVisibility(View.VISIBLE);
                }
                imageAdapter.setList(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            } else {
                hintView.setVisibility(View.VISIBLE);
            }
        }

        // Single-item results are ignored; only the list form updates the selection.
        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };
    /**
     * Tapping a photo opens a full-screen preview that starts at that photo within the current
     * selection.
     */
    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // 预览图片
            PictureConfig.getInstance().externalPicturePreview(GoodsCommentActivity.this, position, selectedMedia);
        }
    };

    /**
     * Also handles the nickname popup's buttons, which showNickDialog wires to this listener;
     * those ids are reached only while the popup exists, so nickEdit and nickPopup are set by
     * then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // A missing nickname stops submission. submitNickName then re-runs the checks
                // below by itself, so the user does not have to press submit again.
                if (TextUtils.isEmpty(AppState.userName)) {
                    showNickDialog();//显示昵称对话框
                    return;
                }
                // The check trims, so whitespace-only text counts as empty, but submitEvaluate
                // sends the text untrimmed.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    showToast("请输入您的评价！");
                    return;
                }
                //  有图片时先上传图片
                if (selectedMedia.size() > 0) {
                    uploadImages();
                } else {
                    submitEvaluate(null);
                }

                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.icon_reset:
                nickEdit.setText("");
                break;
            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure:
                submitNickName();
                break;
        }
    }

    /**
     * 加载商品信息
     */
    @SuppressLint("DefaultLocale")
    private void loadGoodsInfo() {
        goodsId = getIntent().getStringExtra("GOODS_ID");
        String name = getIntent().getStringExtra("GOODS_NAME");
        String price = getIntent().getStringExtra("GOODS_PRICE");
        String image = getIntent().getStringExtra("GOODS_IMG");
        // Count defaults to 1 when the extra is absent and shows as "x 1"; price is a string shown
        // after a yen sign, such as "¥ 12.50".
        int count = getIntent().getIntExtra("GOODS_COUNT", 1);
        goodsName.setText(name);
        goodsPrice.setText(String.format("¥ %s", price));
        goodsCount.setText(String.format("x %d", count));
        Glide.with(this).load(image).into(goodsImage);
    }

    /**
     * 上传图片
     */
    private void uploadImages() {
        // The progress dialog opened here is closed either by onFileSaved together with its
        // message, or by the evaluate request's success or failure handler.
        startProgress("请等待...");
        List<CloudFile> cloudFiles = new ArrayList<>();
        CloudFile cloudFile;
        for (LocalMedia media : selectedMedia) {
            cloudFile = new CloudFile(1, media.getCompressPath(), "");
            cloudFiles.add(cloudFile);
        }
        CloudUploader.getInstance()
                .setTokenParams(2, 3, 3, AppState.userId)
                .setFiles(cloudFiles)
                .upload(new CloudFileListener() {
                    @Override
                    public void onProgress(int totalFileCount, int savedFileCount) {
                    }

                    @Override
                    public void onFileSaved(String msg) {
                        // Switches to the UI thread before touching the dialog and the toast,
                        // because the upload callback may arrive on another thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopProgress();
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFilesLoaded(List<CloudFile> files) {
                        // Uploaded files go straight to submitEvaluate, which attaches each file's
                        // new URL.
                        submitEvaluate(files);
                    }
                });
    }

    /**
     * 评价商品
     *
     * @param files 已上传的图片集合
     */
    private void submitEvaluate(List<CloudFile> files) {
        CommodityEvaluate param = new CommodityEvaluate();
        String content = commentEdit.getText().toString();
        // An empty comment leaves the field unset instead of sending an empty string; onClick
        // already blocks this case.
        if (!TextUtils.isEmpty(content)) {
            param.setComment(content);
        }
        List<CommodityEvaluateAttachment> list = new ArrayList<>();
        // files is null on the no-photo path, which gives an empty attachment list rather than a
        // null one.
        if (files != null) {
            for (CloudFile file : files) {
                list.add(new CommodityEvaluateAttachment(file.getNewUrl(), "", "add"));
            }
        }
        param.setCommodityEvaluateAttachments(list);
        // Ratings are doubled and truncated to int, so a bar at 3.5 stars sends 7 and a bar at 5
        // sends 10; half-star steps become whole numbers.
        param.setCommodityStar((int) (goodsRating.getRating() * 2));
        param.setServiceStar((int) (serviceRating.getRating() * 2));
        param.setExpressStar((int) (expressRating.getRating() * 2));
        String url = "/a/u/commodity/evaluateOrder/" + goodsId;
        BeanRequest request = new BeanRequest(url, RequestMethod.POST, Void.class);
        request.setRequestBody(param);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                this.handleResult(response);
            }

            private void handleResult(BaseResp<Void> response) {
                stopProgress();
                // DATA_TYPE 4 is passed to CommitOverActivity, and this screen closes right after
                // starting it.
                Intent intent = new Intent(GoodsCommentActivity.this, CommitOverActivity.class);
                intent.putExtra("DATA_TYPE", 4);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailed(String ErrorCode, String errorMessage) {
                // On failure only the dialog closes; the screen stays open with the user's input,
                // so they can submit again.
                stopProgress();
            }
        });
    }

    //  昵称相关代码
    private EditText nickEdit;

    private PopupWindow nickPopup;//昵称输入框弹出窗口

    /**
     * 显示提交昵称对话框
     */
    private void showNickDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        // A new popup is built on each call; focusable is true so the nickname field can take
        // keyboard input.
        nickPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        nickEdit = contentView.findViewById(R.id.edit_nick);
        contentView.findViewById(R.id.icon_reset).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // dismisses the popup.
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.item_circle_serach_list, null);//任意一个布局
        nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window to 60% while the popup shows; the dismiss listener below
        // restores full opacity however the popup closes.
        layoutParams.alpha = 0.6f;//设置完要记得还原
        getWindow().setAttributes(layoutParams);
        nickPopup.setOnDismissListener(() -> restoreWindowAlpha());
    }

    /**
     * 恢复窗口透明度
     */
    private void restoreWindowAlpha() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    //提交昵称到服务器
    private void submitNickName() {
        // Not trimmed, so a nickname made only of spaces passes this check.
        String nickName = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast("请填写昵称!");
            return;
        }
        // The popup closes before the request is sent, so after a failed request no popup remains
        // and the user must press submit again.
        nickPopup.dismiss();
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nickName);
        BeanRequest request = new BeanRequest("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                this.handleResult(response);
            }

            private void handleResult(BaseResp<Void> response) {
                // Caching the name in AppState keeps the popup from appearing on the next submit.
                AppState.userName = nickName;
                /*再次调用评论提交*/
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    showToast("请输入您的评价！");
                    return;
                }
                //  有图片时先上传图片
                if (selectedMedia.size() > 0) {
                    uploadImages();
                } else {
                    submitEvaluate(null);
                }


            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing popup before destruction avoids leaking its window, and
        // clearing the reference releases it.
        if (nickPopup != null) {
            if (nickPopup.isShowing()) {
                nickPopup.dismiss();
            }
            nickPopup = null;
        }

        super.onDestroy();
    }
}
