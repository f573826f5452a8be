package com.android.agnetty.core;

/**
 * Callbacks of a future, all optional. They run on the looper of the thread that executed the
 * future (the main thread in the app), or on the main looper when that thread has none.
 */
public class AgnettyFutureListener {

    /**
     * The task starts. Comes before any other callback.
     */
    public void onStart(AgnettyResult result) {
    }

    /**
     * Progress of the task in percent, see {@link AgnettyResult#getProgress()}.
     */
    public void onProgress(AgnettyResult result) {
    }

    /**
     * The task is done; its answer is {@link AgnettyResult#getAttach()}.
     */
    public void onComplete(AgnettyResult result) {
    }

    /**
     * The task failed; the cause is {@link AgnettyResult#getException()}.
     */
    public void onException(AgnettyResult result) {
    }
}
