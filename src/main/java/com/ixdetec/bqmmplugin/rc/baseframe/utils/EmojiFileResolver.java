package com.ixdetec.bqmmplugin.rc.baseframe.utils;

import android.content.Context;

import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;

import java.io.File;

/**
 * Where the files of a downloaded package live: {@code mmemoji_cache/<package guid>/}.
 */
public class EmojiFileResolver {

    /** Kinds of file of a package. */
    public static final int TYPE_CHAT_ICON = 0, TYPE_THUMB = 1, TYPE_IMAGE = 2;

    private static final String[] PREFIXES = {"chaticon", "thumb_", "image_"};

    /**
     * Path of a file of the package: its chat icon (type 0) or the thumbnail (1) or image (2) of the emoji
     * named by {@code name}.
     */
    public static String getFilePath(Context context, String packageGuid, String name, int type) {
        File dir = ToastHelper.getStorageDir(context, "mmemoji_cache" + File.separator + packageGuid);
        return new File(dir, PREFIXES[type] + name).getAbsolutePath();
    }

    /**
     * Deletes a folder of the storage dir with all it holds.
     */
    public static void deleteCacheDir(Context context, String dirName) {
        delete(ToastHelper.getStorageDir(context, dirName));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
