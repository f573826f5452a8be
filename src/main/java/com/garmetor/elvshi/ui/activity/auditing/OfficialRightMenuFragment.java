/*
 * Connects the views of fragment_official_right_menu to fields and methods inherited from
 * AuditingFilterFragment. onCreate registers this fragment with a private OnViewChangedNotifier.
 * onViewCreated fires that notifier, which calls onViewChanged; onViewChanged looks up each view
 * by id in fragmentView, sets a click handler that forwards to the matching inherited method, and
 * then calls initView. onDestroyView clears every bound reference so that the next onViewCreated
 * binds them again.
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

public final class OfficialRightMenuFragment extends AuditingFilterFragment implements HasViews, OnViewChangedListener {
    /**
     * Root returned by onCreateView. internalFindViewById returns null while it is null.
     */
    private View fragmentView;
    /**
     * Notifier owned by this fragment. It is made current only while onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    // Binds the menu views and their click handlers once the layout exists
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The base_id_back view goes into the inherited rootView field, and the superclass sees it
        // under that name.
        rootView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        clearButton = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        titleInput = (EditText) hasViews.internalFindViewById(R.id.gjc);
        searchTypeInput = (EditText) hasViews.internalFindViewById(R.id.jsfs);
        stampInput = (EditText) hasViews.internalFindViewById(R.id.yysx);
        auditStatusInput = (EditText) hasViews.internalFindViewById(R.id.spzt);
        archiveInput = (EditText) hasViews.internalFindViewById(R.id.zzgd);
        View searchButton = hasViews.internalFindViewById(android.R.id.button1);
        // Each listener is set only when its view exists in the layout, so an absent id leaves
        // that action unwired instead of failing.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view is passed on to the inherited handler.
                    OfficialRightMenuFragment.this.search(view);
                }
            });
        }
        if (searchTypeInput != null) {
            searchTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfficialRightMenuFragment.this.showSearchTypeDialog(view);
                }
            });
        }
        if (stampInput != null) {
            stampInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfficialRightMenuFragment.this.showStampDialog(view);
                }
            });
        }
        if (auditStatusInput != null) {
            auditStatusInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfficialRightMenuFragment.this.showAuditStatusDialog(view);
                }
            });
        }
        if (archiveInput != null) {
            archiveInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfficialRightMenuFragment.this.showArchiveDialog(view);
                }
            });
        }
        // Runs after every field and listener is in place, so the superclass setup sees the bound
        // views.
        initView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return fragmentView == null ? null : fragmentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration in init goes to it, then
        // restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses whatever view the superclass builds. Inflating the layout here happens only when
        // that view is null.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_official_right_menu, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first. Then every bound reference, including rootView, is
        // cleared.
        super.onDestroyView();
        fragmentView = null;
        rootView = null;
        titleView = null;
        clearButton = null;
        titleInput = null;
        searchTypeInput = null;
        stampInput = null;
        auditStatusInput = null;
        archiveInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once the view exists, so fragmentView is set and onViewChanged can resolve every
        // id.
        onViewChangedNotifier.notifyViewChanged(this);
    }
}
