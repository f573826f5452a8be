package com.garmetor.elvshi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: login name and remember flag, the signed-in user's JSON and the
 * no-disturb settings.
 */
public class PrefsUtil {

    private static final String NAME = "app_prefs";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USER_DATA = "user_data";
    private static final String KEY_NO_DISTURB = "no_disturb";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRemembered(Context context) {
        return prefs(context).getBoolean(KEY_REMEMBER, false);
    }

    public static void saveRememberState(Context context, boolean remember) {
        prefs(context).edit().putBoolean(KEY_REMEMBER, remember).apply();
    }

    public static String getSavedUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static void saveUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    /**
     * Stores the signed-in user as the JSON array text the login returns ("" signs out).
     */
    public static void saveUserData(Context context, String json) {
        prefs(context).edit().putString(KEY_USER_DATA, json).commit();
    }

    /**
     * The stored user JSON array text, "" when nobody is signed in.
     */
    public static String getUserData(Context context) {
        return prefs(context).getString(KEY_USER_DATA, "");
    }

    /**
     * The no-disturb settings as "enabled,start,end", e.g. "1,23:00,07:00"; "" when unset.
     */
    public static String getNoDisturbSettings(Context context) {
        return prefs(context).getString(KEY_NO_DISTURB, "");
    }

    public static void saveNoDisturbSettings(Context context, String settings) {
        prefs(context).edit().putString(KEY_NO_DISTURB, settings).apply();
    }
}
