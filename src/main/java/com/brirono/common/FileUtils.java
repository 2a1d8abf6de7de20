package com.brirono.common;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The app's folders, their sizes and clearing. */
public class FileUtils {

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The app's folder of that name (made if missing). */
    public static File getFileDir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
            dir.mkdirs();
        }
        return dir;
    }

    public static long getFolderSize(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += getFolderSize(child);
        return size;
    }

    /** Deletes everything under the path, and the path itself too when deleteThisPath. */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFolderFile(child.getPath(), true);
        }
        if (deleteThisPath) file.delete();
    }

    /** A size for a cache: "0KB" under one kilobyte. */
    public static String getFormatSize(long size) {
        return size < 1024 ? "0KB" : formatFileSizeToString(size);
    }

    public static String formatFileSizeToString(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format(Locale.CHINA, "%.2f%s", value, units[unit]);
    }
}
