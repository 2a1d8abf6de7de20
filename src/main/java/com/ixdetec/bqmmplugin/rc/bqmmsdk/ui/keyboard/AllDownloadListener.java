package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * Told when the recommend page has no package left to offer.
 */
public interface AllDownloadListener {
    void onPackageAllDownload();
}
