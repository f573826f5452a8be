/*
 * Binds the finance screen's header, list and drawer to the parent's fields once a layout is set,
 * attaches the item-click handler, and then calls initView, which relies on those fields. onCreate
 * makes helper_ the current notifier only while this object registers with it, restores the
 * previous one, and then sets the layout. Each setContentView overload notifies helper_, which
 * triggers onViewChanged.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class MyFinanceActivity_
    extends MyFinanceActivity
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
        // The header's right-button id is bound to searchButton here.
        searchButton = ((ImageView) target.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) target.internalFindViewById(R.id.base_right_txt));
        listView = ((XListView) target.internalFindViewById(android.R.id.list));
        drawerLayout = ((DrawerLayout) target.internalFindViewById(R.id.id_drawerLayout));
        // Without the list in the layout no click handler is attached.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                    // Reads the clicked record through the adapter the list reports, casts it to
                    // Finance and opens its detail screen.
                    MyFinanceActivity_.this.openDetail(((Finance) parent.getAdapter().getItem(position)));
                }

            });
        }
        // Runs after every binding above, so initView finds its views set before it starts the
        // first page load.
        initView();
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
        // Registration ends here; setContentView below notifies helper_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_finance);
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
