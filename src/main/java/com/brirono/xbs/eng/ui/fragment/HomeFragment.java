package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.SpHelper;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.banner.Banner;
import com.brirono.widget.textview.ScrollTextView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.im.ImUserInfo;
import com.brirono.xbs.eng.bean.im.UserInfo2;
import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.bean.shop.EsCommodityInfo;
import com.brirono.xbs.eng.ui.adapter.RecommendAdapter;
import com.brirono.xbs.eng.ui.activity.MeTaskListActivity;
import com.brirono.xbs.eng.ui.activity.custom.SelectProvinceActivity;
import com.brirono.xbs.eng.ui.activity.eng.AcceptOrderActivity;
import com.brirono.xbs.eng.ui.activity.im.MsgListActivity;
import com.brirono.xbs.eng.ui.activity.join.FranchiseeInfoActivity;
import com.brirono.xbs.eng.ui.activity.news.NewsWebActivity;
import com.brirono.xbs.eng.ui.activity.news.TopLineActivity;
import com.brirono.xbs.eng.ui.activity.news.TopLineWebActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopDetailActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopHotActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class HomeFragment extends AppLoadFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    ViewGroup headerLayout;

    ViewGroup toolbarRoot;

    private Banner banner;
    private TextView locationView;
    public TextView msgCountView;

    private ScrollTextView newsScrollView;

    private TextView hotName1;
    private TextView hotPrice1;
    private TextView hotName2;
    private TextView hotPrice2;
    private TextView hotName3;
    private TextView hotPrice3;

    private ImageView hotIcon1;
    private ImageView hotIcon2;
    private ImageView hotIcon3;

    private RecyclerView recommendList;

    private String hotCommodityId1;
    private String hotCommodityId2;
    private String hotCommodityId3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        AppBarLayout toolbar = findView(R.id.app_bar_layout);
        headerLayout = findView(R.id.ll_header);
        toolbarRoot = findView(R.id.toolbar_root);
        banner = findView(R.id.home_banner);
        toolbar.addOnOffsetChangedListener(this);

        locationView = findView(R.id.tv_location);
        locationView.setOnClickListener(this);

        msgCountView = findView(R.id.tv_msg_count);
        msgCountView.setOnClickListener(this);

        hotName1 = findView(R.id.tv_hot_name1);
        hotPrice1 = findView(R.id.tv_hot_price1);
        hotName2 = findView(R.id.tv_hot_name2);
        hotPrice2 = findView(R.id.tv_hot_price2);
        hotName3 = findView(R.id.tv_hot_name3);
        hotPrice3 = findView(R.id.tv_hot_price3);
        hotIcon1 = findView(R.id.icon_hot1);
        hotIcon2 = findView(R.id.icon_hot2);
        hotIcon3 = findView(R.id.icon_hot3);

        newsScrollView = findView(R.id.scroll_view);
        recommendList = findView(R.id.rv_recommended);
        findView(R.id.iv_msg).setOnClickListener(this);
        findView(R.id.tv_menu).setOnClickListener(this);
        findView(R.id.tv_talent).setOnClickListener(this);
        findView(R.id.tv_team).setOnClickListener(this);
        findView(R.id.tv_tool).setOnClickListener(this);
        findView(R.id.tv_recharge).setOnClickListener(this);
        findView(R.id.tv_withdraw).setOnClickListener(this);
        findView(R.id.tv_support).setOnClickListener(this);

        findView(R.id.rl_hot1).setOnClickListener(this);
        findView(R.id.rl_hot2).setOnClickListener(this);
        findView(R.id.rl_hot3).setOnClickListener(this);
        findView(R.id.rl_hot).setOnClickListener(this);

        findView(R.id.tv_about_us).setOnClickListener(this);
        findView(R.id.tv_invitation).setOnClickListener(this);
        findView(R.id.tv_repair_sure).setOnClickListener(this);
        findView(R.id.tv_project_build).setOnClickListener(this);
        findView(R.id.rl_recommend).setOnClickListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalRange = appBarLayout.getTotalScrollRange();
        //渐显 0 - 250
        int alpha = (int) (Math.abs(verticalOffset) / (float) totalRange * 250f);
        headerLayout.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_location://修改城市
                intent = new Intent(getActivity(), SelectProvinceActivity.class);
                intent.putExtra("CITY_ID", AppState.cityCode);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_msg://消息
            case R.id.tv_msg://消息
                if (HttpsContext.isLogin) {
                    startActivity(new Intent(getActivity(), MsgListActivity.class));
                } else {
                    showLoginDialog2();
                }

                break;
            case R.id.tv_menu:
                startActivity(new Intent(getActivity(), AcceptOrderActivity.class));
                break;
            case R.id.tv_talent: //我的加盟
                if (HttpsContext.isLogin) {
                    startActivity(new Intent(getActivity(), FranchiseeInfoActivity.class));
                } else {
                    showLoginDialog2();
                }
                break;
            case R.id.tv_team: //任务抢单
                if (HttpsContext.isLogin) {
                    startActivity(new Intent(getActivity(), MeTaskListActivity.class));
                } else {
                    showLoginDialog2();
                }
                break;
            case R.id.tv_tool: //维修工具
                showToast("此功能暂未开启");
                break;
            case R.id.tv_recharge: //充值
                showToast("此功能暂未开启");
                break;
            case R.id.tv_withdraw: //提现
                showToast("此功能暂未开启");
                break;
            case R.id.tv_support: //客服支持
                if (HttpsContext.isLogin) {
                    showContactDialog();
                } else {
                    showLoginDialog2();
                }
                break;
            case R.id.rl_hot1:
                Intent iHot1 = new Intent(getActivity(), ShopDetailActivity.class);
                iHot1.putExtra("COMMODITY_INFO_ID", hotCommodityId1);
                startActivity(iHot1);
                break;
            case R.id.rl_hot2:
                Intent iHot2 = new Intent(getActivity(), ShopDetailActivity.class);
                iHot2.putExtra("COMMODITY_INFO_ID", hotCommodityId2);
                startActivity(iHot2);
                break;
            case R.id.rl_hot3:
                Intent iHot3 = new Intent(getActivity(), ShopDetailActivity.class);
                iHot3.putExtra("COMMODITY_INFO_ID", hotCommodityId3);
                startActivity(iHot3);
                break;
            case R.id.rl_hot:
                Intent iHot = new Intent(getActivity(), ShopHotActivity.class);
                iHot.putExtra("POSITION", 1);
                startActivity(iHot);
                break;
            case R.id.tv_about_us:
                intent = new Intent(getActivity(), NewsWebActivity.class);
                intent.putExtra("FLAG", 1);
                startActivity(intent);
                break;
            case R.id.tv_repair_sure:
                intent = new Intent(getActivity(), NewsWebActivity.class);
                intent.putExtra("FLAG", 2);
                startActivity(intent);
                break;
            case R.id.tv_invitation:
                intent = new Intent(getActivity(), NewsWebActivity.class);
                intent.putExtra("FLAG", 3);
                startActivity(intent);
                break;
            case R.id.tv_project_build:
                intent = new Intent(getActivity(), NewsWebActivity.class);
                intent.putExtra("FLAG", 4);
                startActivity(intent);
                break;
            case R.id.rl_recommend:
                Intent iR = new Intent(getActivity(), ShopHotActivity.class);
                iR.putExtra("POSITION", 2);
                startActivity(iR);
                break;
            default:
                break;
        }
    }

    /**
     * 数据加载
     */
    @Override
    protected void initData() {
        //获取Banner和资讯
        BeanListRequest<SysNews> request = new BeanListRequest<>("/a/sysNews/getInfo/6/1/3", RequestMethod.GET, SysNews.class);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(request, new HttpListener<BaseResp<List<SysNews>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysNews>> response) {
                bindBanner(response.getData());
            }
        });

        //获取新闻公告
        BeanListRequest<SysNews> topLineRequest = new BeanListRequest<>("/a/sysNews/getInfo/1/1/8", RequestMethod.GET, SysNews.class);
        topLineRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(topLineRequest, new HttpListener<BaseResp<List<SysNews>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysNews>> response) {
                bindNewsList(response.getData());
            }
        });

        //获取热卖商品
        BeanListRequest<EsCommodityInfo> hotRequest = new BeanListRequest<>("/a/commodity/getCommodityInfoList/3/1/3",
                RequestMethod.POST,
                EsCommodityInfo.class);
        hotRequest.setDefineRequestBodyForJson("{}");
        hotRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(hotRequest, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                bindHotCommodities(response.getData());
            }
        });

        //获取商品推荐
        BeanListRequest<EsCommodityInfo> recommendRequest = new BeanListRequest<>("/a/commodity/getCommodityInfoList/5/1/6",
                RequestMethod.POST,
                EsCommodityInfo.class);
        recommendRequest.setDefineRequestBodyForJson("{}");
        recommendRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request3(recommendRequest, new HttpListener<BaseResp<List<EsCommodityInfo>>>() {
            @Override
            public void onSucceed(BaseResp<List<EsCommodityInfo>> response) {
                List<EsCommodityInfo> data = response.getData();
                if (data == null) {
                    recommendList.setVisibility(View.INVISIBLE);
                } else {
                    recommendList.setVisibility(View.VISIBLE);
                    GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
                    recommendList.setLayoutManager(manager);
                    recommendList.setAdapter(new RecommendAdapter(data));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 100) {
            String cId = data.getStringExtra("CITY_ID");
            String cName = data.getStringExtra("CITY_NAME");
            SpHelper sp = new SpHelper();
            if (!TextUtils.isEmpty(cId)) {
                sp.put(getContext(), "cityId", cId);
                AppState.cityCode = cId;
            }
            if (!TextUtils.isEmpty(cName)) {
                AppState.cityName = cName;
                locationView.setText(cName);
                sp.put(getContext(), "cityName", cName);
            }
        }
    }

    /**
     * 绑定热卖商品
     *
     * @param bean 数据实体
     */
    private void bindHotCommodities(List<EsCommodityInfo> bean) {
        if (bean != null && bean.size() == 3) {
            EsCommodityInfo first, second, third;
            first = bean.get(0);
            if (first != null) {
                hotCommodityId1 = first.getId();
                hotName1.setText(first.getName());
                BigDecimal price = first.getMarketingPrice();
                hotPrice1.setText(String.format("¥ %s", price));
                Glide.with(this).load(first.getTitleImg()).into(hotIcon1);
            }
            second = bean.get(1);
            if (second != null) {
                hotCommodityId2 = second.getId();
                hotName2.setText(second.getName());
                BigDecimal price = second.getMarketingPrice();
                hotPrice2.setText(String.format("¥ %s", price));
                Glide.with(this).load(second.getTitleImg()).into(hotIcon2);
            }
            third = bean.get(2);
            if (third != null) {
                hotCommodityId3 = third.getId();
                hotName3.setText(third.getName());
                BigDecimal price = third.getMarketingPrice();
                hotPrice3.setText(String.format("¥ %s", price));
                Glide.with(this).load(third.getTitleImg()).into(hotIcon3);
            }
        }
    }

    /**
     * 绑定Banner条
     *
     * @param items 新闻列表
     */
    private void bindBanner(final List<SysNews> items) {
        List<String> urls = new ArrayList<>();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            urls.add(items.get(i).getTitleImg());
        }
        banner.setOnItemClickListener(position -> onBannerClick(items, position));
        banner.setBannerUrl(urls);
    }

    /**
     * 公告/商品点击
     *
     * @param items    集合
     * @param position 索引
     */
    private void onBannerClick(final List items, final int position) {
        String type = ((SysNews) items.get(position)).getRefType();//1外连 3商品
        String refId = ((SysNews) items.get(position)).getRefId();
        switch (type) {
            case "1": //外连
                if (!TextUtils.isEmpty(refId)) {
                    Intent intent = new Intent(getActivity(), TopLineWebActivity.class);
                    intent.putExtra("WEB_ID", refId);
                    startActivity(intent);
                }
                break;
            case "3": //商品
                if (!TextUtils.isEmpty(refId)) {
                    Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                    intent.putExtra("COMMODITY_INFO_ID", refId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定新闻列表
     *
     * @param items 集合
     */
    private void bindNewsList(List<SysNews> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<View> data = new ArrayList<>();
        for (int i = 0; i < items.size(); i += 2) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_view, null);
            TextView tv1 = linearLayout.findViewById(R.id.tv1);
            TextView tv2 = linearLayout.findViewById(R.id.tv2);
            tv1.setText(items.get(i).getNewsTitle());
            if (items.size() > i + 1) {
                tv2.setText(items.get(i + 1).getNewsTitle());
            } else {
                linearLayout.findViewById(R.id.rl2).setVisibility(View.GONE);
            }
            data.add(linearLayout);
        }
        newsScrollView.setViews(data);
        newsScrollView.setOnItemClickListener(this::onTopLineClick);
    }

    /**
     * 新闻
     *
     * @param position 索引
     * @param view     视图
     */
    private void onTopLineClick(int position, View view) {
        Intent intent = new Intent(getActivity(), TopLineActivity.class);
        startActivity(intent);
    }

    /**
     * 工程热线
     */
    private void showContactDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.view_dialog6);

        //设置拨打电话快捷中心
        dialog.findViewById(R.id.tv_choice_call).setOnClickListener(v -> { //拨打
            dialog.dismiss();
            showCallDialog("4000000000");
        });

        //私聊
        dialog.findViewById(R.id.tv_choice_chat).setOnClickListener(v -> {
            dialog.dismiss();
            startCustomerChat();
        });

        dialog.findViewById(R.id.tv_choice_cancel).setOnClickListener(v -> { //取消
            dialog.dismiss();
        });
    }

    private void startCustomerChat() {
        if (!HttpsContext.isLogin) {
            showLoginDialog2();
            return;
        }
        //获取客服信息,然后进入私聊界面
        BeanRequest<UserInfo2> userRequest = new BeanRequest<>("/a/u/im/user/getCustomerServiceUser/" + AppState.cityCode,
                RequestMethod.GET, UserInfo2.class);
        request3(userRequest, new HttpListener<BaseResp<UserInfo2>>() {
            @Override
            public void onSucceed(BaseResp<UserInfo2> response) {
                openPrivateChat(response.getData());
            }
        });
    }

    private void openPrivateChat(UserInfo2 o) {
        if (o == null) {
            return;
        }
        if (AppState.userInfoCache == null) {
            AppState.userInfoCache = new HashMap<>();
        }
        AppState.userInfoCache.put(o.getId(),
                new ImUserInfo(o.getId(),
                        o.getName(),
                        o.getPhoto() == null ? null : Uri.parse(o.getPhoto()), o.getCode()));
        RongIM.setUserInfoProvider(HomeFragment::queryUserInfo, true);
        try {
            RongIM.getInstance().startPrivateChat(getContext(), o.getId(), o.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static UserInfo queryUserInfo(String userId) {
        if (AppState.userInfoCache == null) {
            return null;
        }
        return AppState.userInfoCache.get(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.setAutoPlay(true);
        }
        if (TextUtils.isEmpty(AppState.cityName)) {
            AppState.cityName = "南京市";
            AppState.cityCode = "320100";
            locationView.setText(AppState.cityName);
        } else {
            locationView.setText(AppState.cityName);
        }

        loadIfNeeded();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.setAutoPlay(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBusMsg(BusMsg msg) {
        if ("msg".equals(msg.getBusType())) {
            loadIfNeeded();
        }
    }

    public void loadIfNeeded() {
        if (!HttpsContext.isLogin) {
            msgCountView.setVisibility(View.GONE);
            return;
        }

        int count = AppState.msgUnreadCount + AppState.unreadCount;
        if (count == 0) {
            msgCountView.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            msgCountView.setText(String.valueOf(count));
            msgCountView.setVisibility(View.VISIBLE);
        } else {
            msgCountView.setText(R.string.home_msg_count);
            msgCountView.setTextSize(10);
            msgCountView.setVisibility(View.VISIBLE);
        }
    }

}
