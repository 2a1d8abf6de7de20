package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/** Stand-in for NoHttp's DownloadListener (com.yanzhenjie.nohttp.download): told on the main thread how a download goes. */
public interface DownloadListener {

    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** @param progress 0 to 100 */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onDownloadError(int what, Exception exception);

    void onCancel(int what);
}
