/*
 * Handles callbacks from the push service library, mostly by logging them. A successful bind
 * stores the user and channel ids in AppGlobal and posts a BaiDuPushBindEvent. Listing tags
 * ensures the current user's wid_ tag is set and removes every other wid_ tag. An arriving
 * notification posts a NewMessageEvent, and the message and notification callbacks also parse
 * their custom content as JSON to read its mykey entry.
 */
package com.garmetor.elvshi.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.android.agnetty.utils.LogUtil;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.event.BaiDuPushBindEvent;
import com.garmetor.elvshi.pojo.event.NewMessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {

        String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
        LogUtil.d(TAG + responseString);

        // Ids are stored and the event is posted only for errorCode 0; a failed bind leaves any
        // earlier ids in AppGlobal as they were.
        if (errorCode == 0) {
            AppGlobal.mBaiDuUserId = userId;
            AppGlobal.mBaiDuChannelId = channelId;
            EventBus.getDefault().post(new BaiDuPushBindEvent());
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
        LogUtil.d(TAG + responseString);

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
        LogUtil.d(TAG + responseString);

        // The wanted tag is wid_ plus the user's Wid, for example wid_12 for Wid 12.
        // AppGlobal.mUser must therefore be set before tags are listed.
        String uid = "wid_" + AppGlobal.mUser.Wid;
        boolean hasTag = false;
        List<String> deleteTags = new ArrayList<>();
        // If listing failed or tags is null, the loop is skipped: hasTag stays false, so the tag
        // is set again and nothing is deleted.
        if (errorCode == 0 && tags != null) {
            // Example: with wid_12 wanted and tags [wid_12, wid_7, news], hasTag becomes true,
            // wid_7 is queued for deletion and news is kept because it lacks the wid_ prefix.
            for (String tag : tags) {
                if (tag.equals(uid)) {
                    hasTag = true;
                } else if (tag.startsWith("wid_")) {
                    deleteTags.add(tag);
                }
            }
        }
        LogUtil.d("in listTags hasTag:" + hasTag);
        // Sets a one-element list holding only the current user's tag; tags without the wid_
        // prefix are not touched.
        if (!hasTag) {
            // 设置tag
            List<String> mytags = new ArrayList<String>();
            mytags.add(uid);
            PushManager.setTags(context, mytags);
        }
        LogUtil.d("in listTags deleteTags.isEmpty():" + deleteTags.size());
        // Stale wid_ tags from other users are removed in a single call, and only when at least
        // one was found.
        if (!deleteTags.isEmpty()) {
            PushManager.delTags(context, deleteTags);
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
        LogUtil.d(TAG + messageString);

        // 用户自定义内容读取方式
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            // A malformed custom content string is printed and otherwise ignored. mykey is read
            // only when it is present and not JSON null.
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    String myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        LogUtil.d(TAG + notifyString);

        // The event is posted before the custom content is parsed, so it goes out even when that
        // content is empty or malformed.
        EventBus.getDefault().post(new NewMessageEvent());

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    String myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
        LogUtil.d(TAG + notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    String myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
        LogUtil.d(TAG + responseString);

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
        LogUtil.d(TAG + responseString);
    }

}
