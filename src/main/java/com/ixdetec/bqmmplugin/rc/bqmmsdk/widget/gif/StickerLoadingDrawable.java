/*
 * Animated placeholder shown while a sticker loads. Its frames come from the bundled raw GIF
 * resource instead of a downloaded file, and are stored under fixed placeholder package and guid
 * ids.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif;

import com.ixdetec.bqmmplugin.R;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifFrameInfo;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.GifResourceLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loading动画 Drawable
 */
public class StickerLoadingDrawable extends BQMMAnimatedGifDrawable {

    /**
     * The emoji is built after super, because the constructor only stores it. Marking it as not an
     * emoji applies the sticker size. The ".gif" main image makes refreshFrameInfo look up the
     * store under the placeholder ids. With no listener or key, lost-resource messages are
     * ignored.
     */
    public StickerLoadingDrawable(int size) {
        super(null, null, 0, size, null);

        emoji = new Emoji();
        emoji.setIsEmoji(false);
        emoji.setMainImage(".gif");
        emoji.setPackageId("__PLACE_HOLDER__");
        emoji.setGuid("STICKER_LOADING");

    }

    /**
     * Uses the same ids as the constructor's emoji, so later refreshFrameInfo calls find these
     * decoded frames and skip decoding the resource again.
     */
    @Override
    void loadGifFrames() {
        if (frameInfo == null) {
            GifResourceLoader gifResourceLoader = new GifResourceLoader(BQMM.getInstance().getApplicationContext());
            try {
                InputStream gifStream = BQMM.getInstance().getApplicationContext().getResources().openRawResource(R.raw.bqmm_sticker_loading);
                gifResourceLoader.load(gifStream, "STICKER_LOADING", "__PLACE_HOLDER__");
                gifStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            frameInfo = (GifFrameInfo) DownloadStateStore.getInstance().get("__PLACE_HOLDER__", "STICKER_LOADING");
            if (frameInfo != null
                    && (frameInfo.getFrameCount() <= 0 || frameInfo.getFramePaths() == null
                    || frameInfo.getFramePaths().size() < frameInfo.getFrameCount()))
                frameInfo = null;
        }
    }
}
