/*
 * Shows a community member's profile page: a header with avatar, name, signature, follow and fan
 * counts, and three tabs of that user's content in a ViewPager kept in step with a RadioGroup.
 * onCreate binds views, registers the Weibo share handler, wires the pager, radio group and app
 * bar, then loads the profile from the server; showUserInfo fills the header from the reply.
 * Follow and chat taps require login; a follow request triggers a full profile reload so the
 * button and counts reflect the server's state. Scrolling the app bar fully hides the header, and
 * the tab icon brings it back after a delay.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.user.UserExtend;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.fragment.CirCle2Fragment;
import com.brirono.xbs.eng.ui.fragment.Documents2Fragment;
import com.brirono.xbs.eng.ui.fragment.Know2Fragment;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.yanzhenjie.nohttp.RequestMethod;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子个人主页
 */
public class CirCleUserInfoActivity extends AppBaseActivity implements View.OnClickListener, WbShareCallback {

    private CircleImageView userLogo;

    private TextView userNameText;

    private TextView focusCountText; // 关注数

    private TextView fansCountText; // 粉丝数

    private TextView signText;

    private RadioButton circleCountButton;

    private RadioButton libraryCountButton;

    private RadioButton questionCountButton;

    private TextView focusButton;

    private TextView chatButton;

    private LinearLayout userHeadLayout;

    /**
     * Set from the loaded profile and used as the chat title, so it stays null until the first
     * profile response arrives.
     */
    private String userName;

    private RadioGroup radioGroup;

    private ViewPager viewPager;

    // 用户ID
    private String userId;

    /**
     * Rebuilt on every loadUserInfo call, including the reload after a follow request.
     */
    private String requestUrl;

    // 悬浮头部
    private ImageView tabIcon;

    /**
     * Filled by initRadioGroup in child order, so index i is assumed to match pager page i.
     */
    private RadioButton[] radioButtons;

    private LinearLayout chatLayout;

    private String isAnonymous;

    /**
     * Registered in initViews and used in onNewIntent to deliver share results to this activity's
     * WbShareCallback methods.
     */
    public WbShareHandler shareHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cir_cle_user_info);
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        tabIcon = (ImageView) findViewById(R.id.iv_tab);
        userHeadLayout = (LinearLayout) findViewById(R.id.rl_user_head);
        radioGroup = (RadioGroup) findViewById(R.id.radios);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        userLogo = (CircleImageView) findViewById(R.id.circle_user_logo);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        focusCountText = (TextView) findViewById(R.id.tv_focus_counts);
        fansCountText = (TextView) findViewById(R.id.tv_fans_counts);
        signText = (TextView) findViewById(R.id.tv_user_sign);
        circleCountButton = (RadioButton) findViewById(R.id.tv_circle_count);
        libraryCountButton = (RadioButton) findViewById(R.id.tv_library_count);
        questionCountButton = (RadioButton) findViewById(R.id.tv_question_count);
        chatLayout = (LinearLayout) findViewById(R.id.rl_chat);
        focusButton = (TextView) findViewById(R.id.tv_user_focus);
        chatButton = (TextView) findViewById(R.id.tv_user_chat);
        // The chat row is hidden when the profile shown belongs to the current user, since
        // chatting with oneself makes no sense.
        isAnonymous = getIntent().getStringExtra("IS_ANONYMIT");
        userId = getIntent().getStringExtra("USER_ID");
        if (userId.equals(AppState.userId)) {
            chatLayout.setVisibility(View.GONE);
        }

        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
                "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
        WbSdk.install(this, authInfo);
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
        // initViewPager runs before initRadioGroup; this is fine because radioButtons is only read
        // inside the page listener, which fires after both have run.
        initViewPager();

        initRadioGroup();

        initAppBar();

        tabIcon.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        findViewById(R.id.circle_back).setOnClickListener(this);
    }

    //查询用户个人中心主页数据
    private void loadUserInfo() {
        // The last path segment is the viewer's id, or "0" when nobody is logged in; for example,
        // userId "42" viewed by user "7" gives /a/communityNoLogin/getCommunityUserInfo/42/7,
        // which lets the server report the follow status for that viewer.
        if (TextUtils.isEmpty(AppState.userId))
            requestUrl = "/a/communityNoLogin/getCommunityUserInfo/" + userId + "/0";
        else
            requestUrl = "/a/communityNoLogin/getCommunityUserInfo/" + userId + "/" + AppState.userId;

        sendRequest(new BeanRequest(requestUrl, RequestMethod.GET, UserExtend.class), new HttpListener() {
            @Override
            public void onSucceed(Object t) {
                handleResponse((BaseResp<UserExtend>) t);
            }

            public void handleResponse(BaseResp<UserExtend> result) {
                showUserInfo(result.getData());
            }

        });
    }

    //显示用户中心主页数据
    private void showUserInfo(UserExtend userExtend) {
        // An empty payload leaves the header as it is.
        if (userExtend == null) return;

        // A null follow status takes the else branch, the same as false.
        Boolean followStatus = userExtend.getFollowStatus();

        // 关注状态
        if (followStatus != null && followStatus) {
            focusButton.setText("关注");
            focusButton.setTextColor(Color.parseColor("#fe8600"));
            focusButton.setBackgroundResource(R.drawable.circle_focus_shape);
        } else {
            focusButton.setTextColor(Color.parseColor("#cccccc"));
            focusButton.setText("已关注");
            focusButton.setBackgroundResource(R.drawable.circle_sel_shape);
        }

        // 关注数
        if (userExtend.getMyFollow() != null) {
            focusCountText.setText("关注 " + userExtend.getMyFollow().toString());
        }
        if (userExtend.getLibraryCount() != null) {
            libraryCountButton.setText(userExtend.getLibraryCount().toString());
        }
        // 粉丝数
        if (userExtend.getFollowMe() != null) {
            fansCountText.setText("粉丝 " + userExtend.getFollowMe().toString());
        }
        // 帖子数
        if (userExtend.getMilieuCount() != null) {
            circleCountButton.setText(userExtend.getMilieuCount().toString());
        }
        // 问答
        if (userExtend.getQuestionCount() != null) {
            questionCountButton.setText(userExtend.getQuestionCount().toString());
        }

        User user = userExtend.getUser();

        if (user != null) {
            userName = user.getName();
            userNameText.setText(user.getName());
            String photo = user.getPhoto();
            // With no photo URL, the avatar keeps whatever the layout shows; the placeholder is
            // used only while a URL is loading.
            if (!isEmpty(photo)) {
                Glide.with(mContext).load(photo).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogo);
            }
            SysUserExtendInfo userExtendInfo = user.getUserExtendInfo();

            // The signature line is shown or hidden only when extend info exists; otherwise its
            // visibility stays as in the layout.
            if (userExtendInfo != null) {
                String sign = userExtendInfo.getSign();

                // 个人签名
                if (!isEmpty(sign)) {
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(sign);
                } else {
                    signText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // The fragment order (posts, library, questions) must match the order of the RadioGroup's
        // children, because pages and buttons are paired by index.
        fragments.add(CirCle2Fragment.newInstance(userId));
        fragments.add(Documents2Fragment.newInstance(userId));
        fragments.add(Know2Fragment.newInstance(userId));

        viewPager.setAdapter(new FragmentListStatePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the button fires onRadioChecked, which asks the pager for the page it
                // is already on, keeping the two controls in step.
                radioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRadioGroup() {
        // Assumes every child of the group is a RadioButton; any other child would fail the cast.
        radioButtons = new RadioButton[radioGroup.getChildCount()];
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            // 根据位置ID获取RadioButton
            radioButtons[index] = (RadioButton) radioGroup.getChildAt(index);
        }

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    private void onRadioChecked(RadioGroup group, int checkedId) {
        // Matches the checked id against the buttons to find its index, then shows the page at
        // that index.
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].getId() == checkedId) {
                viewPager.setCurrentItem(i); //设置当前的Fragment
            }
        }
    }

    private void initAppBar() {
        // The header height is read once, at setup, and reused for every offset callback.
        final int headerHeight = userHeadLayout.getLayoutParams().height;
        ((AppBarLayout) findViewById(R.id.appbar)).addOnOffsetChangedListener((appBarLayout, verticalOffset) -> onAppBarOffsetChanged(headerHeight, appBarLayout, verticalOffset));
    }

    private void onAppBarOffsetChanged(int headerHeight, AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is negative while scrolling up; for a 300 px header, an offset of -300 gives
        // abs 300 >= 300, so a collapse is scheduled. Each callback at or past that height posts
        // another delayed collapse.
        if (Math.abs(verticalOffset) >= headerHeight) {
            new Handler().postDelayed(() -> collapseHeader(), 500);
        }
    }

    private void collapseHeader() {
        AppBarLayout.LayoutParams headerLayoutParams = (AppBarLayout.LayoutParams) userHeadLayout.getLayoutParams();
        // Clearing the scroll flags stops the header from taking part in app bar scrolling while
        // it is hidden; showHeader restores them.
        headerLayoutParams.setScrollFlags(0);

        userHeadLayout.setLayoutParams(headerLayoutParams);

        userHeadLayout.setVisibility(View.GONE);
        tabIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes a returning Weibo share result to the share handler, which reports it through the
        // three callbacks at the end of the class.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_back:
                finish();
                break;
            case R.id.tv_user_focus:// 关注
                // Follow and chat both need a login; without one, only the login dialog is shown.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                followUser();
                break;
            case R.id.tv_user_chat:// 发信息
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                    return;
                }
                startChat();
                break;
            case R.id.iv_tab:// 悬起
                scheduleShowHeader();
                break;
        }
    }

    private void scheduleShowHeader() {
        // Acts only when the header is hidden, then restores it after one second.
        if (userHeadLayout.getVisibility() == View.GONE) {
            new Handler().postDelayed(() -> showHeader(), 1000);
        }
    }

    private void showHeader() {
        userHeadLayout.setVisibility(View.VISIBLE);
        tabIcon.setVisibility(View.GONE);
        AppBarLayout.LayoutParams headerLayoutParams = (AppBarLayout.LayoutParams) userHeadLayout.getLayoutParams();
        // Restores the scroll and exit-until-collapsed flags cleared by collapseHeader, so the
        // header scrolls away again and can collapse once more.
        headerLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        userHeadLayout.setLayoutParams(headerLayoutParams);
    }

    private void startChat() {
        try {
            // Any exception from starting the chat is printed and swallowed, so a failure leaves
            // the user on this page.
            RongIM.getInstance().startPrivateChat(this, userId, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关注与取消关注
    private void followUser() {
        // The same request is sent whatever the current follow state; the result value is ignored,
        // and the button's state comes from the profile reload that follows.
        sendRequest(new BeanRequest("/a/u/communityLogin/submitCommunityFollow/" + userId, RequestMethod.GET, Boolean.class), new HttpListener() {
            @Override
            public void onSucceed(Object t) {
                handleResponse((BaseResp<Boolean>) t);
            }

            public void handleResponse(BaseResp<Boolean> result) {
                loadUserInfo();
            }
        });
    }

    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }
}
