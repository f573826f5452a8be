/*
 * Binds ToolFragment's title and grid to its retained layout through the AndroidAnnotations
 * notifier, then runs its setup. onCreate registers the fragment with its own notifier while that
 * notifier is current. onViewCreated fires it, and onViewChanged looks up the views under rootView
 * and calls initToolView. onDestroyView drops the bound references, and the next onCreateView
 * binds them again to the same kept layout.
 */
package com.garmetor.elvshi.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.view.MyGridLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToolFragmentInjected
    extends ToolFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        gridLayout = ((MyGridLayout) hasViews.internalFindViewById(R.id.myGridLayout));
        // Called on every view creation; initToolView resets the title each time and otherwise
        // returns early after its first run.
        initToolView();
    }

    private void injectFromBundle(Bundle bundle) {
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        View view;
        if (rootView == null) {
            view = null;
        } else {
            view = rootView.findViewById(i);
        }
        return (T) view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier is swapped in only around registration and super.onCreate, then the
        // previous one is restored for other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = super.onCreateView(inflater, container, bundle);
        // The base class never returns null here, since it keeps its inflated layout, so this
        // inflate is only a fallback.
        if(v == null)
        v=inflater.inflate(R.layout.fragment_page2, container, false);
        rootView = v;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        titleView = null;
        gridLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injector.notifyViewChanged(this);
    }
   }
