// Stand-in for Baidu doc reader's com.baidu.bdocreader.BDocView: a WebView that renders a document of Baidu's
// document service. That service cannot be had here: the stand-in renders the document's title and its readable
// pages (all, or the preview's first ones) as page frames without their text, then reports the load complete and
// the start page; a BDocInfo missing its host, id, type or token fails with BDOCINFO_CHECK_FAILED. The reader page's
// script getBookMarkDetail(page) hands the page's text to the app's bridge method getBookMarkTxt, as the real page does.
package com.baidu.bdocreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDocView extends WebView {
    private static final Pattern BOOKMARK = Pattern.compile("javascript:getBookMarkDetail\\((\\d+)\\)");
    private final Map<String, Object> bridges = new HashMap<>();
    private OnDocLoadStateListener listener;
    private BDocInfo shown;

    public interface OnDocLoadStateListener {
        void onDocLoadComplete();

        void onDocLoadFailed(String errorMsg);

        void onCurrentPageChanged(int page);
    }

    public BDocView(Context context) {
        super(context);
    }

    public BDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDocLoadStateListener(OnDocLoadStateListener listener) {
        this.listener = listener;
    }

    public void setFontSize(float zoom) {
        getSettings().setTextZoom(Math.round(100 * zoom));
    }

    @Override
    public void addJavascriptInterface(Object bridge, String name) {
        super.addJavascriptInterface(bridge, name);
        bridges.put(name, bridge);
    }

    @Override
    public void loadUrl(String url) {
        Matcher bookmark = BOOKMARK.matcher(url);
        if (!bookmark.matches() || shown == null) {
            super.loadUrl(url);
            return;
        }
        for (Object bridge : bridges.values()) {
            try {
                Method method = bridge.getClass().getDeclaredMethod("getBookMarkTxt", String.class);
                method.setAccessible(true);
                method.invoke(bridge, bookmark.group(1) + " / " + shown.totalPage);
            } catch (NoSuchMethodException notThisBridge) {
                // another bridge
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void loadDoc(final BDocInfo info) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(info.host) || TextUtils.isEmpty(info.docId) || TextUtils.isEmpty(info.docType)
                || TextUtils.isEmpty(info.token)) {
            main.post(() -> {
                if (listener != null) listener.onDocLoadFailed("BDOCINFO_CHECK_FAILED(host, docId, docType and token are needed)");
            });
            return;
        }
        shown = info;
        int pages = info.previewPages >= 0 ? Math.min(info.previewPages, info.totalPage) : info.totalPage;
        StringBuilder html = new StringBuilder("<html><body><h3>")
                .append(Html.escapeHtml(info.docTitle == null ? info.docId : info.docTitle)).append("</h3>");
        for (int page = 1; page <= pages; page++) {
            html.append("<div id=\"page").append(page).append("\" style=\"border:1px solid #ccc;height:400px;")
                    .append("margin:8px 0\">").append(page).append(" / ").append(info.totalPage).append("</div>");
        }
        loadDataWithBaseURL(info.host, html.append("</body></html>").toString(), "text/html", "utf-8", null);
        final int start = Math.max(1, Math.min(info.startPage, Math.max(pages, 1)));
        main.post(() -> {
            if (listener == null) return;
            listener.onDocLoadComplete();
            listener.onCurrentPageChanged(start);
        });
    }
}
