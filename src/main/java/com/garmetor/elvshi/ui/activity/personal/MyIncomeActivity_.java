/*
 * Gives the income screen its layout once the parent's onCreate has run. No listener is registered
 * here, so the setContentView overrides notify helper_ without binding any fields.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class MyIncomeActivity_
    extends MyIncomeActivity
    implements HasViews
{

    private final OnViewChangedNotifier helper_ = new OnViewChangedNotifier();

    /**
     * Empty: nothing is registered with helper_, so there is no onViewChanged step.
     */
    private void injectAnnotations_(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // helper_ is current only during the parent's onCreate and is then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper_);
        injectAnnotations_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the previous notifier is restored.
        setContentView(R.layout.activity_my_income);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper_.notifyViewChanged(this);
    }

}
