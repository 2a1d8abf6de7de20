/*
 * Shows a news article in an X5WebView and lets a signed-in user comment on it. The article id
 * from the WEB_ID extra drives the page URL, the read and comment count request, the posted
 * comment and the extras passed on to NewsCommentActivity. A comment is written in a bottom popup
 * that is built on first use. Sending it needs login and then a nickname, which a second, centered
 * popup collects and saves before the user sends again. Both popups dim the window while shown and
 * restore full alpha on dismiss, and onStop discards them so they are rebuilt on next use.
 */
package com.brirono.xbs.eng.ui.activity.news;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.web.X5WebView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.bean.news.SysNewsComment;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * 新闻详情
 */

public class TopLineWebActivity extends AppBaseActivity implements View.OnClickListener {

    private X5WebView webView;

    /**
     * Set only when toggleCommentPopup builds the comment popup, and read by submitComment; it is
     * replaced whenever the popup is rebuilt after onStop.
     */
    private EditText commentSearchEdit;
    /**
     * Set each time showNickDialog inflates a new nickname popup; icon_reset and submitNickname
     * read it.
     */
    private EditText nickEdit;
    private TextView commentCountView;
    private TextView readCountView;

    private InputMethodManager inputMethodManager;

    private PopupWindow commentPopup;
    private PopupWindow nickPopup;

    private String newsTitle;
    private String nickText;
    /**
     * Article id from the WEB_ID extra, shared by the page URL, the count request, the submitted
     * comment and the extras forwarded to NewsCommentActivity.
     */
    private String webId;
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_line_web);
        this.initViews();
        this.loadNews();
    }

    private void initViews() {
        webView = findViewById(R.id.web);
        commentCountView = findViewById(R.id.tv_news_comment);
        readCountView = findViewById(R.id.tv_news_read);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        webId = getIntent().getStringExtra("WEB_ID");
        // For example WEB_ID "42" loads .../news/content/42/0; the page is loaded even without an
        // id, while loadNews returns early in that case.
        String url = "https://www.newsportal.example/news/content/" + webId + "/0";
        webView.loadUrl(url);
        newsTitle = getIntent().getStringExtra("NEWS_TITLE");
        time = getIntent().getStringExtra("TIME");
        commentCountView.setOnClickListener(this);
        findViewById(R.id.iv_top_back).setOnClickListener(this);
        findViewById(R.id.tv_write_comment).setOnClickListener(this);
    }

    private void loadNews() {
        // Without an id no count request is sent, so the count views keep their layout text.
        if (TextUtils.isEmpty(webId)) return;
        BeanRequest<SysNews> request = new BeanRequest<>("/a/sysNews/getNews/" + webId, RequestMethod.GET, SysNews.class);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<SysNews> resp = (BaseResp<SysNews>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<SysNews> resp) {
                SysNews data = resp.getData();
                showNewsCounts(data);
            }
        });
    }

    private void showNewsCounts(SysNews news) {
        Integer readCount = news.getReadNum();
        Integer commentCount = news.getCommentNum();

        // A null count leaves that view's current text untouched instead of showing "null".
        if (readCount != null) readCountView.setText(readCount.toString());
        if (commentCount != null) commentCountView.setText(commentCount.toString());
    }


    @Override
    public void onClick(View v) {
        // One listener serves this layout and both popups: icon_reset, tv_nick_cancel and
        // tv_nick_sure exist only in the nickname popup and news_send only in the comment popup,
        // so those cases fire only after the matching popup has been built.
        switch (v.getId()) {
            case R.id.icon_reset:
                nickText = "";
                nickEdit.setText("");
                break;
            case R.id.iv_top_back:
                this.finish();
                break;
            case R.id.news_send:
                if (HttpsContext.isLogin) this.sendComment();
                else this.showLoginDialog();
                break;
            case R.id.tv_news_comment: {
                Intent intent = new Intent(this, NewsCommentActivity.class);
                intent.putExtra("NEWS_TITLE", newsTitle);
                intent.putExtra("WEB_ID", webId);
                intent.putExtra("TIME", time);
                startActivity(intent);
            }
            break;
            case R.id.tv_nick_cancel:
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure:
                if (HttpsContext.isLogin) {
                    this.submitNickname();
                } else this.showLoginDialog();
                break;
            case R.id.tv_write_comment:
                this.toggleCommentPopup();
                break;
        }
    }

    /**
     * Posting needs a nickname: with an empty AppState.userName the nickname popup opens and
     * nothing is sent, so after saving a nickname the user must tap send again.
     */
    private void sendComment() {
        String nickname = AppState.userName;
        if (TextUtils.isEmpty(nickname)) this.showNickDialog();
        else this.submitComment();
    }

    private void showNickDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        // The true focusable flag lets the popup take keyboard input for edit_nick; a new popup
        // and edit field are made on every call, replacing the earlier references.
        nickPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = contentView.findViewById(R.id.edit_nick);
        contentView.findViewById(R.id.icon_reset).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);
        // A non-null background is what lets the outside-touch setting below dismiss the popup.
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_top_line_web, null);
        nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 0.6 while the popup is open; onNickDialogDismiss restores 1.0
        // however the popup closes.
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        nickPopup.setOnDismissListener(() -> onNickDialogDismiss());
    }

    private void onNickDialogDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    private void submitComment() {
        // commentSearchEdit exists here because news_send is only clickable inside the comment
        // popup that created it.
        String text = commentSearchEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            this.showToast("请填写评论");
            return;
        }
        SysNewsComment comment = new SysNewsComment();
        // The SysNews carries only the article id, which is all the comment request sends about
        // the article.
        SysNews sysNews = new SysNews();
        sysNews.setId(webId);
        comment.setSysNews(sysNews);
        comment.setText(text);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/sysNewsLogin/submitComment", RequestMethod.POST, Void.class);
        request.setRequestBody(comment);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<Void> resp = (BaseResp<Void>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // On success the comment list opens with the same three extras and this page is
                // finished rather than left beneath it.
                Intent intent = new Intent(TopLineWebActivity.this, NewsCommentActivity.class);
                intent.putExtra("NEWS_TITLE", newsTitle);
                intent.putExtra("WEB_ID", webId);
                intent.putExtra("TIME", time);
                startActivity(intent);
                finish();
            }
        });
    }

    private void toggleCommentPopup() {
        // Anchor for showAtLocation; with Gravity.BOTTOM and zero offsets the popup sits at the
        // bottom edge of the window.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_top_line_web, null);
        // Built once and reused across toggles so typed text survives hiding; after onStop clears
        // it, the next call builds a fresh popup and edit field.
        if (commentPopup == null) {
            commentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentPopup.setTouchable(true);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            View popupView = getLayoutInflater().inflate(R.layout.layout_pw_comment, null);
            commentSearchEdit = popupView.findViewById(R.id.comment_search);
            TextView send = popupView.findViewById(R.id.news_send);
            commentPopup.setContentView(popupView);
            // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the soft keyboard open with the popup
            // and push it up instead of covering the input.
            commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOnDismissListener(() -> onCommentPopupDismiss());
            send.setOnClickListener(this);
        }
        // A second tap on tv_write_comment hides the popup; alpha is reset here and again by the
        // dismiss listener, both to 1f.
        if (commentPopup.isShowing()) {
            commentPopup.dismiss();
            backgroundAlpha(1f);
        } else {
            commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.5f);
            // Toggles the keyboard open as the popup appears so the user can type at once.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void onCommentPopupDismiss() {
        backgroundAlpha(1f);
    }

    private void submitNickname() {
        // final so the success callback can store this same value in AppState.userName.
        final String nick = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            this.showToast("请填写昵称");
            return;
        }
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nick);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener() {
            @Override
            public void onSucceed(Object o) {
                BaseResp<Void> resp = (BaseResp<Void>) o;
                this.handleResponse(resp);
            }

            public void handleResponse(BaseResp<Void> resp) {
                // Only records the nickname and closes the popup; the pending comment is not sent
                // automatically.
                AppState.userName = nick;
                nickPopup.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, e.g. 0.5 while the comment popup shows and 1
     * after; FLAG_DIM_BEHIND is added on every call and not cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Popups are dismissed before the activity stops and nulled so later taps rebuild them,
        // which also drops any unsent comment text.
        if (commentPopup != null) {
            if (commentPopup.isShowing()) commentPopup.dismiss();
            commentPopup = null;
        }
        if (nickPopup != null) {
            if (nickPopup.isShowing()) nickPopup.dismiss();
            nickPopup = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the X5 web view before super.onDestroy and clears the field so it no longer
        // holds the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
