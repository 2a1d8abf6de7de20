/*
 * Shows a pager of four or five content tabs and an add button that starts the posting flow. The
 * FLAG intent extra picks the first page. The add button needs a login. If AppState has no user
 * name yet, a nickname popup comes first and asks the server to save the name; once that succeeds,
 * the posting menu popup opens. Every popup and dialog sends its clicks back to the single onClick
 * switch, which shares the popup and dialog fields with the methods that build them. A Weibo share
 * handler is set up at creation so that share results arriving through onNewIntent can be passed
 * on.
 */
package com.brirono.xbs.eng.ui.activity.zone;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.provider.video.JCVideoPlayer;
import com.brirono.widget.tab.XTabLayout;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.ui.adapter.TitledFragmentPagerAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.brirono.xbs.eng.ui.activity.answer.QuestionActivity;
import com.brirono.xbs.eng.ui.activity.doc.DocumentActivity;
import com.brirono.xbs.eng.ui.activity.resume.ReleaseResumeActivity;
import com.brirono.xbs.eng.ui.fragment.CirCle1Fragment;
import com.brirono.xbs.eng.ui.fragment.Documents1Fragment;
import com.brirono.xbs.eng.ui.fragment.Know1Fragment;
import com.brirono.xbs.eng.ui.fragment.PositionFragment;
import com.brirono.xbs.eng.ui.fragment.RecruitFragment;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class CirCleActivity extends AppBaseActivity implements View.OnClickListener, WbShareCallback {
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Raw FLAG extra. It defaults to 0, and selectTab ignores 0, so the pager stays on its first
     * page.
     */
    private int flag;
    private EditText searchEdit;
    /**
     * Created and registered in init. onNewIntent passes share results to it.
     */
    public WbShareHandler shareHandler;
    /**
     * Both popups are built again on every show and set to null in onStop. The onClick branches
     * that dismiss them assume the popup on screen is the one the matching show method built.
     */
    private PopupWindow nickPopup;
    private PopupWindow zonePopup;
    private EditText nickEdit;
    /**
     * Cleared only by the reset button. submitNickname reads the EditText directly, not this
     * field.
     */
    private String nickText;
    /**
     * Album chooser dialog, built again by each showAlbumDialog call. The rl_* click branches
     * dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before init, because setupTabs needs viewPager and tabLayout and
        // selectTab needs flag.
        setContentView(R.layout.activity_cir_cle);
        initViews();
        init();
    }

    private void initViews() {
        flag = getIntent().getIntExtra("FLAG", 0);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.zone_pager);
        searchEdit = findViewById(R.id.circle_search);
        searchEdit.setOnClickListener(this);
        findViewById(R.id.icon_nav_back).setOnClickListener(this);
        findViewById(R.id.icon_add).setOnClickListener(this);
    }

    private void init() {
        setupTabs();
        selectTab(flag);
        // The Weibo SDK is installed with its app key, redirect URL and scope list before the
        // share handler is created.
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler(this);
        // Registration comes before any share result is passed on in onNewIntent.
        shareHandler.registerApp();
    }

    private void setupTabs() {
        // Titles and fragments are added in the same order, so the adapter pairs title i with
        // fragment i. Both lists add the recruit entry at index 3 under the same condition, so
        // they always have the same length: five entries when allowRecruit is set, four otherwise.
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add("圈子");
        titles.add("文库");
        titles.add("知道");
        if (AppState.allowRecruit)
            titles.add("简历");
        titles.add("职位");
        fragments.add(new CirCle1Fragment());
        fragments.add(new Documents1Fragment());
        fragments.add(new Know1Fragment());
        if (AppState.allowRecruit)
            fragments.add(new RecruitFragment());
        fragments.add(new PositionFragment());
        // A limit of 5 covers every page, at most five, so switching tabs keeps all fragments
        // alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Linked only after the adapter is set, so the pager already holds its pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Turns the 1-based FLAG into a 0-based page. For example, FLAG 3 selects page 2. Index 4
     * selects page 3, which is the recruit tab when allowRecruit is set and the position tab
     * otherwise. Any other value leaves the current page unchanged.
     */
    private void selectTab(int index) {
        switch (index) {
            case 1:
                viewPager.setCurrentItem(0);
                break;

            case 2:
                viewPager.setCurrentItem(1);
                break;

            case 3:
                viewPager.setCurrentItem(2);
                break;

            case 4:
                viewPager.setCurrentItem(3);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns the share outcome in a new intent. The handler reports it back through the
        // WbShareCallback methods below.
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher handles the activity's own views and the views inside the popups and the
        // album dialog, because all of them register this activity as their listener.
        switch (v.getId()) {
            case R.id.icon_nav_back:
                finish();
                break;

            case R.id.circle_search:
                startActivity(new Intent(CirCleActivity.this, CirCleSearchActivity.class));
                break;

            case R.id.icon_add:
                // A user who is not logged in gets only the login dialog, and the posting flow is
                // not entered.
                if (!HttpsContext.isLogin) {
                    showLoginDialog();
                } else {
                    onAddClicked();
                }
                break;

            case R.id.tv_nick_sure:
                submitNickname();
                break;

            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;

            case R.id.icon_reset:
                // Clears both the stored text and the visible field.
                nickText = "";
                nickEdit.setText("");
                break;

            // Each menu entry dismisses the popup first, which fires onZoneMenuDismiss and
            // restores full window brightness before the next screen starts.
            case R.id.tv_note:
                zonePopup.dismiss();
                startActivity(new Intent(this, WordActivity.class));
                break;

            case R.id.tv_photo:
                zonePopup.dismiss();
                startActivity(new Intent(this, PictureActivity.class));
                break;

            case R.id.tv_video:
                zonePopup.dismiss();
                startActivity(new Intent(this, Video1Activity.class));
                break;

            case R.id.tv_document:
                zonePopup.dismiss();
                startActivity(new Intent(this, DocumentActivity.class));
                break;

            case R.id.tv_question:
                zonePopup.dismiss();
                startActivity(new Intent(this, QuestionActivity.class));
                break;

            case R.id.tv_album:
                zonePopup.dismiss();
                // Opens a second chooser at the bottom, with photo album, video album and cancel.
                showAlbumDialog();
                break;

            case R.id.tv_personal:
                zonePopup.dismiss();
                startActivity(new Intent(this, ReleaseResumeActivity.class));
                break;

            case R.id.tv_cancel:
                zonePopup.dismiss();
                break;

            // These ids exist only in the dialog that showAlbumDialog builds.
            case R.id.rl_photo:
                dialog.dismiss();
                startActivity(new Intent(this, AlbumActivity.class));
                break;

            case R.id.rl_video:
                dialog.dismiss();
                startActivity(new Intent(this, Video2Activity.class));
                break;

            case R.id.rl_cancel:
                dialog.dismiss();
                break;
        }
    }

    // A nickname has to be set before the posting menu is shown
    private void onAddClicked() {
        // TextUtils.isEmpty treats null and "" the same, so a name that was never set also leads
        // to the nickname popup.
        if (TextUtils.isEmpty(AppState.userName))
            showNickPopup();
        else
            showZoneMenu();
    }

    private void showNickPopup() {
        // A fresh layout is inflated on each call, so nickEdit always points at the field in the
        // popup currently shown.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        // The final true makes the popup focusable, so the EditText can take keyboard input.
        nickPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = contentView.findViewById(R.id.edit_nick);
        contentView.findViewById(R.id.icon_reset).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        // A background is set together with outside touch, so a tap outside the popup dismisses
        // it.
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_cir_cle, null);
        nickPopup.showAtLocation(root, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to 0.6 while the popup is open. The dismiss listener resets it
        // to 1, so closing by button, outside tap or onStop all undo the dimming.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        nickPopup.setOnDismissListener(this::onNickDialogDismiss);
    }

    private void onNickDialogDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void submitNickname() {
        String nick = nickEdit.getText().toString();
        // Empty input leaves the popup open and only shows a toast.
        if (TextUtils.isEmpty(nick)) {
            showToast("请填写昵称");
            return;
        }
        // The popup closes before the request is sent, so the window is undimmed whether or not
        // the request succeeds.
        nickPopup.dismiss();
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nick);
        // The response type is Void, so only a successful call matters and no response data is
        // read.
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                onNickSaved((BaseResp<Void>) o);
            }

            // Only the success path is handled here, so AppState.userName changes only after the
            // server accepts the name. Later add taps then go straight to the posting menu.
            public void onNickSaved(BaseResp<Void> resp) {
                AppState.userName = nick;
                showZoneMenu();
            }
        });
    }

    private void showAlbumDialog() {
        // The dialog is shown before its window content is replaced. The findViewById calls that
        // follow must come after setContentView, or they would not find the rl_* views.
        dialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_album);
        window.setGravity(Gravity.BOTTOM);
        dialog.findViewById(R.id.rl_photo).setOnClickListener(this);
        dialog.findViewById(R.id.rl_video).setOnClickListener(this);
        dialog.findViewById(R.id.rl_cancel).setOnClickListener(this);
        // Removing the decor padding and setting the width to MATCH_PARENT makes the dialog span
        // the full screen width at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void showZoneMenu() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_zone_dialog, null);
        zonePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.tv_note).setOnClickListener(this);
        contentView.findViewById(R.id.tv_photo).setOnClickListener(this);
        contentView.findViewById(R.id.tv_video).setOnClickListener(this);
        contentView.findViewById(R.id.tv_question).setOnClickListener(this);
        contentView.findViewById(R.id.tv_document).setOnClickListener(this);
        contentView.findViewById(R.id.tv_album).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        TextView personal = contentView.findViewById(R.id.tv_personal);
        personal.setOnClickListener(this);
        // INVISIBLE hides the resume entry but keeps its space in the menu layout.
        if (AppState.allowRecruit)
            personal.setVisibility(View.VISIBLE);
        else
            personal.setVisibility(View.INVISIBLE);
        zonePopup.setBackgroundDrawable(null);
        zonePopup.setOutsideTouchable(true);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_cir_cle, null);
        zonePopup.showAtLocation(root, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the window more strongly (0.3) than the nickname popup does (0.6).
        // onZoneMenuDismiss restores it.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
        zonePopup.setOnDismissListener(this::onZoneMenuDismiss);
    }

    private void onZoneMenuDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * The Weibo share outcome is not acted on in this activity.
     */
    @Override
    public void onWbShareSuccess() {

    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {

    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (zonePopup != null) {
            if (zonePopup.isShowing())
                zonePopup.dismiss();
            zonePopup = null;
        }
        if (nickPopup != null) {
            if (nickPopup.isShowing())
                nickPopup.dismiss();
            nickPopup = null;
        }
    }
}
