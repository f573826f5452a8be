/*
 * Builds the search drawer's view and binds its widgets into the fields of SearchFormFragment.
 * onCreate registers this fragment on viewHelper while that notifier is current. onCreateView
 * keeps the inflated root in rootView, and onViewCreated fires notifyViewChanged, which calls
 * onViewChanged. That method looks up each field through rootView and attaches the click handlers
 * for search and the two date pickers, then calls initViews. onDestroyView drops the root and
 * every bound field, so the next onCreateView and onViewCreated pass binds them again.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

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

public final class MenuRightFragment_ extends SearchFormFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
   * and internalFindViewById depends on it.
   */
  private View rootView;
  
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent class does not override onCreateView, so this normally takes the fallback and
    // inflates the right-menu layout. The view is not attached to the container.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_court_notice_right_menu, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    // Clearing these fields stops the fragment from holding a destroyed view hierarchy. Any field
    // access after this point and before the next onViewCreated meets null.
    super.onDestroyView();
    rootView = null;
    searchButton = null;
    titleView = null;
    nameEdit = null;
    numberEdit = null;
    clientEdit = null;
    courtEdit = null;
    phoneEdit = null;
    startDateEdit = null;
    endDateEdit = null;
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups are scoped to rootView, so they return null before the view exists.
    return (rootView == null)? null: (T) rootView.findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViewFinder) {
    // The header's back slot serves as the drawer's close control. initViews makes it visible and
    // sets it to close the drawers.
    searchButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
    titleView = (TextView) hasViewFinder.internalFindViewById(R.id.base_id_title);
    nameEdit = (EditText) hasViewFinder.internalFindViewById(R.id.jdmc);
    numberEdit = (EditText) hasViewFinder.internalFindViewById(R.id.ajbh);
    clientEdit = (EditText) hasViewFinder.internalFindViewById(R.id.khmc);
    courtEdit = (EditText) hasViewFinder.internalFindViewById(R.id.zsfg);
    phoneEdit = (EditText) hasViewFinder.internalFindViewById(R.id.sjy);
    startDateEdit = (EditText) hasViewFinder.internalFindViewById(R.id.jdkssj);
    endDateEdit = (EditText) hasViewFinder.internalFindViewById(R.id.jdjssj);
    // The button1 view only needs a click handler, so it is kept in a local rather than a field.
    View view1 = (View) hasViewFinder.internalFindViewById(R.id.button1);
    if (view1 != null) {
      view1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MenuRightFragment_.this.search(view);
        }
      });
    }
    if (startDateEdit != null) {
      startDateEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MenuRightFragment_.this.showStartDatePicker(view);
        }
      });
    }
    if (endDateEdit != null) {
      endDateEdit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MenuRightFragment_.this.showEndDatePicker(view);
        }
      });
    }
    // initViews dereferences searchButton and titleView and reads getActivity(), so it has to run
    // after the lookups above.
    initViews();
  }

}
