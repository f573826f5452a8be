/*
 * Binds AllCaseListActivity's view fields from activity_all_caselist and starts it. onCreate
 * installs this instance's notifier and registers the activity with it around super.onCreate, then
 * restores the previous notifier and sets the layout. Each setContentView overload then fires
 * onViewChanged, which looks up the views, routes row taps to openCaseDetail and finally calls
 * initView.
 */
package com.garmetor.elvshi.ui.activity.allcase;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllCaseListActivity_
    extends AllCaseListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap has to wrap injectFields so the registration lands on this instance's
        // notifier rather than on whichever one was current.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_all_caselist);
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

    /**
     * The cast is unchecked, so a view of the wrong type only fails where the caller assigns it.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        backButton = ((View) finder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        searchButton = ((ImageView) finder.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
        listView = ((XListView) finder.internalFindViewById(android.R.id.list));
        drawerLayout = ((DrawerLayout) finder.internalFindViewById(R.id.id_drawerLayout));
        // The listener gets the tapped item from the list's adapter at click time. That is the
        // AllCaseAdapter set later in initView.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openCaseDetail(((Case) parent.getAdapter().getItem(position)));
                }

            }
            );
        }
        // Runs last because initView uses every field assigned above.
        initView();
    }

}
