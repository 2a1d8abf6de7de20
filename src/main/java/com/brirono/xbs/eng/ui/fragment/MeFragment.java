/*
 * Builds the "me" tab: a profile summary filled from AppState, entries that open account screens,
 * an unread-message badge and a contact-service dialog. initData repaints the summary on every
 * onResume, and pull-to-refresh asks LoginManager to fetch user info again. Most taps go to
 * showLoginDialog2 while HttpsContext.isLogin is false. The badge is recomputed when an EventBus
 * "msg" message arrives, with the fragment registered from onResume until its view is destroyed.
 * Choosing chat in the contact dialog fetches the service user for the current city and opens a
 * RongIM private chat, supplying that user's profile from AppState.userInfoCache.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.BusMsg;
import com.brirono.xbs.eng.bean.im.ImUserInfo;
import com.brirono.xbs.eng.bean.im.UserInfo2;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.eng.ui.activity.MeTaskListActivity;
import com.brirono.xbs.eng.ui.activity.im.MsgListActivity;
import com.brirono.xbs.eng.ui.activity.shop.ShopStatusActivity;
import com.brirono.xbs.eng.ui.activity.user.MyWalletActivity;
import com.brirono.xbs.eng.ui.activity.user.PayStatementActivity;
import com.brirono.xbs.eng.ui.activity.user.ReferrerActivity;
import com.brirono.xbs.eng.ui.activity.user.UserInfoActivity;
import com.brirono.xbs.eng.ui.activity.user.UserSettingActivity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * @description: 主界面-我的Fragment
 */

public class MeFragment extends AppLoadFragment implements View.OnClickListener {

    private TextView msgCountView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView orgNameView;
    private TextView moneyView;
    private TextView discountView;
    private TextView scoreView;
    private TextView orgCodeView;
    /**
     * Entry that is visible only when AppState.withdrawAble is true and opens the wallet with
     * WALLET_TYPE set.
     */
    private RelativeLayout enterpriseLayout;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView() {
        msgCountView = (TextView) findView(R.id.tv_msg_count);
        avatarView = (CircleImageView) findView(R.id.iv_user_logo);
        nameView = (TextView) findView(R.id.tv_user_name);
        orgNameView = (TextView) findView(R.id.tv_org_name);
        moneyView = (TextView) findView(R.id.tv_money);
        discountView = (TextView) findView(R.id.tv_discount);
        scoreView = (TextView) findView(R.id.tv_score);
        orgCodeView = (TextView) findView(R.id.tv_org_code);

        enterpriseLayout = (RelativeLayout) findView(R.id.rl_enterprise);
        enterpriseLayout.setOnClickListener(this);

        msgCountView.setOnClickListener(this);
        findView(R.id.iv_user_logo).setOnClickListener(this);
        findView(R.id.rl_mine).setOnClickListener(this);
        findView(R.id.iv_msg).setOnClickListener(this);
        findView(R.id.rl_task_order).setOnClickListener(this);
        findView(R.id.rl_recommended).setOnClickListener(this);
        findView(R.id.rl_contact_service).setOnClickListener(this);
        findView(R.id.rl_setting).setOnClickListener(this);
        findView(R.id.rl_zone).setOnClickListener(this);
        findView(R.id.rl_wallet).setOnClickListener(this);
        findView(R.id.rl_shop_order).setOnClickListener(this);
        findView(R.id.rl_score).setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        refreshLayout.setEnableAutoLoadMore(false);
        // The spinner closes on a fixed 1500 ms timer rather than when fetchUserInfo finishes.
        refreshLayout.setOnRefreshListener((OnRefreshListener) (refreshlayout) -> {
            refreshlayout.finishRefresh(1500);
            new LoginManager(getContext()).fetchUserInfo();
        });
    }

    @Override
    public void onClick(View v) {
        // Every entry except settings checks HttpsContext.isLogin first and shows showLoginDialog2
        // when logged out; settings opens in both states.
        switch (v.getId()) {
            case R.id.iv_msg:
            case R.id.tv_msg:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), MsgListActivity.class));
                break;
            case R.id.iv_user_logo:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.rl_contact_service:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else showContactDialog();
                break;
            case R.id.rl_enterprise:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else {
                    Intent intent= new Intent(getActivity(), MyWalletActivity.class);
                    // The true WALLET_TYPE extra is what separates this entry from the plain
                    // wallet entry, which opens MyWalletActivity with no extra.
                    intent.putExtra("WALLET_TYPE",true);
                    startActivity(intent);
                }
                break;
            case R.id.rl_mine:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.rl_recommended:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), ReferrerActivity.class));
                break;
            case R.id.rl_score:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else {
                    Intent scoreIntent = new Intent(getActivity(), PayStatementActivity.class);
                    // The score entry reuses the statement screen, selected by STATE_TYPE 5.
                    scoreIntent.putExtra("STATE_TYPE", 5);
                    startActivity(scoreIntent);
                }
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), UserSettingActivity.class));
                break;
            case R.id.rl_shop_order:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), ShopStatusActivity.class));
                break;
            case R.id.rl_task_order:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), MeTaskListActivity.class));
                break;
            case R.id.rl_wallet:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.rl_zone:
                if (!HttpsContext.isLogin) showLoginDialog2();
                else startActivity(new Intent(getActivity(), UserZoneActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        //更新用户信息
        if (HttpsContext.isLogin) {
            Glide.with(this).load(AppState.photoUrl).dontAnimate().centerCrop().override(128, 128).placeholder(R.drawable.ic_user_avatar).into(avatarView);
            // The name falls back from realName to userName to imNo; if all three are empty the
            // stored login is treated as invalid.
            if (!TextUtils.isEmpty(AppState.realName)) {
                nameView.setText(AppState.realName);
            } else if (!TextUtils.isEmpty(AppState.userName)) {
                nameView.setText(AppState.userName);
            } else if (!TextUtils.isEmpty(AppState.imNo)) {
                nameView.setText(AppState.imNo);
            } else {
                // Marks the session logged out, resets every field to its placeholder and starts a
                // refresh so LoginManager fetches user info again; the early return skips the
                // withdraw entry, org and balance fields.
                HttpsContext.isLogin = false;
                avatarView.setImageResource(R.drawable.ic_user_avatar);
                nameView.setText(R.string.me_hint_login);
                orgNameView.setText("");
                orgCodeView.setText("");
                moneyView.setText(R.string.me_user_wallet);
                discountView.setText(R.string.me_discount_money);
                scoreView.setText(R.string.me_score);
                refreshLayout.autoRefresh();
                return;
            }

            if(AppState.withdrawAble){
                enterpriseLayout.setVisibility(View.VISIBLE);
            }else{
                enterpriseLayout.setVisibility(View.GONE);
            }

            // Empty org name or code clears the view so a value from an earlier account does not
            // linger.
            if (TextUtils.isEmpty(AppState.orgName)) orgNameView.setText("");
            else orgNameView.setText(AppState.orgName);
            if (TextUtils.isEmpty(AppState.orgCode)) orgCodeView.setText("");
            else orgCodeView.setText(String.format("组织代码:%s", AppState.orgCode));
            if (AppState.balance == null) {
                moneyView.setText(R.string.me_user_wallet);
            } else if (AppState.balance.compareTo(new BigDecimal(10000)) == 1) {
                // Shown in units of 万 with two decimals rounded half up; e.g. 123456.789 / 10000 =
                // 12.3456789, shown as 12.35万.
                BigDecimal amount = AppState.balance.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP);
                moneyView.setText(String.format("%s万", amount.toString()));
            } else {
                moneyView.setText(String.valueOf(AppState.balance));
            }
            scoreView.setText(AppState.userPoint);
        } else {
            // Logged-out state: the withdraw entry is hidden and all fields show placeholders.
            enterpriseLayout.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.ic_user_avatar);
            nameView.setText(R.string.me_hint_login);
            orgNameView.setText("");
            orgCodeView.setText("");
            moneyView.setText(R.string.me_user_wallet);
            discountView.setText(R.string.me_discount_money);
            scoreView.setText(R.string.me_score);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints from AppState each time the fragment resumes, so changes made on other screens
        // appear on return.
        initData();

        // onResume runs repeatedly and EventBus throws on a second register of the same
        // subscriber, so registration is checked; onDestroyView removes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void showContactDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).create();
        // show() comes before setContentView so the dialog's window exists; the custom layout then
        // replaces the default content and its three choices are wired by id.
        dialog.show();
        // Only the three choices close the dialog; touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog6);
        dialog.findViewById(R.id.tv_choice_call).setOnClickListener(view -> callService(dialog, view));
        dialog.findViewById(R.id.tv_choice_chat).setOnClickListener(view -> openChat(dialog, view));
        dialog.findViewById(R.id.tv_choice_cancel).setOnClickListener(view -> dismissDialog(dialog, view));
    }

    private void callService(AlertDialog dialog, View view) {
        // The choice dialog closes before the call dialog opens, so the two are never shown
        // together.
        dialog.dismiss();
        showCallDialog("4000000000");
    }

    private void openChat(AlertDialog dialog, View view) {
        dialog.dismiss();
        startServiceChat();
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void startServiceChat() {
        // Does nothing when logged out; the request path ends with AppState.cityCode, so which
        // service user is returned depends on the current city.
        if (!HttpsContext.isLogin) return;
        BeanRequest<UserInfo2> request = new BeanRequest<>("/a/u/im/user/getCustomerServiceUser/"+AppState.cityCode, RequestMethod.GET, UserInfo2.class);
        request3(request, new HttpListener() {
            @Override
            public void onSucceed(Object response) {
                handleServiceUser((BaseResp<UserInfo2>) response);
            }

            public void handleServiceUser(BaseResp<UserInfo2> response) {
                UserInfo2 serviceUser = response.getData();
                // A null service user is dropped in openChatWith, so no chat opens.
                openChatWith(serviceUser);
            }
        });
    }

    private void openChatWith(UserInfo2 userInfo) {
        if (userInfo == null) return;
        // The cache is created on first use and kept in AppState, so entries from earlier chats
        // stay available to the provider.
        if (AppState.userInfoCache == null)
            AppState.userInfoCache = new HashMap<>();
        // Keyed by the service user's id, which is what the chat looks up; a null photo gives a
        // null Uri instead of being parsed.
        AppState.userInfoCache.put(userInfo.getId(), new ImUserInfo(userInfo.getId(), userInfo.getName(), userInfo.getPhoto() == null ? null : Uri.parse(userInfo.getPhoto()), userInfo.getCode()));
        // Registers getCachedUserInfo as the RongIM user info provider, so the chat can show the
        // name and photo cached just above.
        RongIM.setUserInfoProvider(MeFragment::getCachedUserInfo, true);
        // Errors from starting the chat are caught and printed, so a failure leaves the fragment
        // running without opening the chat.
        try {
            RongIM.getInstance().startPrivateChat(getContext(), userInfo.getId(), userInfo.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the cache has not been created or holds no entry for the id.
     */
    private static UserInfo getCachedUserInfo(String id) {
        if (AppState.userInfoCache == null) return null;
        return AppState.userInfoCache.get(id);
    }

    @Subscribe
    public void onBusMsg(BusMsg message) {
        // Only "msg" messages update the badge; other types are ignored.
        if ("msg".equals(message.getBusType())) {
            loadIfNeeded();
        }
    }

    //未读消息
    public void loadIfNeeded() {
        // When logged out, the badge is hidden whatever the stored counts.
        if (!HttpsContext.isLogin) {
            msgCountView.setVisibility(View.GONE);
            return;
        }
        // The badge sums two unread counters from AppState; e.g. 3 + 4 shows "7".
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
