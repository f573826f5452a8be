package com.android.agnetty.config;

/**
 * Switches of the agnetty library. The app sets them once, before its first request (ApiConfig).
 */
public class AgnettyConfig {

    /**
     * Turns the library's log output (LogUtil) on or off.
     */
    public static boolean DEBUG = true;
}
