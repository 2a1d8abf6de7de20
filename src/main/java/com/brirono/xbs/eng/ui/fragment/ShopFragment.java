/*
 * Builds the shop home screen: initView looks up a banner, two rows of three product slots (hot
 * and latest), a horizontal recommended list and a set of clickable views, all routed to onClick.
 * initData then sends four independent list requests, and their success callbacks hand the data to
 * showBanner, showLatest, showHot or straight to a new RecommendAdapter. showHot and showLatest
 * store each slot's product id in a field that onClick later puts into the detail screen's Intent,
 * so a slot opens whatever product was last written to it. The callbacks write into views found in
 * initView, so those lookups must already have run. The banner auto-plays only between onResume
 * and onPause.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.widget.banner.Banner;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.shop.CommodityInfo;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.adapter.RecommendAdapter;
import com.brirono.xbs.eng.ui.activity.shop.ShopCarActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopDetailActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopHotActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopListActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopTypeActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends AppLoadFragment implements View.OnClickListener {

    private Banner banner;
    private RecyclerView rvRecommended;
    private TextView hotName1, hotPrice1;
    private TextView hotName2, hotPrice2;
    private TextView hotName3, hotPrice3;
    private ImageView hotIcon1, hotIcon2, hotIcon3;
    private TextView latestName1, latestPrice1;
    private TextView latestName2, latestPrice2;
    private TextView latestName3, latestPrice3;
    private ImageView latestIcon1, latestIcon2, latestIcon3;

    /**
     * Each id stays null until showHot or showLatest fills its slot, and keeps its last value if a
     * later response is shorter; onClick passes the current value, null included, as
     * COMMODITY_INFO_ID.
     */
    private String hotCommodityId1, hotCommodityId2, hotCommodityId3;
    private String latestCommodityId1, latestCommodityId2, latestCommodityId3;

    @Override
    protected void initView() {
        banner = (Banner) findView(R.id.shop_banner);

        hotName1 = (TextView) findView(R.id.tv_hot_name1);
        hotPrice1 = (TextView) findView(R.id.tv_hot_price1);
        hotName2 = (TextView) findView(R.id.tv_hot_name2);
        hotPrice2 = (TextView) findView(R.id.tv_hot_price2);
        hotName3 = (TextView) findView(R.id.tv_hot_name3);
        hotPrice3 = (TextView) findView(R.id.tv_hot_price3);
        hotIcon1 = (ImageView) findView(R.id.icon_hot1);
        hotIcon2 = (ImageView) findView(R.id.icon_hot2);
        hotIcon3 = (ImageView) findView(R.id.icon_hot3);

        latestName1 = (TextView) findView(R.id.tv_latest_name1);
        latestPrice1 = (TextView) findView(R.id.tv_latest_price1);
        latestName2 = (TextView) findView(R.id.tv_latest_name2);
        latestPrice2 = (TextView) findView(R.id.tv_latest_price2);
        latestName3 = (TextView) findView(R.id.tv_latest_name3);
        latestPrice3 = (TextView) findView(R.id.tv_latest_price3);
        latestIcon1 = (ImageView) findView(R.id.icon_latest1);
        latestIcon2 = (ImageView) findView(R.id.icon_latest2);
        latestIcon3 = (ImageView) findView(R.id.icon_latest3);

        rvRecommended = (RecyclerView) findView(R.id.rv_recommended);
        // Every listener here is this fragment, so a new clickable view needs both a registration
        // here and a branch in onClick; an id with no branch there does nothing when tapped.
        findView(R.id.iv_shop_cart).setOnClickListener(this);
        findView(R.id.tv_shop_parts).setOnClickListener(this);
        findView(R.id.tv_shop_least).setOnClickListener(this);
        findView(R.id.tv_shop_hot).setOnClickListener(this);
        findView(R.id.tv_shop_divide).setOnClickListener(this);
        findView(R.id.rl_hot1).setOnClickListener(this);
        findView(R.id.rl_hot2).setOnClickListener(this);
        findView(R.id.rl_hot3).setOnClickListener(this);
        findView(R.id.rl_latest1).setOnClickListener(this);
        findView(R.id.rl_latest2).setOnClickListener(this);
        findView(R.id.rl_latest3).setOnClickListener(this);
        findView(R.id.rl_hot).setOnClickListener(this);
        findView(R.id.rl_recommend).setOnClickListener(this);
        findView(R.id.rl_latest).setOnClickListener(this);
        findView(R.id.shop_search).setOnClickListener(this);
        findView(R.id.iv_shop_tab).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void onClick(View v) {
        // The list screens share ShopHotActivity and differ only in the POSITION extra: 0 from
        // tv_shop_least and rl_latest, 1 from tv_shop_hot and rl_hot, 2 from tv_shop_parts and
        // rl_recommend.
        int i = v.getId();
        if (i == R.id.tv_shop_parts) {
            Intent i32 = new Intent(getActivity(), ShopHotActivity.class);
            i32.putExtra("POSITION", 2);
            startActivity(i32);

        } else if (i == R.id.tv_shop_hot) {
            Intent i31 = new Intent(getActivity(), ShopHotActivity.class);
            i31.putExtra("POSITION", 1);
            startActivity(i31);

        } else if (i == R.id.tv_shop_divide) {
            startActivity(new Intent(getActivity(), ShopTypeActivity.class));

        } else if (i == R.id.iv_shop_cart) {
            startActivity(new Intent(getActivity(), ShopCarActivity.class));

        } else if (i == R.id.tv_shop_least) {
            Intent i3 = new Intent(getActivity(), ShopHotActivity.class);
            i3.putExtra("POSITION", 0);
            startActivity(i3);

        } else if (i == R.id.rl_recommend) {
            Intent i35 = new Intent(getActivity(), ShopHotActivity.class);
            i35.putExtra("POSITION", 2);
            startActivity(i35);

        } else if (i == R.id.shop_search) {
            startActivity(new Intent(getActivity(), ShopListActivity.class));

        } else if (i == R.id.rl_hot1) {
            Intent ii1 = new Intent(getActivity(), ShopDetailActivity.class);
            ii1.putExtra("COMMODITY_INFO_ID", hotCommodityId1);
            startActivity(ii1);
        } else if (i == R.id.rl_hot2) {
            Intent ii2 = new Intent(getActivity(), ShopDetailActivity.class);
            ii2.putExtra("COMMODITY_INFO_ID", hotCommodityId2);
            startActivity(ii2);
        } else if (i == R.id.rl_hot3) {
            Intent ii3 = new Intent(getActivity(), ShopDetailActivity.class);
            ii3.putExtra("COMMODITY_INFO_ID", hotCommodityId3);
            startActivity(ii3);
        } else if (i == R.id.rl_latest1) {
            Intent il1 = new Intent(getActivity(), ShopDetailActivity.class);
            il1.putExtra("COMMODITY_INFO_ID", latestCommodityId1);
            startActivity(il1);
        } else if (i == R.id.rl_latest2) {
            Intent il2 = new Intent(getActivity(), ShopDetailActivity.class);
            il2.putExtra("COMMODITY_INFO_ID", latestCommodityId2);
            startActivity(il2);
        } else if (i == R.id.rl_latest3) {
            Intent il3 = new Intent(getActivity(), ShopDetailActivity.class);
            il3.putExtra("COMMODITY_INFO_ID", latestCommodityId3);
            startActivity(il3);
        } else if (i == R.id.rl_hot) {
            Intent i31 = new Intent(getActivity(), ShopHotActivity.class);
            i31.putExtra("POSITION", 1);
            startActivity(i31);
        } else if (i == R.id.rl_latest) {
            Intent i3 = new Intent(getActivity(), ShopHotActivity.class);
            i3.putExtra("POSITION", 0);
            startActivity(i3);
        }
    }

    @Override
    protected void initData() {
        // With REQUEST_NETWORK_FAILED_READ_CACHE the network is tried first and the cached
        // response is used only when that request fails, so earlier banner data can still appear
        // offline; the three requests below use the same mode.
        BeanListRequest<CommodityInfo> banner = new BeanListRequest<>("/a/commodity/getTitleCommodityList", RequestMethod.GET, CommodityInfo.class);
        banner.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Only onSucceed is overridden, so no code here changes the banner when the request fails.
        request3(banner, new HttpListener<BaseResp<List<CommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommodityInfo>> response) {
                showBanner(response.getData());
            }
        });

        // The trailing 1/3 follows the page-number-then-page-size order of the paged list
        // fragments: one page of three, matching the three latest slots; hot asks for the same,
        // recommend for 1/5.
        BeanListRequest<EsCommodityInfo> latest = new BeanListRequest<>("/a/commodity/getCommodityInfoList/6/1/3", RequestMethod.POST, EsCommodityInfo.class);
        // An empty JSON object is the POST body, so no search key goes with these requests.
        latest.setDefineRequestBodyForJson("{}");
        latest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(latest, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                showLatest(response.getData());
            }
        });

        BeanListRequest<EsCommodityInfo> hot = new BeanListRequest<>("/a/commodity/getCommodityInfoList/3/1/3", RequestMethod.POST, EsCommodityInfo.class);
        hot.setDefineRequestBodyForJson("{}");
        hot.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(hot, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                showHot(response.getData());
            }
        });

        BeanListRequest<EsCommodityInfo> recommend = new BeanListRequest<>("/a/commodity/getCommodityInfoList/5/1/5", RequestMethod.POST, EsCommodityInfo.class);
        recommend.setDefineRequestBodyForJson("{}");
        recommend.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(recommend, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                // A null list leaves the row as it was; otherwise a new horizontal
                // LinearLayoutManager and a new adapter replace any earlier ones, so a repeated
                // load rebuilds the row rather than appending to it.
                List<EsCommodityInfo> list = response.getData();
                if (list != null) {
                    LinearLayoutManager ml = new LinearLayoutManager(getActivity());
                    ml.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvRecommended.setLayoutManager(ml);
                    rvRecommended.setAdapter(new RecommendAdapter(list));
                }
            }
        });
    }

    /**
     * Images are collected in list order, so banner position n maps back to infoList.get(n) in the
     * click listener; a null list returns before the banner is touched, keeping its current images
     * and listener.
     */
    private void showBanner(List<CommodityInfo> infoList) {
        if (infoList == null)
            return;
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++)
            strings.add(infoList.get(i).getTitleImg().getFileContent());
        banner.setBannerUrl(strings);
        // The lambda captures this call's list and each call installs a new listener, so clicks
        // index the same list whose images were just set.
        banner.setOnItemClickListener(position -> openCommodityDetail(infoList, position));
    }

    /**
     * Each element is cast to CommodityInfo; a null or empty id makes the tap do nothing, while a
     * non-empty id is passed as COMMODITY_INFO_ID.
     */
    private void openCommodityDetail(List infoList, int position) {
        if (!TextUtils.isEmpty(((CommodityInfo) infoList.get(position)).getId())) {
            Intent i33 = new Intent(getActivity(), ShopDetailActivity.class);
            i33.putExtra("COMMODITY_INFO_ID", ((CommodityInfo) infoList.get(position)).getId());
            startActivity(i33);
        }
    }

    /**
     * Fills up to three slots from the front of the list: items past the third are ignored, and
     * slots beyond the list size or holding a null element keep their old text, image and id.
     * Example: two items update slots 1 and 2, while slot 3 and latestCommodityId3 stay as they
     * were. A null or empty list returns with no change.
     */
    private void showLatest(List<EsCommodityInfo> data) {
        if (data == null || data.size() <= 0)
            return;
        EsCommodityInfo info = data.get(0);
        if (info != null) {
            latestCommodityId1 = info.getId();
            latestName1.setText(info.getName());
            BigDecimal commodityPrice = info.getMarketingPrice();
            // %s uses BigDecimal.toString, so the scale is kept: a price of 12.50 shows as "¥
            // 12.50", not "¥ 12.5".
            latestPrice1.setText(String.format("¥ %s", commodityPrice));
            // The placeholder drawable shows until Glide has the image; dontAnimate turns off
            // Glide's transition animation.
            Glide.with(this).load(info.getTitleImg()).dontAnimate().placeholder(R.drawable.ic_place_120120).into(latestIcon1);
        }
        EsCommodityInfo info2 = data.size() > 1 ? data.get(1) : null;
        if (info2 != null) {
            latestCommodityId2 = info2.getId();
            latestName2.setText(info2.getName());
            BigDecimal commodityPrice = info2.getMarketingPrice();
            latestPrice2.setText(String.format("¥ %s", commodityPrice));
            Glide.with(this).load(info2.getTitleImg()).dontAnimate().placeholder(R.drawable.ic_place_120120).into(latestIcon2);
        }
        EsCommodityInfo info3 = data.size() > 2 ? data.get(2) : null;
        if (info3 != null) {
            latestCommodityId3 = info3.getId();
            latestName3.setText(info3.getName());
            BigDecimal commodityPrice = info3.getMarketingPrice();
            latestPrice3.setText(String.format("¥ %s", commodityPrice));
            Glide.with(this).load(info3.getTitleImg()).dontAnimate().placeholder(R.drawable.ic_place_120120).into(latestIcon3);
        }
    }

    /**
     * Same slot-by-slot filling as showLatest, for the hot row and its ids; these image loads set
     * no placeholder drawable.
     */
    private void showHot(List<EsCommodityInfo> data) {
        if (data == null || data.size() <= 0)
            return;
        EsCommodityInfo info = data.get(0);
        if (info != null) {
            hotCommodityId1 = info.getId();
            hotName1.setText(info.getName());
            BigDecimal commodityPrice = info.getMarketingPrice();
            hotPrice1.setText(String.format("¥ %s", commodityPrice));
            Glide.with(this).load(info.getTitleImg()).dontAnimate().into(hotIcon1);
        }
        EsCommodityInfo info2 = data.size() > 1 ? data.get(1) : null;
        if (info2 != null) {
            hotCommodityId2 = info2.getId();
            hotName2.setText(info2.getName());
            BigDecimal commodityPrice = info2.getMarketingPrice();
            hotPrice2.setText(String.format("¥ %s", commodityPrice));
            Glide.with(this).load(info2.getTitleImg()).dontAnimate().into(hotIcon2);
        }
        EsCommodityInfo info3 = data.size() > 2 ? data.get(2) : null;
        if (info3 != null) {
            hotCommodityId3 = info3.getId();
            hotName3.setText(info3.getName());
            BigDecimal commodityPrice = info3.getMarketingPrice();
            hotPrice3.setText(String.format("¥ %s", commodityPrice));
            Glide.with(this).load(info3.getTitleImg()).dontAnimate().into(hotIcon3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner is assigned only in initView, so the check skips the toggle while it is still
        // null; auto-play is switched on here and off in onPause so the banner scrolls only while
        // the fragment is resumed.
        if (banner != null)
            banner.setAutoPlay(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null)
            banner.setAutoPlay(false);
    }
}
