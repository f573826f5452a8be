package com.android.agnetty.core.event;

import com.android.agnetty.core.AgnettyFuture;

/**
 * The failure of a future's work handed to its handler.
 */
public class ExceptionEvent {

    private final AgnettyFuture mFuture;
    private final Exception mException;

    public ExceptionEvent(AgnettyFuture future, Exception exception) {
        mFuture = future;
        mException = exception;
    }

    public AgnettyFuture getFuture() {
        return mFuture;
    }

    public Exception getException() {
        return mException;
    }
}
