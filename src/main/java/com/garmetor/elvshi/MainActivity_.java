/*
 * Subclass of MainActivity that adds view-change notification and moves initDatabase onto
 * BackgroundExecutor. onCreate installs this instance's notifier around the superclass onCreate
 * and then restores the previous one. So the setContentView call made inside MainActivity.onCreate
 * reaches this activity's notifier. Each setContentView overload lets the superclass set the view
 * first, then calls notifyViewChanged, so listeners can find views that already exist.
 */
package com.garmetor.elvshi;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public MainActivity_() {
    }

    private void injectExtras(Bundle savedInstanceState) {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return ((T) findViewById(id));
    }

    // Runs the database setup on a background thread
    @Override
    void initDatabase() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs MainActivity's implementation, which opens the writable database, on
                    // the executor's thread.
                    MainActivity_.super.initDatabase();
                } catch (Throwable e) {
                    // Any failure goes to the process default handler, which is CrashReporter once
                    // its init has run, instead of being swallowed on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps this activity's notifier from receiving view
        // changes made elsewhere after onCreate.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

}
