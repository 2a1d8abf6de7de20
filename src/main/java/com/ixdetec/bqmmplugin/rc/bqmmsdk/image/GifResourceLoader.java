package com.ixdetec.bqmmplugin.rc.bqmmsdk.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Splits a GIF into its frames: each frame is saved as a PNG under bqmm_gif/<package>/<emoji>/, and the
 * frames with their durations are kept in the DownloadStateStore for the animated drawables.
 */
public class GifResourceLoader {

    private final Context context;

    public GifResourceLoader(Context context) {
        this.context = context;
    }

    public void load(InputStream stream, String emojiGuid, String packageGuid) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
                bitmap.recycle();
            }
        });
        if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            return;
        }
        File dir = ToastHelper.getStorageDir(context, "bqmm_gif" + File.separator + packageGuid + File.separator + emojiGuid);
        GifFrameInfo info = new GifFrameInfo();
        info.setGuid(emojiGuid);
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            if (frame == null) {
                return;
            }
            File file = new File(dir, i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            info.getFramePaths().add(file.getAbsolutePath());
            info.getFrameDurations().add(decoder.getDelay(i));
        }
        info.setFrameCount(decoder.getFrameCount());
        DownloadStateStore.getInstance().put(packageGuid, emojiGuid, info);
    }
}
