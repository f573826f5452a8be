/*
 * Binds the views and click handlers that ScheduleListActivity uses, then starts it through
 * initViews. onCreate makes helper the current notifier while this activity registers itself as
 * its listener, restores the previous notifier, and sets the layout. Each setContentView override
 * fires onViewChanged, which looks up the view fields, wires the previous, next and list-item
 * clicks, and ends by calling initViews. onActivityResult passes request code 1, used by every
 * screen the base activity starts, to handleActivityResult.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScheduleListActivity_ extends ScheduleListActivity implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener and calls onViewChanged each time a content view is set.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            handleActivityResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to surround registration. registerOnViewChangedListener adds to the current
        // notifier, so this activity ends up registered with helper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so PermissionHelper is already initialised when
        // onViewChanged leads into initViews.
        setContentView(R.layout.activity_schedule_list);
    }

    private void injectExtras_(Bundle extras) {
        // This is where the activity registers itself for onViewChanged, although no extras are
        // read.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to.
        return(T) findViewById(id);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned here, before initViews, which uses them directly.
        this.backButton = (android.view.View) hasViews.internalFindViewById(R.id.base_id_back);
        this.titleText = (android.widget.TextView) hasViews.internalFindViewById(R.id.base_id_title);
        this.rightButton = (android.widget.ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        this.searchButton = (android.widget.TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        this.monthTitle = (android.widget.TextView) hasViews.internalFindViewById(R.id.title);
        this.topLayout = (com.garmetor.elvshi.ui.view.TouchLinearLayout) hasViews.internalFindViewById(R.id.topLayout);
        this.dayGrid = (com.garmetor.elvshi.ui.view.FixedGridView) hasViews.internalFindViewById(R.id.grid);
        this.scheduleList = (android.widget.ListView) hasViews.internalFindViewById(R.id.list);
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) hasViews.internalFindViewById(R.id.id_drawerLayout);
        {
            // A listener is attached only when the id exists in the layout.
            android.view.View view = hasViews.internalFindViewById(R.id.previous);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        ScheduleListActivity_.this.onPreviousClick(view);
                    }

                }

                );
            }
        }
        {
            android.view.View view = hasViews.internalFindViewById(R.id.next);
            if (view != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {


                    @Override
                    public void onClick(android.view.View view) {
                        ScheduleListActivity_.this.onNextClick(view);
                    }

                }

                );
            }
        }
        {
            android.widget.AdapterView view = ((android.widget.AdapterView) hasViews.internalFindViewById(R.id.list));
            if (view != null) {
                view.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
                        // The tapped row's adapter item is a Schedule from ScheduleListAdapter,
                        // which is handed to openScheduleDetail.
                        ScheduleListActivity_.this.openScheduleDetail(((com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule) parent.getAdapter().getItem(position)));
                    }

                }

                );
            }
        }
        // Called last, so every field and listener above is set before initViews uses them.
        initViews();
    }

}
