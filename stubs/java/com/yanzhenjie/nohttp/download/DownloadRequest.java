package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.File;

/**
 * Stand-in for NoHttp's DownloadRequest (com.yanzhenjie.nohttp.download): where to fetch a file from and where to
 * keep it; with isRange a partial file left by an earlier try is resumed, with isDeleteOld an old file is replaced.
 */
public class DownloadRequest {
    final String url;
    final RequestMethod method;
    final File file;
    final boolean isRange;
    final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange,
                           boolean isDeleteOld) {
        this.url = url;
        this.method = method;
        this.file = new File(fileFolder, fileName);
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }
}
