package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.CommodityShoppingCart;
import com.brirono.xbs.eng.ui.activity.shop.ShopOrderActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 商品详情-商品：图片、名称、价格、说明，加入购物车、立即购买
 */
public class ProductFragment extends AppLoadFragment implements View.OnClickListener {
    private CommodityInfo commodity;

    public static ProductFragment newInstance(String productId) {
        ProductFragment fragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    protected void initView() {
        findView(R.id.tv_add_cart).setOnClickListener(this);
        findView(R.id.tv_buy).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String productId = getArguments().getString("PRODUCT_ID");
        BeanRequest<CommodityInfo> request = new BeanRequest<>("/a/commodity/getCommodityInfo/" + productId,
                RequestMethod.GET, CommodityInfo.class);
        request3(request, new HttpListener<BaseResp<CommodityInfo>>() {
            @Override
            public void onSucceed(BaseResp<CommodityInfo> response) {
                if (response.getData() != null) showCommodity(response.getData());
            }
        });
    }

    private void showCommodity(CommodityInfo info) {
        commodity = info;
        ((TextView) findView(R.id.tv_goods_name)).setText(info.getName());
        ((TextView) findView(R.id.tv_goods_price)).setText(String.format("¥ %s", info.getMarketingPrice()));
        ((TextView) findView(R.id.tv_service_memo)).setText(info.getServiceMemo());
        if (info.getTitleImg() != null) {
            Glide.with(this).load(info.getTitleImg().getFileContent())
                    .placeholder(R.drawable.ic_place_720640)
                    .into((ImageView) findView(R.id.iv_goods_img));
        }
    }

    @Override
    public void onClick(View v) {
        if (commodity == null) return;
        if (!HttpsContext.isLogin) {
            showLoginDialog2();
            return;
        }
        if (v.getId() == R.id.tv_buy) {
            Intent intent = new Intent(getActivity(), ShopOrderActivity.class);
            intent.putExtra("GOODS_INFO", commodity);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_add_cart) {
            addToCart();
        }
    }

    private void addToCart() {
        CommodityShoppingCart cart = new CommodityShoppingCart();
        cart.setCommodity(commodity);
        cart.setPurchaseAmount(1);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/commodity/cart/addMyCart", RequestMethod.POST, Void.class);
        request.setRequestBody(cart);
        request3(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                showToast("已加入购物车");
            }
        });
    }
}
