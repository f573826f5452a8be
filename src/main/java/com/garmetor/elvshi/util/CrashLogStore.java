package com.garmetor.elvshi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last crash's log and device in SharedPreferences until CrashReporter uploads it.
 * Writes use commit(), because the process exits right after a crash is stored.
 */
public class CrashLogStore {

    private final SharedPreferences prefs;

    private CrashLogStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("crash_log", Context.MODE_PRIVATE);
    }

    /**
     * A view of the store; it holds no state of its own, so each call may make a new one.
     */
    public static CrashLogStore getInstance(Context context) {
        return new CrashLogStore(context);
    }

    public String getCrashLog() {
        return prefs.getString("crash_log", "");
    }

    public void setCrashLog(String log) {
        prefs.edit().putString("crash_log", log).commit();
    }

    public String getModel() {
        return prefs.getString("model", "");
    }

    public void setModel(String model) {
        prefs.edit().putString("model", model).commit();
    }

    public String getManufacturer() {
        return prefs.getString("manufacturer", "");
    }

    public void setManufacturer(String manufacturer) {
        prefs.edit().putString("manufacturer", manufacturer).commit();
    }
}
