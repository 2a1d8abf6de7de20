package com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard;

/**
 * What the recommend page tells the keyboard.
 */
public interface RecommendPackageListener extends DataInitListener, AllDownloadListener {
}
