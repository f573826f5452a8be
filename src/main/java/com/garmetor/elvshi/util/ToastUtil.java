package com.garmetor.elvshi.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

/**
 * Toasts, the shared loading dialog and a few app facts (time stamp, version, process name).
 */
public class ToastUtil {

    /**
     * Shows a short toast with the given text.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short toast with the given string resource.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a spinner dialog with the given message and returns it; the caller cancels it.
     */
    public static ProgressDialog showProgressDialog(Context context, int resId) {
        return ProgressDialog.show(context, null, context.getString(resId));
    }

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss"; the fixed width makes the text sort by time.
     */
    public static String currentTime() {
        return DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The name of the process this code runs in, or null when it is not listed.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * The last path segment of a URL, without query or fragment, e.g. "tools.zip".
     */
    public static String fileNameFromUrl(String url) {
        String path = url;
        int end = path.length();
        int q = path.indexOf('?');
        if (q >= 0) end = q;
        int h = path.indexOf('#');
        if (h >= 0 && h < end) end = h;
        return FileUtil.getFileName(path.substring(0, end));
    }
}
