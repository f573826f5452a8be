/*
 * Binds MessageFragment's views by id and then starts its list setup. During onCreate it puts its
 * own notifier in place so that it registers itself as the view-changed listener, then restores
 * the previous notifier. After onViewCreated, that notifier calls onViewChanged, which fills the
 * five view fields from fragmentView and calls setupList. onDestroyView clears fragmentView and
 * those fields.
 */
package com.garmetor.elvshi.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageFragmentBinder extends MessageFragment implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private       View                  fragmentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around injectFields and super.onCreate, so the registration
        // goes to this fragment's viewHelper and the previous notifier is back afterwards.
        OnViewChangedNotifier previousViewInjectionActivityHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjectionActivityHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The parent returns its kept contentView, so the fallback inflation only runs if that
        // returns null.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if(fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_page1, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragmentView = null;
        rootView = null;
        titleView = null;
        rightButton = null;
        rightText = null;
        listView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged(this);
    }

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet, for example before onCreateView or after
        // onDestroyView.
        return (fragmentView == null)?null:(T) fragmentView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        rootView = finder.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) finder.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) finder.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView) finder.internalFindViewById(R.id.base_right_txt);
        listView = (XListView) finder.internalFindViewById(android.R.id.list);
        // This runs on every view creation, but the tag check in setupList makes it do nothing
        // when the same contentView comes back.
        setupList();
    }
}
