/*
 * Binds AuditingListActivity to its intent and layout. onCreate copies the "pid" extra into
 * auditType before the base onCreate runs. It then sets the layout, and that triggers
 * onViewChanged. There the header and drawer views are looked up and setupViews is called. Because
 * the extra is read first, initFragments sees the right auditType.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuditingListActivity_
    extends AuditingListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that collects the listeners registered while it is the current one and calls them
     * whenever the content view changes.
     */
    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();

    private void injectAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectExtras();
    }

    private void injectExtras() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or no "pid" key, auditType keeps its default 0, which selects the
        // business-approval branch.
        if ((bundle!= null)&&bundle.containsKey("pid")) {
            auditType = bundle.getInt("pid");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        searchButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        drawerLayout = ((DrawerLayout) hasViewFinder.internalFindViewById(R.id.id_drawerLayout));
        // Called only after every field above is assigned, because setupViews dereferences all of
        // them.
        setupViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making viewHelper_ current lets the registration in injectAndInit land in this
        // activity's notifier; the previous one is restored right after.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Setting the layout fires notifyViewChanged through the override below, which runs
        // onViewChanged and so setupViews.
        setContentView(R.layout.activity_auditing_list);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        viewHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates auditType, but fragments already created by initFragments are not
        // rebuilt.
        injectExtras();
    }

}
