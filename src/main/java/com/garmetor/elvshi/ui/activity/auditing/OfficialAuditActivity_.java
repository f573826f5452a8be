/*
 * Binds OfficialAuditActivity to its intent and layout. onCreate reads the Serializable
 * "officialItem" extra into item before the base onCreate runs. It then sets the layout, which
 * triggers onViewChanged. That callback looks up the header, content and control views, routes
 * button1 to onAgree and button2 to onReject, and finally calls navigateToLogin. Injecting the
 * item first is what lets navigateToLogin decide whether to finish.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OfficialAuditActivity_
    extends OfficialAuditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered while it is current and notifies them on every setContentView.
     */
    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();

    private void injectAndInit(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        injectExtras();
    }

    private void injectExtras() {
        Bundle bundle = getIntent().getExtras();
        // When the key is missing, item stays null and navigateToLogin shows a toast and finishes;
        // a value of another type makes this cast throw.
        if ((bundle!= null)&&bundle.containsKey("officialItem")) {
            item = ((Official) bundle.getSerializable("officialItem"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        rootView = ((View) hasViewFinder.internalFindViewById(R.id.rootLayout));
        backButton = ((View) hasViewFinder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn));
        rightText = ((TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt));
        contentLayout = ((FrameLayout) hasViewFinder.internalFindViewById(R.id.contentLayout));
        controlLayout = ((View) hasViewFinder.internalFindViewById(R.id.controlLayout));
        {
            View view = ((View) hasViewFinder.internalFindViewById(R.id.button1));
            // A missing button just gets no listener instead of causing a NullPointerException.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OfficialAuditActivity_.this.onAgree(view);
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViewFinder.internalFindViewById(R.id.button2));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OfficialAuditActivity_.this.onReject(view);
                    }

                }
                );
            }
        }
        // Runs last so that every view field and both button listeners are in place before setup
        // reads them.
        navigateToLogin();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewHelper_ is made current so the registration in injectAndInit goes into this
        // activity's notifier, then the previous one is restored.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        injectAndInit(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Setting the layout after super.onCreate triggers onViewChanged through the override
        // below.
        setContentView(R.layout.activity_official_audit);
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
        // A new intent replaces item, but content already loaded by navigateToLogin is not
        // reloaded.
        injectExtras();
    }

}
