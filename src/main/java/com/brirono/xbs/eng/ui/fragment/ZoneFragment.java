/*
 * Runs a community screen made of a collapsible header, a four-page list pager and a publish flow.
 * The header holds entry buttons, a search field and four vertically rolling rows of topic titles.
 * The topic titles are fetched once from initData and dealt out to the four rows. Scrolling the
 * app bar past a threshold collapses the header and turns on load-more in the current page, and
 * the tab icon reverses that. Publishing checks login, then asks for a nickname if none is stored,
 * then shows a menu popup; every popup and dialog routes its clicks back into the one onClick.
 */
package com.brirono.xbs.eng.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.verticalText.DataSetAdapter;
import com.brirono.widget.verticalText.VerticalRollingTextView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.bean.zone.CommunityTopic;
import com.brirono.xbs.eng.ui.adapter.FragmentListStatePagerAdapter;
import com.brirono.xbs.eng.ui.activity.answer.QuestionActivity;
import com.brirono.xbs.eng.ui.activity.doc.DocumentActivity;
import com.brirono.xbs.eng.ui.activity.resume.ReleaseResumeActivity;
import com.brirono.xbs.eng.ui.activity.resume.ResumeAuthInfoUpActivity;
import com.brirono.xbs.eng.ui.activity.zone.AlbumActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleActivity;
import com.brirono.xbs.eng.ui.activity.zone.CirCleSearchActivity;
import com.brirono.xbs.eng.ui.activity.zone.PictureActivity;
import com.brirono.xbs.eng.ui.activity.zone.TopicMoreActivity;
import com.brirono.xbs.eng.ui.activity.zone.Video1Activity;
import com.brirono.xbs.eng.ui.activity.zone.Video2Activity;
import com.brirono.xbs.eng.ui.activity.zone.WordActivity;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A single OnClickListener serves the fragment's own views, the nickname popup, the menu popup and
 * the album dialog, so every clickable id in those layouts must have a case in onClick.
 */
public class ZoneFragment extends AppLoadFragment implements View.OnClickListener {

    /**
     * 显示顶部导航栏
     */
    private ImageView tabIcon;
    /**
     * 顶部滚动View
     */
    private AppBarLayout appBar;
    /**
     * The part of the app bar whose scroll flags are switched on and off; it is set to GONE while
     * collapsed and made VISIBLE again on expand.
     */
    private LinearLayout headLayout;
    /**
     * 列表切换
     */
    private ViewPager zonePager;
    /**
     * Four page fragments whose order must match the radio buttons in R.id.radios, since pager
     * index and radio child index are used interchangeably; setHeaderExpanded casts the current
     * one to ZoneTypeFragment.
     */
    private List<Fragment> fragments;
    /**
     * Row 1 shows topics 0, 4, 8 and so on; rows 2 to 4 take the next offsets in the same stride
     * of four.
     */
    private VerticalRollingTextView typeView1;
    private VerticalRollingTextView typeView2;
    private VerticalRollingTextView typeView3;
    private VerticalRollingTextView typeView4;

    /**
     * Used only to delay the header scroll-flag changes by 100 ms after an expand or collapse.
     */
    private Handler handler = new Handler();
    /**
     * 头部是否完全展开，默认展开
     */
    private boolean headerExpanded = true;

    /**
     * Stays null until the topic request succeeds; onResume and onPause read it to decide whether
     * the rolling rows may be started or stopped.
     */
    private List<CommunityTopic> topics;

    @Override
    protected void initView() {
        CoordinatorLayout coordinator = (CoordinatorLayout) findView(R.id.coordinator);
        appBar = (AppBarLayout) findView(R.id.appbar);
        headLayout = (LinearLayout) findView(R.id.ll_head);
        tabIcon = (ImageView) findView(R.id.iv_tab);
        tabIcon.setOnClickListener(this);

        typeView1 = (VerticalRollingTextView) findView(R.id.tv_type1);
        typeView2 = (VerticalRollingTextView) findView(R.id.tv_type2);
        typeView3 = (VerticalRollingTextView) findView(R.id.tv_type3);
        typeView4 = (VerticalRollingTextView) findView(R.id.tv_type4);
        // The collapse threshold in pixels, taken from the R.dimen.dp250 resource.
        int offset = getResources().getDimensionPixelOffset(R.dimen.dp250);

        // The offset i is 0 when the bar is fully expanded and grows negative as it scrolls up,
        // which is why collapseOnScroll compares its absolute value.
        appBar.addOnOffsetChangedListener((appBarLayout, i) -> collapseOnScroll(offset, appBarLayout, i));

        findView(R.id.iv_zone_add).setOnClickListener(this);
        findView(R.id.tv_circle).setOnClickListener(this);
        findView(R.id.tv_library).setOnClickListener(this);
        findView(R.id.tv_answer).setOnClickListener(this);
        //搜索
        findView(R.id.et_search).setOnClickListener(this);
        findView(R.id.tv_more).setOnClickListener(this);
        findView(R.id.rl_topic_more).setOnClickListener(this);

    }

    /**
     * 列表滚动触发收起头部布局
     */
    private void collapseOnScroll(int offset, AppBarLayout appBarLayout, int i) {
        //下滑超过阈值，隐藏头部
        if (headerExpanded && Math.abs(i) >= offset) {
            // The headerExpanded check makes this fire once per expansion: with offset 500, i =
            // -520 collapses the header, and later callbacks at -540 do nothing until the tab icon
            // expands it again.
            setHeaderExpanded(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_zone_add:
                // Publishing requires login; without it only showLoginDialog2 runs.
                if (HttpsContext.isLogin) {
                    onAddZone();
                } else {
                    showLoginDialog2();
                }
                break;
            case R.id.tv_circle:
                //工程圈
                Intent intent = new Intent(getActivity(), CirCleActivity.class);
                // All four header entries open CirCleActivity, which is told apart only by FLAG
                // values 1 to 4.
                intent.putExtra("FLAG", 1);
                startActivity(intent);
                break;
            case R.id.tv_library:
                //知识库
                Intent intent2 = new Intent(getActivity(), CirCleActivity.class);
                intent2.putExtra("FLAG", 2);
                startActivity(intent2);
                break;
            case R.id.tv_answer:
                //权威问答
                Intent intent3 = new Intent(getActivity(), CirCleActivity.class);
                intent3.putExtra("FLAG", 3);
                startActivity(intent3);
                break;
            case R.id.tv_more:
                //更多
                Intent intent4 = new Intent(getActivity(), CirCleActivity.class);
                intent4.putExtra("FLAG", 4);
                startActivity(intent4);
                break;
            case R.id.iv_tab:
                // iv_tab is only visible while the header is collapsed, so this is the way back to
                // the expanded header.
                setHeaderExpanded(true);
                break;
            // The ids from here to tv_personal exist only in the menu popup, so menuPopup has been
            // created whenever these cases run; each one dismisses it first, which also restores
            // the window alpha.
            case R.id.tv_note:
                //笔记
                menuPopup.dismiss();
                startActivity(new Intent(getActivity(), WordActivity.class));
                break;
            case R.id.tv_photo:
                //相册
                menuPopup.dismiss();
                startActivity(new Intent(getActivity(), PictureActivity.class));
                break;
            case R.id.tv_video:
                //视频
                menuPopup.dismiss();
                startActivity(new Intent(getActivity(), Video1Activity.class));
                break;
            case R.id.tv_question:
                //提问
                menuPopup.dismiss();
                startActivity(new Intent(getActivity(), QuestionActivity.class));
                break;
            case R.id.tv_document:
                //文档
                menuPopup.dismiss();
                startActivity(new Intent(getActivity(), DocumentActivity.class));
                break;
            case R.id.tv_album:
                //专辑
                menuPopup.dismiss();
                // The menu closes before the bottom album dialog opens; that dialog's rows come
                // back through the rl_ cases below.
                showAlbumDialog();
                break;
            case R.id.tv_cancel:
                //取消
                menuPopup.dismiss();
                break;
            case R.id.tv_personal:
                //个人简历
                menuPopup.dismiss();
                openReleaseResume();
                break;

            case R.id.icon_reset:
                // Clears the stored value as well as the field, so a later submit reads an empty
                // nickname and is rejected.
                nickValue = "";
                nickInput.setText(nickValue);
                break;
            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure:
                // submitNick keeps the popup open when the field is empty and dismisses it only
                // once the input is valid.
                submitNick();
                break;

            case R.id.rl_cancel://取消
                albumDialog.dismiss();
                break;
            case R.id.rl_photo://相册
                albumDialog.dismiss();
                startActivity(new Intent(getActivity(), AlbumActivity.class));
                break;
            case R.id.rl_video://拍摄视频
                albumDialog.dismiss();
                startActivity(new Intent(getActivity(), Video2Activity.class));
                break;

            case R.id.rl_topic_more:
                //topic more
                startActivity(new Intent(getActivity(), TopicMoreActivity.class));
                break;
            case R.id.et_search:
                startActivity(new Intent(getActivity(), CirCleSearchActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        // Kept as a local because the page-change listener below captures it.
        RadioGroup typeGroup = (RadioGroup) findView(R.id.radios);
        zonePager = (ViewPager) findView(R.id.vp_zone);

        fragments = new ArrayList<>();
        // Page order is type 2, 1, 3, 4: page 0 holds type 2 and page 1 holds type 1.
        fragments.add(ZoneTypeFragment.newInstance(2));
        fragments.add(ZoneTypeFragment.newInstance(1));
        fragments.add(ZoneTypeFragment.newInstance(3));
        fragments.add(ZoneTypeFragment.newInstance(4));

        zonePager.setAdapter(new FragmentListStatePagerAdapter(getChildFragmentManager(), fragments));
        zonePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                ((RadioButton) typeGroup.getChildAt(arg0)).setChecked(true);
            }
        });
        // With four pages, a limit of 4 keeps every page alive, so switching tabs never recreates
        // a list.
        zonePager.setOffscreenPageLimit(4);
        // Tapping a radio button jumps the pager directly to the matching page.
        typeGroup.setOnCheckedChangeListener((radioGroup, checkId) -> onTypeChecked(radioGroup, checkId));

        loadIfNeeded();
    }

    /**
     * Turns the checked id into a child position; this only maps to the right page while radio
     * children and fragments share the same order.
     */
    private void onTypeChecked(RadioGroup radioGroup, int checkId) {
        View viewById = radioGroup.findViewById(checkId);
        int index = radioGroup.indexOfChild(viewById);
        // false jumps without the smooth page animation.
        zonePager.setCurrentItem(index, false);
    }

    private void loadIfNeeded() {
        // Sends the request on every call, with no check for topics already loaded.
        BeanListRequest<CommunityTopic> request = new BeanListRequest<>("/a/communityNoLogin/getListCommunityTopic",
                RequestMethod.POST, CommunityTopic.class);
        // The endpoint gets an empty object as its POST body.
        request.setRequestBody(new Object());
        // NoHttp goes to the network first and falls back to the cached response only when the
        // network request fails.
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Only onSucceed is overridden here, so on failure topics stays null and the rows never
        // roll.
        request3(request, new HttpListener<BaseResp<List<CommunityTopic>>>() {
            @Override
            public void onSucceed(BaseResp<List<CommunityTopic>> response) {
                handleTopicsResponse(response);
            }

            public void handleTopicsResponse(BaseResp<List<CommunityTopic>> response) {
                // An empty list is stored as well; bindTopics then returns early and onResume
                // keeps the rows idle.
                topics = response.getData();
                if (topics != null) {
                    bindTopics(topics);
                }
            }
        });
    }

    /**
     * Deals titles out round-robin, so topic i goes to row i % 4. With 10 topics, row 1 gets 0, 4
     * and 8, row 2 gets 1, 5 and 9, row 3 gets 2 and 6, and row 4 gets 3 and 7. With 2 topics,
     * rows 3 and 4 receive empty lists.
     */
    private void bindTopics(List<CommunityTopic> topics) {
        if (topics == null || topics.size() == 0) {
            return;
        }
        List<CharSequence> l1 = new ArrayList<>();
        List<CharSequence> l2 = new ArrayList<>();
        List<CharSequence> l3 = new ArrayList<>();
        List<CharSequence> l4 = new ArrayList<>();
        for (int i = 0; i < topics.size(); i += 4) {
            l1.add(topics.get(i).getTitleLabel());
        }
        for (int i = 1; i < topics.size(); i += 4) {
            l2.add(topics.get(i).getTitleLabel());
        }
        for (int i = 2; i < topics.size(); i += 4) {
            l3.add(topics.get(i).getTitleLabel());
        }
        for (int i = 3; i < topics.size(); i += 4) {
            l4.add(topics.get(i).getTitleLabel());
        }
        // The items are already the display text, so each adapter returns them unchanged.
        typeView1.setDataSetAdapter(new DataSetAdapter<CharSequence>(l1) {
            @Override
            protected CharSequence getText(CharSequence charSequence) {
                return charSequence;
            }
        });
        typeView2.setDataSetAdapter(new DataSetAdapter<CharSequence>(l2) {
            @Override
            protected CharSequence getText(CharSequence charSequence) {
                return charSequence;
            }
        });
        typeView3.setDataSetAdapter(new DataSetAdapter<CharSequence>(l3) {
            @Override
            protected CharSequence getText(CharSequence charSequence) {
                return charSequence;
            }
        });
        typeView4.setDataSetAdapter(new DataSetAdapter<CharSequence>(l4) {
            @Override
            protected CharSequence getText(CharSequence charSequence) {
                return charSequence;
            }
        });

        // Each listener captures its own row list, so the position reported by the view indexes
        // that list, not the full topics list.
        typeView1.setOnItemClickListener((v, position) -> searchFromFirstRow(l1, v, position));
        typeView2.setOnItemClickListener((v, position) -> searchFromSecondRow(l2, v, position));
        typeView3.setOnItemClickListener((v, position) -> searchFromThirdRow(l3, v, position));
        typeView4.setOnItemClickListener((v, position) -> searchFromFourthRow(l4, v, position));

        // The topics arrive asynchronously, after the lifecycle onResume has already found them
        // null. Calling it here starts the rows rolling now that data is bound.
        onResume();
    }

    private void searchFromFirstRow(List<CharSequence> l1, VerticalRollingTextView v, int position) {
        // The tapped title is passed as the TYPE extra to the search screen.
        Intent intent = new Intent(getActivity(), CirCleSearchActivity.class);
        intent.putExtra("TYPE", l1.get(position));
        startActivity(intent);
    }

    private void searchFromSecondRow(List<CharSequence> l2, VerticalRollingTextView v, int position) {
        Intent intent = new Intent(getActivity(), CirCleSearchActivity.class);
        intent.putExtra("TYPE", l2.get(position));
        startActivity(intent);

    }

    private void searchFromThirdRow(List<CharSequence> l3, VerticalRollingTextView v, int position) {
        Intent intent = new Intent(getActivity(), CirCleSearchActivity.class);
        intent.putExtra("TYPE", l3.get(position));
        startActivity(intent);
    }

    private void searchFromFourthRow(List<CharSequence> l4, VerticalRollingTextView v, int position) {
        Intent intent = new Intent(getActivity(), CirCleSearchActivity.class);
        intent.putExtra("TYPE", l4.get(position));
        startActivity(intent);
    }

    /**
     * 隐藏/展开头部布局
     *
     * @param flag 是否展开
     */
    private void setHeaderExpanded(boolean flag) {
        // Only the page showing at the moment has its load-more switched; the other pages keep
        // whatever state they had.
        ZoneTypeFragment fragment = (ZoneTypeFragment) fragments.get(zonePager.getCurrentItem());
        if (flag) {
            headerExpanded = true;
            //展开时，禁止列表加载更多
            fragment.setLoadMoreEnabled(false);
            tabIcon.setVisibility(View.INVISIBLE);
            headLayout.setVisibility(View.VISIBLE);
            headLayout.requestFocus();
            headLayout.findFocus();
            headLayout.setFocusable(true);
            // The app bar snaps open without animation, and the scroll flags are restored 100 ms
            // later in enableHeaderScroll.
            appBar.setExpanded(true, false);
            handler.postDelayed(() -> enableHeaderScroll(), 100);
        } else {
            headerExpanded = false;
            tabIcon.setVisibility(View.VISIBLE);
            //隐藏后，允许列表加载更多
            fragment.setLoadMoreEnabled(true);
            // The scroll flags are cleared and the header hidden 100 ms later in
            // disableHeaderScroll, which leaves only the pager and tab icon.
            handler.postDelayed(() -> disableHeaderScroll(), 100);
        }
    }

    private void enableHeaderScroll() {
        AppBarLayout.LayoutParams flexibleParams = (AppBarLayout.LayoutParams) headLayout.getLayoutParams();
        // With these flags the header scrolls away with the content until it reaches its minimum
        // height, which feeds the offset listener that collapses it.
        flexibleParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        headLayout.setLayoutParams(flexibleParams);
        headLayout.forceLayout();
    }

    private void disableHeaderScroll() {
        AppBarLayout.LayoutParams flexibleParams = (AppBarLayout.LayoutParams) headLayout.getLayoutParams();
        // Zero flags pin the header so it no longer scrolls, and it is then set to GONE.
        flexibleParams.setScrollFlags(0);
        headLayout.setLayoutParams(flexibleParams);
        headLayout.setVisibility(View.GONE);
    }

    /**
     * 发送圈子
     */
    private void onAddZone() {
        // An empty stored username forces the nickname prompt; after a successful save, submitNick
        // continues into the menu.
        if (TextUtils.isEmpty(AppState.userName)) {
            //昵称弹框
            showNickDialog();
        } else {
            showMenuDialog();
        }
    }

    private void openReleaseResume() {
        // Asks the server whether the user's company information is authenticated before allowing
        // a resume to be released.
        String url = "/a/u/recruit/position/authentication";
        BeanRequest<Boolean> request = new BeanRequest<Boolean>(url, RequestMethod.GET, Boolean.class);
        request3(request, new HttpListener<BaseResp<Boolean>>() {
            @Override
            public void onSucceed(BaseResp<Boolean> response) {
                handleAuthResponse(response);
            }

            public void handleAuthResponse(BaseResp<Boolean> response) {
                Boolean data = response.getData();
                // A null or false result both count as not authenticated and send the user to the
                // auth upload screen after a toast.
                if (data != null && data) {
                    startActivity(new Intent(getActivity(), ReleaseResumeActivity.class));
                } else {
                    showToast("请先认证企业信息！");
                    startActivity(new Intent(getActivity(), ResumeAuthInfoUpActivity.class));
                }
            }
        });

    }

    private EditText nickInput;
    private String nickValue;
    private PopupWindow nickPopup;

    private void showNickDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_nick1_dialog, null);
        // A new popup is built on every call; the final true makes it focusable so the EditText
        // can take keyboard input.
        nickPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        nickInput = ((EditText) contentView.findViewById(R.id.edit_nick));
        contentView.findViewById(R.id.icon_reset).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);

        // A background drawable is set together with outside-touchable so that taps outside the
        // popup dismiss it.
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zone, null);
        nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        // The activity window is dimmed to 0.6 alpha while the popup shows, and restoreNickWindow
        // puts it back to 1.0 on any dismiss.
        wlBackground.alpha = 0.6f;
        getActivity().getWindow().setAttributes(wlBackground);
        nickPopup.setOnDismissListener(() -> restoreNickWindow());
    }

    private void restoreNickWindow() {
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 1.0f;
        getActivity().getWindow().setAttributes(wlBackground);
    }

    private void submitNick() {
        // Held in a field because the success callback reads it later to update AppState.userName.
        nickValue = nickInput.getText().toString();
        if (TextUtils.isEmpty(nickValue)) {
            showToast("请填写昵称");
            return;
        }
        // Dismissed before the request is sent, so a failed save shows no popup and the user has
        // to tap add again.
        nickPopup.dismiss();
        SysUserExtendInfo extendInfo = new SysUserExtendInfo();
        extendInfo.setNickName(nickValue);
        String url = "/a/u/user/setNickName";
        BeanRequest<Void> request = new BeanRequest<Void>(url, RequestMethod.POST, Void.class);
        request.setRequestBody(extendInfo);
        request3(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                handleNickSaved(response);
            }

            public void handleNickSaved(BaseResp<Void> response) {
                // Once stored, later onAddZone calls skip the nickname prompt and go straight to
                // the menu.
                AppState.userName = nickValue;
                //开始选择
                showMenuDialog();
            }
        });
    }

    private AlertDialog albumDialog;

    /**
     * 相册dialog
     */
    private void showAlbumDialog() {
        // A new dialog is built each time it is opened; its content view is set on the window
        // after show.
        albumDialog = new AlertDialog.Builder(getActivity(), R.style.Translucent_NoTitle).create();
        albumDialog.show();
        albumDialog.setCancelable(true);

        Window window = albumDialog.getWindow();
        window.setContentView(R.layout.item_album);
        window.setGravity(Gravity.BOTTOM);
        // The dialog's rows are wired to this fragment, so photo, video and cancel are handled in
        // onClick.
        albumDialog.findViewById(R.id.rl_photo).setOnClickListener(this);
        albumDialog.findViewById(R.id.rl_video).setOnClickListener(this);
        albumDialog.findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Zero decor padding plus MATCH_PARENT width makes the dialog span the screen width at the
        // bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 编辑dialog
     */
    private PopupWindow menuPopup;

    private void showMenuDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_zone_dialog, null);
        menuPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.tv_note).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_photo).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_video).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_question).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_document).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_album).setOnClickListener(ZoneFragment.this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(ZoneFragment.this);
        // Without allowRecruit the resume entry keeps its visibility from the layout and gets no
        // click listener.
        if (AppState.allowRecruit) {
            contentView.findViewById(R.id.tv_personal).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_personal).setOnClickListener(ZoneFragment.this);
        }

        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zone, null);
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        // The menu dims the window further, to 0.3, than the nickname popup does;
        // restoreMenuWindow puts it back to 1.0.
        wlBackground.alpha = 0.3f;
        getActivity().getWindow().setAttributes(wlBackground);
        menuPopup.setOnDismissListener(() -> restoreMenuWindow());
    }

    private void restoreMenuWindow() {
        WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 1.0f;
        getActivity().getWindow().setAttributes(wlBackground);
    }

    @Override
    public void onDestroyView() {
        // Open popups are dismissed and dropped so they do not outlive the fragment's views.
        if (menuPopup != null) {
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            }
            menuPopup = null;
        }

        if (nickPopup != null) {
            if (nickPopup.isShowing()) {
                nickPopup.dismiss();
            }
            nickPopup = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rolling starts only once topics hold data, because the rows have no adapter before
        // bindTopics runs.
        if (topics != null && topics.size() != 0) {
            typeView1.startRolling();
            typeView2.startRolling();
            typeView3.startRolling();
            typeView4.startRolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same check as onResume, so rows are stopped only if they could have been
        // started.
        if (topics != null && topics.size() != 0) {
            typeView1.stopRolling();
            typeView2.stopRolling();
            typeView3.stopRolling();
            typeView4.stopRolling();
        }
    }

    @Override
    protected int getLayoutId() {
        // The same layout is also inflated as the anchor view when the nickname and menu popups
        // are shown.
        return R.layout.fragment_zone;
    }

}
