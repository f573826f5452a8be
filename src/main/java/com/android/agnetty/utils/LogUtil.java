package com.android.agnetty.utils;

import android.util.Log;

import com.android.agnetty.config.AgnettyConfig;

/**
 * Log output, written only while AgnettyConfig.DEBUG is on.
 */
public class LogUtil {

    private static final String TAG = "agnetty";

    public static void d(String msg) {
        if (AgnettyConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (AgnettyConfig.DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (AgnettyConfig.DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
