package com.android.agnetty.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths in the app's cache folder.
 */
public class StorageUtil {

    /**
     * The cache type of downloaded files (getCacheFilePath puts them there).
     */
    public static final int TYPE_FILE = 10;

    /**
     * The cache folder of a type (a subfolder named by the number), created if missing.
     */
    public static String getCacheDir(Context context, int type) {
        File dir = new File(context.getCacheDir(), String.valueOf(type));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The path of a file of that name in the cache folder of downloaded files.
     */
    public static String getCacheFilePath(Context context, String fileName) {
        return new File(getCacheDir(context, TYPE_FILE), fileName).getAbsolutePath();
    }
}
