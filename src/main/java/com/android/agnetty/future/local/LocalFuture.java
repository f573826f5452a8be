package com.android.agnetty.future.local;

import android.content.Context;

import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;

/**
 * A timer on the executing thread's looper: setSchedule(start, interval, times) calls onComplete
 * first after start ms, then every interval ms, times ticks in all. cancel() stops it.
 */
public class LocalFuture extends AgnettyFuture {

    private int mStart;
    private int mInterval;
    private int mTimes;
    private int mCount;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (isCancelled() || mCount >= mTimes) {
                return;
            }
            mCount++;
            commitComplete(null);
            if (!isCancelled() && mCount < mTimes) {
                getHandler().postDelayed(this, mInterval);
            }
        }
    };

    protected LocalFuture(Context context) {
        super(context);
    }

    @Override
    protected void onExecute() {
        mCount = 0;
        getHandler().postDelayed(mTick, mStart);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (getHandler() != null) {
            getHandler().removeCallbacks(mTick);
        }
    }

    public static class Builder {
        private final LocalFuture mFuture;

        public Builder(Context context) {
            mFuture = new LocalFuture(context);
        }

        public Builder setSchedule(int start, int interval, int times) {
            mFuture.mStart = start;
            mFuture.mInterval = interval;
            mFuture.mTimes = times;
            return this;
        }

        public Builder setListener(AgnettyFutureListener listener) {
            mFuture.setListener(listener);
            return this;
        }

        public LocalFuture create() {
            return mFuture;
        }

        public LocalFuture execute() {
            mFuture.execute();
            return mFuture;
        }
    }
}
