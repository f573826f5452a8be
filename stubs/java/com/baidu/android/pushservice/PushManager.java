/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 * Written from the app's callers: a local service that keeps the device's ids, tags and
 * no-disturb period in SharedPreferences and answers each call, as the service does, with a
 * broadcast to the app's PushMessageReceiver.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Push service calls. startWork binds the device (error 0, its app, user and channel ids made
 * once and kept), stopWork unbinds it; setTags, delTags and listTags change and list the tags the
 * device is known by. Each answer reaches the receiver's callback on the main thread.
 */
public final class PushManager {

    private static final String PREFS = "baidu_push";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_NO_DISTURB = "no_disturb";

    private static final SecureRandom RANDOM = new SecureRandom();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        String appId = prefs.getString(KEY_APP_ID, null);
        if (appId == null) {
            appId = digits(7);
            editor.putString(KEY_APP_ID, appId);
            editor.putString(KEY_USER_ID, digits(18));
            editor.putString(KEY_CHANNEL_ID, digits(19));
        }
        editor.apply();
        Intent answer = answer(PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, appId)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString(KEY_USER_ID, null))
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID,
                        prefs.getString(KEY_CHANNEL_ID, null));
        send(context, answer);
    }

    public static void stopWork(Context context) {
        send(context, answer(PushMessageReceiver.METHOD_UNBIND));
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> stored = storedTags(context);
        stored.addAll(tags);
        saveTags(context, stored);
        send(context, answer(PushMessageReceiver.METHOD_SET_TAGS)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS, new ArrayList<>(tags))
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<>()));
    }

    /**
     * Removes the tags; a tag the device did not have is answered as failed.
     */
    public static void delTags(Context context, List<String> tags) {
        Set<String> stored = storedTags(context);
        ArrayList<String> removed = new ArrayList<>();
        ArrayList<String> failed = new ArrayList<>();
        for (String tag : tags) {
            (stored.remove(tag) ? removed : failed).add(tag);
        }
        saveTags(context, stored);
        send(context, answer(PushMessageReceiver.METHOD_DEL_TAGS)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS, removed)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, failed));
    }

    public static void listTags(Context context) {
        send(context, answer(PushMessageReceiver.METHOD_LIST_TAGS)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS,
                        new ArrayList<>(storedTags(context))));
    }

    /**
     * Keeps the daily period (start to end, local time) in which the service's notifications
     * would be silent; all zeros turn it off. The stand-in shows no notifications itself.
     */
    public static void setNoDisturbMode(Context context, int startHour, int startMinute,
            int endHour, int endMinute) {
        String period = String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour,
                endMinute);
        prefs(context).edit().putString(KEY_NO_DISTURB, period).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> storedTags(Context context) {
        return new TreeSet<>(prefs(context).getStringSet(KEY_TAGS, new TreeSet<>()));
    }

    private static void saveTags(Context context, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    private static Intent answer(String method) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE)
                .putExtra(PushMessageReceiver.EXTRA_METHOD, method)
                .putExtra(PushMessageReceiver.EXTRA_ERROR, 0)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, Long.toHexString(RANDOM.nextLong()));
    }

    private static void send(Context context, Intent intent) {
        // Addressed to the app itself, as a manifest receiver needs it since Android 8.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static String digits(int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(1 + RANDOM.nextInt(9));
        while (builder.length() < count) {
            builder.append(RANDOM.nextInt(10));
        }
        return builder.toString();
    }
}
