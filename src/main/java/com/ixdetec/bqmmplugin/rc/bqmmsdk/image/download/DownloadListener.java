package com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download;

/**
 * Told of each step of every package download, on the main thread.
 */
public abstract class DownloadListener {

    public abstract void onDownloadStateChanged(DownloadEvent event);
}
