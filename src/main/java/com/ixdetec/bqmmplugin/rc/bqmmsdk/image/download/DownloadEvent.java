package com.ixdetec.bqmmplugin.rc.bqmmsdk.image.download;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;

/**
 * A step of a package download: its state and how many of its files are done.
 */
public class DownloadEvent {

    public enum DownloadState {
        DOWNLOADING, DONE, FAIL
    }

    public final DownloadState state;
    private final EmojiPackage emojiPackage;
    private final float downloadedCount;
    private final float totalCount;

    public DownloadEvent(DownloadState state, EmojiPackage emojiPackage, int downloadedCount, int totalCount) {
        this.state = state;
        this.emojiPackage = emojiPackage;
        this.downloadedCount = downloadedCount;
        this.totalCount = totalCount;
    }

    public EmojiPackage getEmojiPackage() {
        return emojiPackage;
    }

    public float getDownloadedCount() {
        return downloadedCount;
    }

    public float getTotalCount() {
        return totalCount;
    }
}
