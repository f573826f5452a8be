/*
 * Supplies Case5InfoActivity's view fields and caseItem through AndroidAnnotations helpers.
 * onCreate makes viewHelper the current notifier and registers this activity on it. It loads the
 * "caseItem" extra before the superclass onCreate, restores the earlier notifier and sets the
 * layout. Each setContentView overload notifies viewHelper. That calls onViewChanged, which looks
 * up every view by id and finishes with navigateToLogin, so caseItem must already be loaded by
 * then.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Case5InfoActivity_
    extends Case5InfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity is the only listener registered on it, during onCreate.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so caseItem is set before any layout is attached.
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only reloads caseItem; what is on screen is not updated here.
        injectExtras();
    }

    // Reads the case passed in the launching intent.
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras or the key, caseItem stays as it was, null on first launch, and
        // navigateToLogin will finish the screen.
        if (extras_!= null) {
            if (extras_.containsKey("caseItem")) {
                Object _object = extras_.getSerializable("caseItem");
                // A value of another type throws ClassCastException; a stored null leaves caseItem
                // null.
                caseItem = ((Case) _object);
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Unlike the Case4 screen, no click handler is attached here; ids absent from the layout
        // yield null fields.
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViews.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.base_right_txt));
        colsNameView = ((TextView) hasViews.internalFindViewById(R.id.cols_name));
        caseTypeView = ((TextView) hasViews.internalFindViewById(R.id.fwlx));
        beginDateView = ((TextView) hasViews.internalFindViewById(R.id.fwsj));
        belongView = ((TextView) hasViews.internalFindViewById(R.id.fwrc));
        payTypeView = ((TextView) hasViews.internalFindViewById(R.id.dssx));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.fwfy));
        clientView = ((TextView) hasViews.internalFindViewById(R.id.wtr));
        remarkView = ((TextView) hasViews.internalFindViewById(R.id.bzsm));
        // Runs last so every field above is assigned first.
        navigateToLogin();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the static registration in initInjection attach to viewHelper; the earlier
        // notifier is kept to be restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // onViewChanged still fires after the restore, because the overrides below notify
        // viewHelper directly.
        setContentView(R.layout.activity_case5_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the views exist, and every call rebinds the fields and
        // reruns navigateToLogin.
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
