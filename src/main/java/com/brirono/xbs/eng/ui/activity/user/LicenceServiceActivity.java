/*
 * Shows the licence and service terms page in an X5WebView and returns the user's agreement choice
 * to the caller. The WebViewClient records every finished URL in visitedUrls, and both back paths
 * use that set to decide whether to close the screen or reload the start page. The WebChromeClient
 * drives the progress bar and replaces the toolbar title with the page title. When started with
 * ACTION_REGISTER set to true, the activity calls showButton() in the page after each load. Script
 * in the page can call regist() or refuse() on the object exposed as androidM; either one sets
 * result code 200 with an AGREE boolean and finishes.
 */
package com.brirono.xbs.eng.ui.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirono.web.X5WebView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashSet;
import java.util.Set;

/**
 * 1.初始化时,标题为 小扳手软件许可及服务 ,网页加载完成后显示网页标题.
 * 2.用户点击返回按钮时,若webView只加载过一个页面,则关闭页面,否则清空记录并重新加载首页.
 * 3.注册时带有 ACTION_REGISTER 标识,页面加载完成之后调用 showButton() 显示按钮.
 */
public class LicenceServiceActivity extends AppBaseActivity implements View.OnClickListener {

    private final String url = "https://www.service.example/serviceRegulations/getALL";
    private X5WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Distinct URLs whose loading has finished since the last clear. Because this is a set,
     * reloading the same page does not grow it, so a size of 1 means only one distinct page has
     * been shown.
     */
    private Set<String> visitedUrls = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_service);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.tv_left).setOnClickListener(this);
        titleView = findViewById(R.id.tv_center);
        titleView.setText("小扳手软件许可及服务");
        progressBar = findViewById(R.id.pb_web);

        webView = findViewById(R.id.web);
        // Read once and kept final so the anonymous client below can capture it.
        final boolean actionRegister = getIntent().getBooleanExtra("ACTION_REGISTER", false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded before the super call. A duplicate URL is ignored by the set.
                visitedUrls.add(url);
                super.onPageFinished(view, url);
                if (actionRegister) {
                    // Runs after every finished page, including the start page reloaded by a back
                    // press.
                    webView.loadUrl("javascript:showButton()");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // A value of 100 hides the bar. Any lower value only updates its progress.
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(i);
                }
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A null or empty title keeps the text already shown, which starts as the fixed
                // title set in onCreate.
                if (!TextUtils.isEmpty(s)) {
                    //非空时显示
                    titleView.setText(s);
                }
                super.onReceivedTitle(webView, s);
            }
        });
        // Script in the page reaches the JsBridge methods through the name androidM.
        webView.addJavascriptInterface(new JsBridge(), "androidM");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            handleBack();
        }
    }

    /**
     * 处理页面回退的逻辑,如果现在webView在首页则退出页面,
     * 如果在其他页面,则转到首页
     */
    private void handleBack() {
        // Example: the start page loads, then the user follows a link, so the set holds 2 URLs.
        // The set is cleared and the start page reloads, leaving 1 URL. The next back press
        // finishes. A back press before any page has finished sees size 0 and reloads instead of
        // closing.
        if (visitedUrls.size() == 1) {
            finish();
        } else {
            visitedUrls.clear();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as handleBack. super is not called, so the system back key never closes the
        // screen while other pages have been visited.
        if (visitedUrls.size() == 1) {
            finish();
        } else {
            visitedUrls.clear();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the activity is torn down. Nulling the field makes a
        // repeated call a no-op.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private class JsBridge {

        @JavascriptInterface
        public void regist() {
            Intent intent = new Intent();
            intent.putExtra("AGREE", true);
            // The caller reads AGREE from the returned Intent. LoginActivity does this for its
            // request code 202 and does not check the result code.
            setResult(200, intent);
            finish();
        }

        @JavascriptInterface
        public void refuse() {
            Intent intent = new Intent();
            intent.putExtra("AGREE", false);
            // Tells the caller that the terms were refused. LoginActivity then finishes itself.
            setResult(200, intent);
            finish();
        }
    }

}
