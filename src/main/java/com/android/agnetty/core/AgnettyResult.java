package com.android.agnetty.core;

/**
 * What a future hands to its listener: the attach (the answer of the task), the progress in
 * percent, or the exception that ended it.
 */
public class AgnettyResult {

    private Object mAttach;
    private int mProgress;
    private Exception mException;

    public Object getAttach() {
        return mAttach;
    }

    public void setAttach(Object attach) {
        mAttach = attach;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }
}
