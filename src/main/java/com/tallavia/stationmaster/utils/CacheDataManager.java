/*
 * Measures and empties the app's internal cache directory, plus the external cache directory
 * whenever external storage reports MEDIA_MOUNTED. Both public methods walk the directory tree
 * recursively. The size path adds up file lengths and formats the byte total in 1024-based units
 * with two decimals. The clear path deletes children depth-first and keeps the top directories.
 */
package com.tallavia.stationmaster.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache directories (internal, and external when mounted).
 */
public class CacheDataManager {

    /**
     * The total cache size as text: "0K" under one kilobyte, otherwise e.g. "12.34KB", "1.50MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // While storage is not mounted, only the internal directory counts toward the total.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside the cache directories.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Removes everything below dir but keeps dir itself; returns quietly on null, a plain file, or
     * when listFiles yields null.
     */
    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * A file counts its length and a directory the sum of everything below it; null or missing
     * gives 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value drops under 1, e.g. 1,572,864 bytes is 1536 KB, then 1.5 MB,
     * giving "1.50MB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // new BigDecimal(double) takes the exact binary value, which is then rounded half-up to
        // two places.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
