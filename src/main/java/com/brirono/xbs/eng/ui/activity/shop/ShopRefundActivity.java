/*
 * Lets the user request a refund for one purchase passed in the Intent. It shows the commodity,
 * prefills the refund amount with its marketing price, and collects a reason, a goods status
 * chosen in a bottom popup, and up to 9 photos. On commit, if the user is logged in and photos are
 * selected, they are uploaded first and applyRefund posts the record with the uploaded URLs as
 * attachments. Otherwise submitWithoutImages posts the record without attachments. Both paths run
 * the same checks on reason, amount and status, and on success open MainActivity and close this
 * screen. goodsStatus, refundPrice, purchaseId and selectedMedia carry state between the
 * listeners, the popup and the submit methods.
 */
package com.brirono.xbs.eng.ui.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.callback.CloudFileListener;
import com.brirono.xbs.eng.bean.CloudFile;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityPurchaseRecord;
import com.brirono.xbs.eng.bean.shop.CommodityRefundAttachment;
import com.brirono.xbs.eng.bean.shop.CommodityRefundRecord;
import com.brirono.xbs.eng.cloud.CloudUploader;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.MainActivity;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yanzhenjie.nohttp.RequestMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:申请退款界面
 */
public class ShopRefundActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView ivShopImage;
    private TextView tvShopName;
    private TextView tvShopPrice;
    private TextView tvCommodityState;
    private EditText etRefundReason;
    /**
     * Rebuilt on each showStatusPopup call; the tv_close click dismisses the most recent one.
     */
    private PopupWindow statusPopup;
    /**
     * Both check boxes are assigned only when the popup is built. The rl_nrcy and rl_received
     * branches in onClick are reached only from popup views, so the boxes are set by then.
     */
    private CheckBox cbNotReceived;
    private CheckBox cbReceived;
    private EditText etRefundMoney;

    /**
     * Set to "2" together with the not-received label and to "1" together with the received label.
     * It stays null until one is chosen, and both submit paths require it.
     */
    private String goodsStatus;
    private String purchaseId;
    /**
     * Starts empty and is replaced by each list the picker returns. Its size decides which submit
     * path runs.
     */
    private List<LocalMedia> selectedMedia;
    private GridImageAdapter imageAdapter;
    /**
     * Assigned only in submitWithImages and read later by applyRefund after the upload finishes;
     * submitWithoutImages uses a local variable of the same name.
     */
    private String refundReason;
    /**
     * Kept in step with the amount field by the TextWatcher; it is prefilled from the commodity's
     * marketing price.
     */
    private String refundPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_refund);
        initViews();
        loadData();
    }

    private void initViews() {
        ivShopImage = (ImageView) findViewById(R.id.iv_shop);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopPrice = (TextView) findViewById(R.id.tv_shop_price);
        tvCommodityState = (TextView) findViewById(R.id.tv_commodity_state);
        etRefundReason = (EditText) findViewById(R.id.edit_refund);
        RecyclerView rvRefundImage = (RecyclerView) findViewById(R.id.rv_refund);
        etRefundMoney = (EditText) findViewById(R.id.edit_money);

        selectedMedia = new ArrayList<>();
        rvRefundImage.setLayoutManager(new ImageGridLayoutManager(this, 1, 0, false));
        imageAdapter = new GridImageAdapter(this, addPicListener);
        // Caps the photo grid at 9 images.
        imageAdapter.setSelectMax(9);
        imageAdapter.setAddImage(R.drawable.btn_list_takepho);
        imageAdapter.setDeleteImage(R.drawable.delete_img1);
        rvRefundImage.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(itemClickListener);

        etRefundMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text decides the amount. Empty text gives "". Text such as ".5" or "005"
                // is cleared from the field, which fires this watcher again with "". Text such as
                // "12.5" or "0.50" is kept.
                String refundCost = s.toString().trim();
                if (TextUtils.isEmpty(refundCost)) {
                    refundPrice = "";
                } else if (refundCost.startsWith(".") || refundCost.startsWith("00")) {
                    refundPrice = "";
                    etRefundMoney.setText("");
                } else {
                    refundPrice = refundCost;
                }
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_state).setOnClickListener(this);
        findViewById(R.id.rl_commit).setOnClickListener(this);
    }

    private void loadData() {
        // If the extra is absent, purchaseId stays null and the product views stay empty.
        CommodityPurchaseRecord purchaseRecord = (CommodityPurchaseRecord) getIntent().getSerializableExtra("COMMODITY_PURCHASE");
        if (purchaseRecord != null) {
            purchaseId = purchaseRecord.getId();
            CommodityInfo comdityInfo = purchaseRecord.getCommodity();
            tvShopName.setText(comdityInfo.getName());
            BigDecimal price = comdityInfo.getMarketingPrice();
            // refundPrice is set before setText. setText then fires the watcher, which sets it
            // again from the field text unless that text starts with "." or "00".
            refundPrice = price.toString();
            etRefundMoney.setText(refundPrice);
            tvShopPrice.setText(String.format("¥ %s", price));
            String url = comdityInfo.getTitleImg().getFileContent();
            Glide.with(this)
                    .load(url)
                    .into(ivShopImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_state:
                showStatusPopup();
                break;
            // Tapping an already checked row only unchecks it; goodsStatus and the status label
            // keep their last values.
            case R.id.rl_nrcy://未收到货
                if (cbNotReceived.isChecked()) {
                    cbNotReceived.setChecked(false);
                } else {
                    cbReceived.setChecked(false);
                    cbNotReceived.setChecked(true);
                    tvCommodityState.setText("未收到货");
                    goodsStatus = "2";
                }
                break;
            case R.id.rl_received://已收到货
                if (cbReceived.isChecked()) {
                    cbReceived.setChecked(false);
                } else {
                    cbNotReceived.setChecked(false);
                    cbReceived.setChecked(true);
                    tvCommodityState.setText("已收到货");
                    goodsStatus = "1";
                }
                break;
            case R.id.rl_commit:
                // Submitting needs a logged-in session; otherwise the login dialog is shown and
                // nothing is sent.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    // With photos selected, the upload path runs and posts only after the files
                    // are stored; with none, the record is posted at once.
                    if (selectedMedia.size() != 0) {
                        submitWithImages();
                    } else {
                        submitWithoutImages();
                    }
                }
                break;
            case R.id.tv_close:
                statusPopup.dismiss();
                break;
        }
    }

    private void submitWithImages() {
        refundReason = etRefundReason.getText().toString();
        if (TextUtils.isEmpty(refundReason)) {
            showToast("退款理由不能为空");
            return;
        }
        if (TextUtils.isEmpty(refundPrice)) {
            showToast("请输入退款金额");
            return;
        }
        if (TextUtils.isEmpty(goodsStatus)) {
            showToast("货物状态不能为空");
            return;
        }
        // "12." is rejected here. Only the exact text "0" is rejected as a zero amount.
        if (refundPrice.endsWith(".")) {
            showToast("退款金额输入不合法，请重新输入");
            return;
        }
        if (refundPrice.equals("0")) {
            showToast("退款金额不能为0");
            return;
        }


        // This progress indicator is stopped in onFileSaved, in the refund response, or in
        // onFailed.
        startProgress("请等待...");

        ArrayList<CloudFile> listFile = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            // Each photo is uploaded from its compressed file path.
            CloudFile file = new CloudFile(1, media.getCompressPath(), "");
            listFile.add(file);
        }

        CloudUploader.getInstance()
                .setTokenParams(2, 1, 11, purchaseId)
                .setFiles(listFile).upload(new CloudFileListener() {
            @Override
            public void onProgress(int progress, int sum) {
            }

            @Override
            public void onFileSaved(String url) {
                // The callback touches views, so its work is posted to the UI thread before it
                // stops progress and shows the returned text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProgress();
                        showToast(url);
                    }
                });
            }

            @Override
            public void onFilesLoaded(List<CloudFile> files) {
                // Upload results go straight into the refund request, which keeps the progress
                // indicator running until the server replies.
                applyRefund(files);
            }
        });
    }

    //申请退款
    private void applyRefund(List<CloudFile> files) {
        // Each uploaded file's new URL becomes an attachment tagged "add". A null list gives an
        // empty attachment list.
        List<CommodityRefundAttachment> attachments = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                String url = files.get(i).getNewUrl();
                attachments.add(new CommodityRefundAttachment(url, "add"));
            }
        }
        CommodityRefundRecord reqData = new CommodityRefundRecord();
        reqData.setRefundPrice(refundPrice);
        reqData.setCommodityRefundAttachments(attachments);
        reqData.setCommodityStatus(goodsStatus);
        reqData.setRefundReason(refundReason);
        // Only the purchase id is filled in; the rest of the record is left unset.
        CommodityPurchaseRecord purchaseRecord = new CommodityPurchaseRecord();
        purchaseRecord.setId(purchaseId);
        reqData.setCommodityPurchaseRecord(purchaseRecord);

        BeanRequest<Void> request = new BeanRequest<>("/a/u/commodity/applyRefund", RequestMethod.POST, Void.class);
        request.setRequestBody(reqData);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onRefundApplied((BaseResp<Void>) result);
            }

            public void onRefundApplied(BaseResp<Void> response) {
                // Stops the progress started in submitWithImages before moving to the main screen.
                stopProgress();
                startActivity(new Intent(ShopRefundActivity.this, MainActivity.class));
                finish();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Also stops progress on failure, so the indicator does not stay on screen after a
                // failed request.
                stopProgress();
            }
        });
    }

    /**
     * Runs the same checks as submitWithImages but shows no progress and sends no attachments.
     */
    private void submitWithoutImages() {
        String refundReason = etRefundReason.getText().toString();
        if (TextUtils.isEmpty(refundReason)) {
            showToast("退款理由不能为空");
            return;
        }
        if (TextUtils.isEmpty(refundPrice)) {
            showToast("请输入退款金额");
            return;
        }
        if (TextUtils.isEmpty(goodsStatus)) {
            showToast("货物状态不能为空");
            return;
        }
        if (refundPrice.endsWith(".")) {
            showToast("退款金额输入不合法，请重新输入");
            return;
        }
        if (refundPrice.equals("0")) {
            showToast("退款金额不能为0");
            return;
        }
        CommodityRefundRecord reqData = new CommodityRefundRecord();
        reqData.setRefundPrice(refundPrice);
        reqData.setCommodityStatus(goodsStatus);
        reqData.setRefundReason(refundReason);
        CommodityPurchaseRecord purchaseRecord = new CommodityPurchaseRecord();
        purchaseRecord.setId(purchaseId);
        reqData.setCommodityPurchaseRecord(purchaseRecord);

        BeanRequest<Void> request = new BeanRequest<>("/a/u/commodity/applyRefund", RequestMethod.POST, Void.class);
        request.setRequestBody(reqData);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object result) {
                onRefundApplied((BaseResp<Void>) result);
            }

            public void onRefundApplied(BaseResp<Void> response) {
                // No progress was started on this path, so none is stopped here.
                startActivity(new Intent(ShopRefundActivity.this, MainActivity.class));
                finish();
            }
        });

    }


    private GridImageAdapter.onAddPicClickListener addPicListener = new GridImageAdapter.onAddPicClickListener() {

        @Override
        public void onAddPicClick(int type, int position) {
            // Type 0 opens the picker with the current selection preselected; type 1 removes the
            // photo at the given position from the list and the grid.
            switch (type) {
                case 0:
                    FunctionOptions options = new FunctionOptions.Builder().setSelectMedia(selectedMedia).create();
                    PictureConfig.getInstance().init(options).openPhoto(ShopRefundActivity.this, selectResultCallback);
                    break;
                case 1:
                    selectedMedia.remove(position);
                    imageAdapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    private PictureConfig.OnSelectResultCallback selectResultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces the selection; a null result skips the adapter update.
            selectedMedia = resultList;
            if (selectedMedia != null) {
                imageAdapter.setList(selectedMedia);
                imageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {

        }
    };

    private GridImageAdapter.OnItemClickListener itemClickListener = new GridImageAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            // 预览图片
            PictureConfig.getInstance().externalPicturePreview(ShopRefundActivity.this, position, selectedMedia);
        }
    };

    private void showStatusPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_refund, null);
        // The popup is built anew each time with focus enabled; its check boxes are rebound to the
        // fresh views.
        statusPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        contentView.findViewById(R.id.rl_nrcy).setOnClickListener(this);
        contentView.findViewById(R.id.rl_received).setOnClickListener(this);
        contentView.findViewById(R.id.tv_close).setOnClickListener(this);
        cbNotReceived = (CheckBox) contentView.findViewById(R.id.cb_nrcy);
        cbReceived = (CheckBox) contentView.findViewById(R.id.cb_received);

        // With a null background, outside touches still dismiss it because setOutsideTouchable is
        // true.
        statusPopup.setBackgroundDrawable(null);
        statusPopup.setOutsideTouchable(true);
        // A freshly inflated copy of the screen layout is passed as the parent for showAtLocation.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_shop_refund, null);
        statusPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window to 0.3 while the popup is shown; the dismiss listener restores
        // it.
        params.alpha = 0.3f;
        getWindow().setAttributes(params);

        statusPopup.setOnDismissListener(this::dismissStatusPopup);
    }

    /**
     * Restores full window opacity after the popup closes, undoing the dimming set in
     * showStatusPopup.
     */
    private void dismissStatusPopup() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
    }

}
