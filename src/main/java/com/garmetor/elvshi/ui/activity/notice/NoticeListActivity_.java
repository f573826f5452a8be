package com.garmetor.elvshi.ui.activity.notice;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Notice;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds NoticeListActivity's views and row clicks (to openDetail), then calls navigateToLogin.
 */
@SuppressWarnings("all")
public final class NoticeListActivity_
    extends NoticeListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper_ = new OnViewChangedNotifier();

    private void injectAnnotations_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews target) {
        backButton = target.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) target.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) target.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) target.internalFindViewById(R.id.base_right_txt));
        listView = ((XListView) target.internalFindViewById(android.R.id.list));
        emptyView = target.internalFindViewById(R.id.emptyView);
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NoticeListActivity_.this.openDetail(((Notice) parent.getAdapter().getItem(position)));
                }

            });
        }
        navigateToLogin();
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
        setContentView(R.layout.activity_notice_list);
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
