/*
 * Subclass of CheckinSearchFragment that binds its filter inputs and click handlers once its view
 * exists. onCreate registers this instance as listener, and onCreateView keeps the parent's view
 * or inflates the right-menu layout. onViewCreated then triggers onViewChanged, which looks up the
 * views inside rootView, routes clicks on the search button and each input to the parent's
 * handlers, and calls setupViews. onDestroyView drops rootView and every bound field, so lookups
 * after that return null.
 */
package com.garmetor.elvshi.ui.activity.checkin;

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
    extends CheckinSearchFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Root of the current fragment view; internalFindViewById searches only inside it.
     */
    private View rootView;

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the previous notifier, restored after super.onCreate, so only
        // the registration goes to viewInjector; binding waits for onViewCreated.
        OnViewChangedNotifier activityHelper = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(activityHelper);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (super.onCreateView(inflater, container, savedInstanceState));
        if (rootView == null) {
            // Inflated without attaching; the fragment manager adds it to container.
            rootView = inflater.inflate(R.layout.fragment_checkin_record_right_menu, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views once its view hierarchy is gone; a later
        // onCreateView and onViewCreated bind fresh ones.
        rootView = null;
        searchButton = null;
        titleView = null;
        typeInput = null;
        subTypeInput = null;
        startDateInput = null;
        endDateInput = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after super.onViewCreated, when rootView is already set, so the lookups in
        // onViewChanged can find the views.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViewFinder) {
        this.searchButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
        this.titleView = ((TextView) hasViewFinder.internalFindViewById(R.id.base_id_title));
        this.typeInput = ((EditText) hasViewFinder.internalFindViewById(R.id.qdnx));
        this.subTypeInput = ((EditText) hasViewFinder.internalFindViewById(R.id.qdnb));
        this.startDateInput = ((EditText) hasViewFinder.internalFindViewById(R.id.kssj));
        this.endDateInput = ((EditText) hasViewFinder.internalFindViewById(R.id.jssj));
        View view_search = hasViewFinder.internalFindViewById(R.id.button1);
        // Each listener is set only if its view exists in the layout.
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MenuRightFragment_.this.onSearchClick(view);
                }

            });
        }
        if (typeInput != null) {
            // Taps on the input fields go to the parent's handler for each field.
            typeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuRightFragment_.this.onTypeClick(view);
                }
            });
        }
        if (subTypeInput != null) {
            subTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuRightFragment_.this.onSubTypeClick(view);
                }
            });
        }
        if (startDateInput != null) {
            startDateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuRightFragment_.this.onStartDateClick(view);
                }
            });
        }
        if (endDateInput != null) {
            endDateInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuRightFragment_.this.onEndDateClick(view);
                }
            });
        }
        // Runs after all fields and listeners are set.
        setupViews();
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            // There is no root view before onCreateView or after onDestroyView, so every lookup
            // then yields null.
            return null;
        }
        return (T) rootView.findViewById(id);
    }

}
