/*
 * Binds the search panel's widgets to the fields of ZhenChaRightMenuFragment through the
 * AndroidAnnotations view-change callbacks. onCreate registers this object with its own
 * OnViewChangedNotifier. Once the view exists, onViewCreated fires that notifier, which calls
 * onViewChanged to look up each widget in rootView, attach the search click handler and run
 * initViews. onDestroyView drops every widget reference, so the next view creation rebinds them
 * from the reused content view.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhenChaRightMenuFragmentImpl extends ZhenChaRightMenuFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private View rootView;

    /**
     * This is called while lifecycleHelper is the current notifier, so the static register call
     * attaches this fragment to lifecycleHelper.
     */
    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The fields must be bound before initViews runs below, because it uses backButton and
        // titleView.
        this.backButton = ((View) finder.internalFindViewById(R.id.base_id_back));
        this.titleView = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        this.deptNameEdit = ((EditText) finder.internalFindViewById(R.id.bmmc));
        this.caseNoEdit = ((EditText) finder.internalFindViewById(R.id.ajbh));
        this.handlerEdit = ((EditText) finder.internalFindViewById(R.id.cbr));
        this.customerNameEdit = ((EditText) finder.internalFindViewById(R.id.khmc));
        // The search button is not kept in a field. Its listener is set again on every bind and
        // forwards to onSearchClick.
        View searchButton = finder.internalFindViewById(R.id.button1);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ZhenChaRightMenuFragmentImpl.this.onSearchClick(view);
                }
            });
        }
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return ((rootView == null) ? null : ((T) rootView.findViewById(id)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is swapped back in after registration, so objects created later do
        // not register on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The parent returns its reused content view. The inflate fallback runs only if that call
        // gives null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_zhencha_right_menu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references releases the old widgets while the fragment lives on. The next
        // onViewChanged binds them again.
        rootView = null;
        this.backButton = null;
        this.titleView = null;
        this.deptNameEdit = null;
        this.caseNoEdit = null;
        this.handlerEdit = null;
        this.customerNameEdit = null;
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing here, after the view exists, is what lets internalFindViewById find the widgets.
        lifecycleHelper.notifyViewChanged(((HasViews) (this)));
    }
}
