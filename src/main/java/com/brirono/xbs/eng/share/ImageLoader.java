/*
 * Downloads an image from a URL into memory, decodes it and returns it stretched to exactly the
 * requested width and height. Any IOException or OutOfMemoryError gives null to the caller instead
 * of an exception.
 */
package com.brirono.xbs.eng.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public static Bitmap fetchScaledBitmap(@NonNull String urlString, int newWidth,
                                           int newHeight) {
        try {
            InputStream is = new BufferedInputStream(new URL(urlString).openStream(), 1024);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(baos, 1024);
            byte[] buffer = new byte[1024];
            int inputStreamLength;
            // Copies the stream in chunks of up to 1024 bytes until read returns -1 at end of
            // stream.
            while ((inputStreamLength = is.read(buffer)) != -1) {
                out.write(buffer, 0, inputStreamLength);
            }
            // The flush must come before toByteArray, or the last bytes still held in the
            // BufferedOutputStream would be missing from baos.
            out.flush();
            byte[] bbb = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bbb, 0, bbb.length);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            is.close();
            out.close();
            // The final argument true turns on filtering. The aspect ratio is not kept, so a
            // 200x100 source asked for 50x50 comes out squashed.
            return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
