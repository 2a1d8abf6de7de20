package com.brirono.xbs.eng.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityEvalCountBean;
import com.brirono.xbs.eng.ui.adapter.CommentAdapter;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 商品详情-评价
 */
public class ShopCommentFragment extends AppLoadFragment {
    private CommentAdapter adapter;

    public static ShopCommentFragment newInstance(String productId) {
        ShopCommentFragment fragment = new ShopCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PRODUCT_ID", productId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_comment;
    }

    @Override
    protected void initView() {
        RecyclerView rv = findView(R.id.rv_comment);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommentAdapter(null, getActivity());
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        String productId = getArguments().getString("PRODUCT_ID");
        BeanRequest<CommodityEvalCountBean> request = new BeanRequest<>("/a/commodity/getCommodityEvaluate/" + productId,
                RequestMethod.GET, CommodityEvalCountBean.class);
        request3(request, new HttpListener<BaseResp<CommodityEvalCountBean>>() {
            @Override
            public void onSucceed(BaseResp<CommodityEvalCountBean> response) {
                CommodityEvalCountBean evaluation = response.getData();
                if (evaluation == null) return;
                Integer count = evaluation.getEvalCount();
                Double rate = evaluation.getPraiseRate();
                ((TextView) findView(R.id.tv_eval_count)).setText(String.format("评价(%s)", count == null ? 0 : count));
                ((TextView) findView(R.id.tv_praise_rate)).setText(String.format("好评率 %.0f%%", rate == null ? 0 : rate * 100));
                adapter.setData(evaluation.getEvalList());
            }
        });
    }
}
