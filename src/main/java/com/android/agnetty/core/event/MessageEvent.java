package com.android.agnetty.core.event;

import com.android.agnetty.core.AgnettyFuture;

/**
 * A step of a future's work handed to its handler: a status code with its data.
 */
public class MessageEvent {

    private final AgnettyFuture mFuture;
    private final int mStatus;
    private final Object mData;

    public MessageEvent(AgnettyFuture future, int status, Object data) {
        mFuture = future;
        mStatus = status;
        mData = data;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public int getStatus() {
        return mStatus;
    }

    public Object getData() {
        return mData;
    }
}
