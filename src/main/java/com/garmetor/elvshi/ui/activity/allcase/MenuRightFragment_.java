/*
 * Adds view binding and click wiring to CaseSearchFragment for the search drawer. onCreate
 * registers the fragment with its own notifier around super.onCreate. onCreateView keeps the
 * superclass's view or inflates fragment_case_list_right_menu, and onViewCreated then fires
 * onViewChanged. onViewChanged looks up the header and filter fields, wires the search button and
 * the four filter fields to CaseSearchFragment's handlers, and ends with setupViews. onDestroyView
 * clears every bound reference, so the next view is looked up from scratch.
 */
package com.garmetor.elvshi.ui.activity.allcase;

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

public final class MenuRightFragment_
    extends CaseSearchFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap wraps injectFields so the fragment registers with its own notifier,
        // and the previous one is put back afterwards.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. The layout is inflated with attachToRoot false
        // because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_case_list_right_menu, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after super.onDestroyView, so the fragment keeps no view references between
        // onDestroyView and the next onCreateView.
        searchButton = null;
        titleView = null;
        clearButton = null;
        keywordEdit = null;
        modeEdit = null;
        caseTypeEdit = null;
        yearEdit = null;
        stateEdit = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView because the view has to be returned and
        // stored in contentView_ before lookups can find anything.
        viewHelper_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView. That is why each listener
        // below is attached only when its view was found.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        searchButton = ((View) finder.internalFindViewById(R.id.base_id_back));
        titleView = ((TextView) finder.internalFindViewById(R.id.base_id_title));
        clearButton = ((TextView) finder.internalFindViewById(R.id.base_right_txt));
        keywordEdit = ((EditText) finder.internalFindViewById(R.id.gjc));
        modeEdit = ((EditText) finder.internalFindViewById(R.id.jsfs));
        caseTypeEdit = ((EditText) finder.internalFindViewById(R.id.ajnx));
        yearEdit = ((EditText) finder.internalFindViewById(R.id.nfjs));
        stateEdit = ((EditText) finder.internalFindViewById(R.id.sazt));
        // The search button has the id android.R.id.button1. A click hands the clicked view to
        // search(View).
        View viewById_android_R_id_button11 = finder.internalFindViewById(android.R.id.button1);
        if (viewById_android_R_id_button11 != null) {
            viewById_android_R_id_button11 .setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    search(view);
                }

            }
            );
        }
        // Each of the four filter fields opens its own dialog when tapped.
        if (modeEdit!= null) {
            modeEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showSearchModeDialog(view);
                }

            }
            );
        }
        if (caseTypeEdit!= null) {
            caseTypeEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showCaseTypeDialog(view);
                }

            }
            );
        }
        if (yearEdit!= null) {
            yearEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showYearDialog(view);
                }

            }
            );
        }
        if (stateEdit!= null) {
            stateEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showStateDialog(view);
                }

            }
            );
        }
        // setupViews runs after all fields are bound and all listeners are set.
        setupViews();
    }

}
