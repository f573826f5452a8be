/*
 * Binds the acceptance search form's views from its inflated layout and wires each picker field,
 * and the android.R.id.button1 button, to the matching method of AcceptanceRightMenuFragment.
 * onCreate registers this fragment with its own OnViewChangedNotifier. onViewCreated then fires
 * that notifier, which calls onViewChanged; onViewChanged finds the views through
 * internalFindViewById in fragmentView and runs setupViews last. onDestroyView drops every view
 * reference, so the views are bound afresh on the next onViewCreated.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AcceptanceRightMenuFragmentInjected extends AcceptanceRightMenuFragment implements HasViews, OnViewChangedListener {
    /**
     * Root returned by onCreateView. internalFindViewById searches it and returns null while it is
     * null.
     */
    private View fragmentView;
    /**
     * Notifier owned by this instance. onCreate makes it the current one just long enough for init
     * to register this fragment on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the menu views and their click handlers once the layout exists
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field names must match those read by the superclass, because its handlers and
        // setupViews use these references directly.
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        clearView = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        keywordInput = (EditText) hasViews.internalFindViewById(R.id.gjc);
        searchTypeInput = (EditText) hasViews.internalFindViewById(R.id.jsfs);
        caseTypeInput = (EditText) hasViews.internalFindViewById(R.id.ajnx);
        assignInput = (EditText) hasViews.internalFindViewById(R.id.sfzp);
        View searchButton = hasViews.internalFindViewById(android.R.id.button1);
        // Each binding is skipped when the layout lacks that id, so a missing view leaves its
        // action unwired instead of failing.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceRightMenuFragmentInjected.this.submitSearch(view);
                }
            });
        }
        if (searchTypeInput != null) {
            searchTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceRightMenuFragmentInjected.this.showSearchTypeDialog(view);
                }
            });
        }
        if (caseTypeInput != null) {
            caseTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceRightMenuFragmentInjected.this.showCaseTypeDialog(view);
                }
            });
        }
        if (assignInput != null) {
            assignInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AcceptanceRightMenuFragmentInjected.this.showAssignDialog(view);
                }
            });
        }
        // Runs last so every field it touches is already bound. Its own tag guard makes later
        // calls return early.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that the registration in init lands on
        // it. After super.onCreate, the previous notifier is put back so that other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the base class's reused contentView. Inflating the same layout here is only a
        // fallback for when that call returns null.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_shouan_right_menu, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the base teardown. The view objects may still live on in
        // contentView, and they are looked up again on the next onViewCreated.
        super.onDestroyView();
        fragmentView = null;
        backView = null;
        titleView = null;
        clearView = null;
        keywordInput = null;
        searchTypeInput = null;
        caseTypeInput = null;
        assignInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so fragmentView is set and the lookups in
        // onViewChanged can find their views.
        onViewChangedNotifier.notifyViewChanged(this);
    }
}
