/*
 * Shows a news item's header (title and time from intent extras), its read and comment counts
 * fetched from the server, and a paged comment list with pull-to-refresh and load-more, and lets a
 * logged-in user post a comment. Paging is coordinated through page and the refreshing and
 * loadingMore flags: onRefresh and onLoadMore set them after a 2-second delay, loadComments asks
 * for 10 comments of the current page, and showComments or the failure callback clears the flag.
 * Comments are written in a bottom popup. If AppState.userName is empty, a centred nickname popup
 * is shown instead, and a comment can be sent only once a nickname has been saved. Both popups dim
 * the window while open.
 */
package com.brirono.xbs.eng.ui.activity.news;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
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
import com.brirono.common.https.BeanListRequest;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.xrecyclerview.XRecyclerView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.base.AppState;
import com.brirono.xbs.eng.bean.news.SysNews;
import com.brirono.xbs.eng.bean.news.SysNewsComment;
import com.brirono.xbs.eng.bean.user.SysUserExtendInfo;
import com.brirono.xbs.eng.ui.adapter.NewsCommentAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends AppBaseActivity implements View.OnClickListener,
        XRecyclerView.IRecyclerViewListener {

    private XRecyclerView recyclerView;
    private EditText commentSearchEdit, nickEdit;
    private TextView commentTextView, readCountView, titleView, timeView, commentCountView;
    /**
     * Only one of these is meant to be set at a time, and the response handlers test refreshing
     * first. When neither is set (first load or after posting), a response replaces the whole
     * list.
     */
    private boolean refreshing, loadingMore;
    /**
     * A 1-based page number sent with each comment request. It is raised before a load-more
     * request and lowered again if that request fails.
     */
    private int page = 1;
    /**
     * The adapter receives this same list, so it is changed in place and followed by a notify call
     * rather than replaced.
     */
    private List<SysNewsComment> comments;
    private NewsCommentAdapter adapter;
    /**
     * commentPopup is built once and reused. nickPopup is rebuilt on every showNickDialog call,
     * which overwrites the previous reference.
     */
    private PopupWindow commentPopup, nickPopup;
    private InputMethodManager inputMethodManager;
    /**
     * nick holds the last nickname typed. newsId comes from the "WEB_ID" extra and may be null.
     */
    private String nick, newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);
        initViews();
        // Must run after initViews, because it writes into the header views that initViews looks
        // up.
        loadData();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_center);
        textView.setText("评论");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_news_list);
        commentTextView = (TextView) findViewById(R.id.tv_news_comment);
        readCountView = (TextView) findViewById(R.id.tv_news_read);
        View headerView = View.inflate(this, R.layout.item_news_comment, null);
        titleView = (TextView) headerView.findViewById(R.id.tv_news_title);
        timeView = (TextView) headerView.findViewById(R.id.tv_news_time);
        commentCountView = (TextView) headerView.findViewById(R.id.tv_news_count);
        recyclerView.addHeaderView(headerView);
        newsId = getIntent().getStringExtra("WEB_ID");
        comments = new ArrayList<>();
        recyclerView.setXRecyclerViewListener(this);
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        adapter = new NewsCommentAdapter(this, comments);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_write_comment).setOnClickListener(this);
    }

    private void loadData() {
        final String stringExtra = getIntent().getStringExtra("NEWS_TITLE");
        String time = getIntent().getStringExtra("TIME");
        if (!TextUtils.isEmpty(stringExtra)) {
            titleView.setText(stringExtra);
        }
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
        // Comments are requested even without a news id, while loadNews returns early in that
        // case.
        loadComments();
        loadNews();
    }

    private void loadNews() {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        BeanRequest<SysNews> request = new BeanRequest<>("/a/sysNews/getNews/" + newsId,
                RequestMethod.GET, SysNews.class);
        sendRequest(request, new HttpListener<BaseResp<SysNews>>() {
            @Override
            public void onSucceed(BaseResp<SysNews> response) {
                SysNews data = response.getData();
                showNewsStats(data);
            }
        });
    }

    /**
     * A null count leaves its view unchanged. The comment count is shown in two places: the list
     * header and the bottom bar.
     */
    private void showNewsStats(SysNews data) {
        Integer readNum = data.getReadNum();
        if (readNum != null) {
            readCountView.setText(String.valueOf(readNum.toString()));
        }
        Integer commentNum = data.getCommentNum();
        if (commentNum != null) {
            commentCountView.setText(String.valueOf(commentNum));
            commentTextView.setText(String.valueOf(commentNum));
        }
    }

    private void loadComments() {
        SysNewsComment comment = new SysNewsComment();
        SysNews news = new SysNews();
        news.setId(newsId);
        comment.setSysNews(news);
        BeanListRequest<SysNewsComment> request = new BeanListRequest<>("/a/sysNews/getComment/"
                , RequestMethod.POST, SysNewsComment.class);
        // The page number and a page size of 10 are passed through path(). The 10 matches the
        // full-page test in showComments.
        request.path(page).path(10);
        request.setRequestBody(comment);
        sendRequest(request, new HttpListener<BaseResp<List<SysNewsComment>>>() {
            @Override
            public void onSucceed(BaseResp<List<SysNewsComment>> response) {
                showComments(response.getData());
            }

            @Override
            public void onFailed(String code, String message) {
                // A failed refresh is reported as unsuccessful to the list. A failed load-more
                // undoes its page increment, so a page going from 2 to 3 returns to 2 and the next
                // attempt asks for page 3 again. A failed first load changes nothing.
                if (refreshing) {
                    refreshing = false;
                    recyclerView.refreshComplete(false);
                } else if (loadingMore) {
                    loadingMore = false;
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * The pending refresh or load-more indicator is ended first. Load-more then stays enabled only
     * if a full page came back: 10 comments keep it on, 7 or null turn it off.
     */
    private void showComments(List<SysNewsComment> data) {
        if (refreshing) {
            recyclerView.refreshComplete(true);
        } else if (loadingMore) {
            recyclerView.loadMoreComplete();
        }
        if (data != null && data.size() >= 10) {
            recyclerView.setLoadMore(true);
        } else {
            recyclerView.setLoadMore(false);
        }
        // A refresh clears the flag and replaces the list with the first page.
        if (refreshing) {
            refreshing = false;
            comments.clear();
            adapter.notifyDataSetChanged();
            if (data != null) {
                comments.addAll(data);
                adapter.setComments(comments);
            }
        } else if (loadingMore) {
            loadingMore = false;
            if (data != null) {
                // New comments are appended, and the insert range starts at the old size. For
                // example, 20 existing plus 10 new gives notifyItemRangeInserted(20, 10).
                comments.addAll(comments.size(), data);
                adapter.notifyItemRangeInserted(comments.size() - data.size(), data.size());
            } else {
                recyclerView.loadMoreComplete();
            }
        } else {
            comments.clear();
            adapter.notifyDataSetChanged();
            if (data != null) {
                comments.addAll(data);
                adapter.setComments(comments);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_write_comment:
                toggleCommentPopup();
                break;
            case R.id.news_send:
                // Sending a comment and saving a nickname both require HttpsContext.isLogin;
                // otherwise the login dialog is shown.
                if (HttpsContext.isLogin) {
                    sendComment();
                } else {
                    showLoginDialog();
                }
                break;
            // Clears both the stored nickname and the input field.
            case R.id.icon_reset://清空重置
                nick = "";
                nickEdit.setText(nick);
                break;
            case R.id.tv_nick_cancel://取消
                nickPopup.dismiss();
                break;
            case R.id.tv_nick_sure://确定
                if (HttpsContext.isLogin) {
                    submitNick();
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    //Toggle评论框
    private void toggleCommentPopup() {
        // A fresh inflation of the activity layout is passed as the anchor view to showAtLocation.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_comment, null);
        // Built only on the first call. Later calls reuse it, so commentSearchEdit always refers
        // to this popup's field.
        if (commentPopup == null) {
            commentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentPopup.setTouchable(true);
            commentPopup.setFocusable(true);
            commentPopup.setOutsideTouchable(true);
            commentPopup.setBackgroundDrawable(new BitmapDrawable());
            // 设置好参数之后再show
            View popupView = getLayoutInflater().inflate(R.layout.layout_pw_comment, null);
            commentSearchEdit = (EditText) popupView.findViewById(R.id.comment_search);
            TextView send = (TextView) popupView.findViewById(R.id.news_send);
            commentPopup.setContentView(popupView);
            commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Restores full opacity however the popup closes: by toggle, outside touch, or after a
            // successful post.
            commentPopup.setOnDismissListener(() -> resetBackgroundAlpha());
            send.setOnClickListener(this);
        }
        // If the popup is already showing it is hidden and the window is restored. Otherwise it
        // opens at the bottom, dims the window to 0.5 and toggles the soft keyboard.
        if (commentPopup.isShowing()) {
            commentPopup.dismiss();
            backgroundAlpha(1.0f);
        } else {
            commentPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            // 设置背景颜色变暗
            backgroundAlpha(0.5f);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void resetBackgroundAlpha() {
        backgroundAlpha(1.0f);
    }

    /**
     * Sets the window alpha and adds FLAG_DIM_BEHIND. Restoring to 1.0 goes through this same
     * method, so the flag is added again and is never cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    //发送评论
    private void sendComment() {
        // Without a stored nickname the comment is not sent; the nickname popup opens instead, and
        // once a nickname is saved the user taps send again.
        if (TextUtils.isEmpty(AppState.userName)) {
            showNickDialog();
        } else {
            submitComment();
        }
    }

    //输入昵称dialog
    private void showNickDialog() {
        View nickView = LayoutInflater.from(this).inflate(R.layout.layout_nick1_dialog, null);
        // The last argument makes this popup focusable so its EditText can receive input.
        nickPopup = new PopupWindow(nickView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nickEdit = (EditText) nickView.findViewById(R.id.edit_nick);
        nickView.findViewById(R.id.icon_reset).setOnClickListener(this);//清空
        nickView.findViewById(R.id.tv_nick_cancel).setOnClickListener(this);//取消
        nickView.findViewById(R.id.tv_nick_sure).setOnClickListener(this);//确定
        nickPopup.setBackgroundDrawable(new BitmapDrawable());
        nickPopup.setOutsideTouchable(true);
        nickPopup.setFocusable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_news_comment, null);
        nickPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // Dims the window to 0.6 directly. restoreNickDialogAlpha sets it back to 1 when the popup
        // is dismissed.
        windowParams.alpha = 0.6f;
        getWindow().setAttributes(windowParams);
        nickPopup.setOnDismissListener(() -> restoreNickDialogAlpha());
    }

    //设置界面回复原来透明度
    private void restoreNickDialogAlpha() {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.alpha = 1f;
        getWindow().setAttributes(windowParams);
    }

    //提交昵称
    private void submitNick() {
        // The text is not trimmed, so a nickname made only of spaces passes the empty check.
        nick = nickEdit.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            showToast("请填写昵称");
            return;
        }
        SysUserExtendInfo info = new SysUserExtendInfo();
        info.setNickName(nick);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/user/setNickName", RequestMethod.POST, Void.class);
        request.setRequestBody(info);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // AppState.userName is set only after the server accepts the name, so the next
                // send goes straight to submitComment.
                AppState.userName = nick;
                nickPopup.dismiss();
            }
        });
    }

    //提交评论
    private void submitComment() {
        // commentSearchEdit is always set here, because the send button that leads to this method
        // lives inside commentPopup, which assigns the field.
        String comment = commentSearchEdit.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            showToast("请填写评论");
            return;
        }
        SysNewsComment newsComment = new SysNewsComment();
        SysNews news = new SysNews();
        news.setId(newsId);
        newsComment.setSysNews(news);
        newsComment.setText(comment);
        BeanRequest<Void> request = new BeanRequest<>("/a/u/sysNewsLogin/submitComment", RequestMethod.POST, Void.class);
        request.setRequestBody(newsComment);
        sendRequest(request, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                // Reloads comments and counts. With neither flag set, the response replaces the
                // list, and the dismiss listener then restores the window alpha.
                loadComments();
                loadNews();
                commentSearchEdit.setText("");
                commentPopup.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, sets refreshing and resets page to 1 before reloading both the
        // counts and the comments.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                refreshing = true;
                page = 1;
                loadNews();
                loadComments();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Increments page before the request. The failure callback in loadComments rolls
                // it back.
                loadingMore = true;
                page++;
                loadNews();
                loadComments();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops any open popups so they are not left attached after the activity is
        // gone.
        if (commentPopup != null) {
            commentPopup.dismiss();
            commentPopup = null;
        }
        if (nickPopup != null) {
            nickPopup.dismiss();
            nickPopup = null;
        }
    }
}
