/*
 * Binds OfficialListFragment's list and row clicks through the AndroidAnnotations view notifier,
 * then starts the list setup. onCreate registers this fragment with a private notifier.
 * onViewCreated fires that notifier, so onViewChanged finds the list, attaches the row click
 * handler and calls initList. onActivityResult forwards request code 1 to onOfficialResult.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OfficialListFragment_ extends OfficialListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();
    private View rootView;
    @Override
    public void onCreate(Bundle bundle)
    {
        // The static current notifier is swapped so that registerOnViewChangedListener in
        // initialize lands in holder, and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(holder);
        initialize(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch(i)
        {
        case 1:
            onOfficialResult(j, intent);
            break;
        }
    }

    private void initialize(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_auditing_yewu, viewgroup, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        // Cleared so no view reference outlives the view; onViewChanged looks the list up again
        // when the next view is created.
        listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        holder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // The list is looked up by the platform list id inside the root view returned from
        // onCreateView.
        listView = (XListView)hasViews.internalFindViewById(android.R.id.list);
        if(listView != null)
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
                {
                    // Row taps open the audit screen through openOfficialAudit, so the result
                    // comes back with request code 1.
                    openOfficialAudit((Official)adapterview.getAdapter().getItem(i));
                }

            }
);
        initList();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Returns null before onCreateView and after onDestroyView, when there is no root view to
        // search.
        return rootView != null ? rootView.findViewById(i) : null;
    }
}
