package com.android.agnetty.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Future;

/**
 * Base of every task. execute() starts it; the work reports through the commit methods, which may
 * be called from any thread: the listener is called on the looper of the thread that executed the
 * future (the main looper when that thread has none). After cancel() no callback is delivered.
 */
public abstract class AgnettyFuture {

    /**
     * One worker: tasks run, and requests are answered, in the order the app starts them.
     */
    private static final ExecutorService EXECUTOR = newSerialExecutor("agnetty");

    protected final Context mContext;
    private AgnettyFutureListener mListener;
    private Handler mHandler;
    private Future<?> mTask;
    private volatile boolean mCancelled;

    protected AgnettyFuture(Context context) {
        mContext = context;
    }

    public void setListener(AgnettyFutureListener listener) {
        mListener = listener;
    }

    public AgnettyFuture execute() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        mCancelled = false;
        onExecute();
        return this;
    }

    /**
     * Starts the work of the task; called by execute() on the executing thread.
     */
    protected abstract void onExecute();

    /**
     * Runs the work on a background thread: the one worker that all tasks share.
     */
    protected void runInBackground(Runnable work) {
        runInBackground(EXECUTOR, work);
    }

    /**
     * Runs the work on the given executor, for tasks that must not hold back the shared worker.
     */
    protected void runInBackground(ExecutorService executor, Runnable work) {
        mTask = executor.submit(work);
    }

    /**
     * A single daemon worker thread of that name that runs its tasks in the order submitted.
     */
    protected static ExecutorService newSerialExecutor(final String name) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, name);
                    thread.setDaemon(true);
                    return thread;
                });
    }

    /**
     * The handler of the looper that gets the callbacks; set by execute().
     */
    protected Handler getHandler() {
        return mHandler;
    }

    public void cancel() {
        mCancelled = true;
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void commitStart(Object attach) {
        AgnettyResult result = new AgnettyResult();
        result.setAttach(attach);
        deliver(() -> mListener.onStart(result));
    }

    public void commitProgress(Object attach, int progress) {
        AgnettyResult result = new AgnettyResult();
        result.setAttach(attach);
        result.setProgress(progress);
        deliver(() -> mListener.onProgress(result));
    }

    public void commitComplete(Object attach) {
        AgnettyResult result = new AgnettyResult();
        result.setAttach(attach);
        deliver(() -> mListener.onComplete(result));
    }

    public void commitException(Object attach, Exception exception) {
        AgnettyResult result = new AgnettyResult();
        result.setAttach(attach);
        result.setException(exception);
        deliver(() -> mListener.onException(result));
    }

    private void deliver(final Runnable callback) {
        Runnable guarded = () -> {
            if (!mCancelled && mListener != null) {
                callback.run();
            }
        };
        if (Looper.myLooper() == mHandler.getLooper()) {
            guarded.run();
        } else {
            mHandler.post(guarded);
        }
    }
}
