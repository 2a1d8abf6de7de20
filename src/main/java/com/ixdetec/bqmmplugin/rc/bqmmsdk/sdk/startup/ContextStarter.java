package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.startup;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.LooperUtils;

/**
 * Starts what the SDK runs in the background once it is configured: its worker thread, the request for the
 * recommended packages, and the clean-up of the image cache.
 */
public class ContextStarter {

    public static void start(Context context) {
        LooperUtils.getLooper();
        EmojiPackageRegistry.getInstance().loadPackages();
        ImageManager.getInstance().initialize();
    }
}
