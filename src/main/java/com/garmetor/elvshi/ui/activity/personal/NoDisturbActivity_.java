/*
 * Binds the quiet-hours screen's switch, time-row container and both time labels to the parent's
 * fields once a layout is set. It sends clicks on the two time containers to kssjLayout and
 * jssjLayout, and then calls initViews. onCreate makes helper_ the current notifier while this
 * object registers, restores the previous notifier and sets the layout. Each setContentView
 * overload then notifies helper_, which runs onViewChanged.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class NoDisturbActivity_
    extends NoDisturbActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper_ = new OnViewChangedNotifier();

    private void injectAnnotations_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews target) {
        backView = ((View) target.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) target.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) target.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) target.internalFindViewById(R.id.base_right_txt));
        kaiguan = ((SwitchButton) target.internalFindViewById(R.id.kaiguan));
        // Kept as a plain View since only its visibility is changed.
        timeLayout = target.internalFindViewById(R.id.timeLayout);
        kssj = ((TextView) target.internalFindViewById(R.id.kssj));
        // kssj and jssj must be bound before initViews, whose loadSettings writes into them.
        jssj = ((TextView) target.internalFindViewById(R.id.jssj));
        {
            View view = target.internalFindViewById(R.id.kssjLayout);
            // A layout without this container gets no start-time handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        NoDisturbActivity_.this.kssjLayout(view);
                    }

                }
                );
            }
        }
        {
            // The end-time container is wired the same way, to jssjLayout.
            View view = target.internalFindViewById(R.id.jssjLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        NoDisturbActivity_.this.jssjLayout(view);
                    }

                }
                );
            }
        }
        // Runs last, after every field and click handler is in place.
        initViews();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper_);
        injectAnnotations_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the override below.
        setContentView(R.layout.activity_no_disturb);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call rebinds all fields and runs initViews again, which adds its listeners again.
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
