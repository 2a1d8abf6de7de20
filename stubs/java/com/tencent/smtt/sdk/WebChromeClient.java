// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient: progress and title callbacks of the X5 WebView
// stand-in.
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
