/*
 * Binds the business search form's views from fragment_yewu_right_menu and attaches a click
 * handler to each picker field and to the android.R.id.button1 button; each handler calls the
 * matching BusinessRightMenuFragment method. onCreate registers this fragment with its private
 * OnViewChangedNotifier. onViewCreated fires that notifier, which runs onViewChanged;
 * onViewChanged resolves the views through internalFindViewById and finishes with setupViews.
 * onDestroyView releases the view references until the next onViewCreated binds them again.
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

public final class BusinessRightMenuFragmentInjected extends BusinessRightMenuFragment implements HasViews, OnViewChangedListener {
    /**
     * Root from onCreateView. View lookups go through it and yield null whenever it is null.
     */
    private View fragmentView;
    /**
     * Private notifier. It is current only during onCreate, so only this fragment registers on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the menu views and their click handlers once the layout exists
    @Override
    public void onViewChanged(HasViews hasViews) {
        // These assignments fill the superclass fields that setupViews, clearForm and submitSearch
        // use without checks, so they must happen before setupViews.
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        clearView = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        keywordInput = (EditText) hasViews.internalFindViewById(R.id.gjc);
        searchTypeInput = (EditText) hasViews.internalFindViewById(R.id.jsfs);
        approvalStatusInput = (EditText) hasViews.internalFindViewById(R.id.spzt);
        businessTypeInput = (EditText) hasViews.internalFindViewById(R.id.ywlx);
        View searchButton = hasViews.internalFindViewById(android.R.id.button1);
        // A view that is absent from the layout is skipped, so its action stays unwired instead of
        // failing.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessRightMenuFragmentInjected.this.submitSearch(view);
                }
            });
        }
        if (searchTypeInput != null) {
            searchTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessRightMenuFragmentInjected.this.showSearchModeDialog(view);
                }
            });
        }
        if (approvalStatusInput != null) {
            approvalStatusInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessRightMenuFragmentInjected.this.showApprovalStatusDialog(view);
                }
            });
        }
        if (businessTypeInput != null) {
            businessTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BusinessRightMenuFragmentInjected.this.showBusinessTypeDialog(view);
                }
            });
        }
        // Called after every field is bound. On a reused contentView it returns early because of
        // its tag guard.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init registers on it, then restores the
        // previous one once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns its cached contentView. The inflate below only runs if that
        // result is null.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_yewu_right_menu, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // The superclass finishes its teardown first. Then every view reference is dropped so that
        // none is held after the view is gone.
        super.onDestroyView();
        fragmentView = null;
        backView = null;
        titleView = null;
        clearView = null;
        keywordInput = null;
        searchTypeInput = null;
        approvalStatusInput = null;
        businessTypeInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // At this point fragmentView is set, so notifying now lets onViewChanged find each view.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }
}
