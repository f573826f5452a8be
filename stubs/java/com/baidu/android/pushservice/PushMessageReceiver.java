/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 * Written from the app's receiver: the service's answers and messages arrive as broadcasts to the
 * app's own receiver and are handed to its callbacks.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's push receiver, registered in its manifest for the three actions below. The
 * {@link PushManager} stand-in sends {@link #ACTION_RECEIVE} with the answer to each of its calls;
 * a message or notification from the firm's side is a broadcast of {@link #ACTION_MESSAGE} or
 * {@link #ACTION_NOTIFICATION} (with the extras named below) to the app's package.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    /** The answer to a PushManager call; {@link #EXTRA_METHOD} names the call. */
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    /** A pass-through message: {@link #EXTRA_MESSAGE}, {@link #EXTRA_CUSTOM_CONTENT}. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /**
     * A notification: {@link #EXTRA_TITLE}, {@link #EXTRA_DESCRIPTION},
     * {@link #EXTRA_CUSTOM_CONTENT}, and {@link #EXTRA_CLICKED} true once the user tapped it.
     */
    public static final String ACTION_NOTIFICATION =
            "com.baidu.android.pushservice.action.NOTIFICATION";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CLICKED = "clicked";

    static final String METHOD_BIND = "bind";
    static final String METHOD_UNBIND = "unbind";
    static final String METHOD_SET_TAGS = "set_tags";
    static final String METHOD_DEL_TAGS = "del_tags";
    static final String METHOD_LIST_TAGS = "list_tags";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION.equals(action)) {
            String title = intent.getStringExtra(EXTRA_TITLE);
            String description = intent.getStringExtra(EXTRA_DESCRIPTION);
            String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
            if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
                onNotificationClicked(context, title, description, custom);
            } else {
                onNotificationArrived(context, title, description, custom);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            onAnswer(context, intent);
        }
    }

    private void onAnswer(Context context, Intent intent) {
        String method = intent.getStringExtra(EXTRA_METHOD);
        int error = intent.getIntExtra(EXTRA_ERROR, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        List<String> tags = tags(intent, EXTRA_TAGS);
        if (METHOD_BIND.equals(method)) {
            onBind(context, error, intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
                    requestId);
        } else if (METHOD_UNBIND.equals(method)) {
            onUnbind(context, error, requestId);
        } else if (METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, error, tags, tags(intent, EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, error, tags, tags(intent, EXTRA_FAIL_TAGS), requestId);
        } else if (METHOD_LIST_TAGS.equals(method)) {
            onListTags(context, error, tags, requestId);
        }
    }

    private static List<String> tags(Intent intent, String key) {
        ArrayList<String> tags = intent.getStringArrayListExtra(key);
        return tags == null ? new ArrayList<>() : tags;
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}
