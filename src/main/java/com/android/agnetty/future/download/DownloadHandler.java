package com.android.agnetty.future.download;

import android.content.Context;

import com.android.agnetty.core.event.ExceptionEvent;
import com.android.agnetty.core.event.MessageEvent;

/**
 * Turns the steps of a DownloadFuture into its callbacks. Called on the download thread: status
 * 1 = started, 2 = progress (data: Integer percent), 3 = finished; then onDispose().
 */
public abstract class DownloadHandler {

    protected final Context mContext;

    public DownloadHandler(Context context) {
        mContext = context;
    }

    public abstract void onHandle(MessageEvent response);

    public abstract void onException(ExceptionEvent response);

    public abstract void onDispose();
}
