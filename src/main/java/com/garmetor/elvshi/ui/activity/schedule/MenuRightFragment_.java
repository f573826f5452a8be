/*
 * Binds the views of a schedule search panel into fields inherited from ScheduleSearchFragment and
 * attaches their click handlers. onCreate registers this object with its own
 * OnViewChangedNotifier, and onCreateView supplies the root view. onViewCreated then fires that
 * notifier, which calls onViewChanged to look up each view by id through internalFindViewById.
 * onDestroyView clears every view reference, so the next created view gets bound afresh.
 */
package com.garmetor.elvshi.ui.activity.schedule;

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
  extends ScheduleSearchFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered in onCreate; calling notifyViewChanged on it from onViewCreated
   * is what triggers onViewChanged.
   */
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  private View rootView;
  
  /**
   * Runs once per created view. Any lookup can return null when the id is absent from the layout,
   * which is why each listener is attached behind a null check. init() is called last, so it sees
   * the bound fields and the attached listeners.
   */
  @Override
  public void onViewChanged(final HasViews hasViewFinder)
  {
    searchButton = hasViewFinder.internalFindViewById(R.id.base_id_back);
    titleView = (TextView)hasViewFinder.internalFindViewById(R.id.base_id_title);
    keywordEdit = (EditText)hasViewFinder.internalFindViewById(R.id.rcmc);
    categoryEdit = (EditText)hasViewFinder.internalFindViewById(R.id.rcnx);
    subCategoryEdit = (EditText)hasViewFinder.internalFindViewById(R.id.gznb);
    beginDateEdit = (EditText)hasViewFinder.internalFindViewById(R.id.kssj);
    endDateEdit = (EditText)hasViewFinder.internalFindViewById(R.id.jssj);
    View searchView = hasViewFinder.internalFindViewById(android.R.id.button1);
    if (searchView != null) {
      searchView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          MenuRightFragment_.this.search(v);
        }
      });
    }
    if (categoryEdit != null) {
      categoryEdit.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          MenuRightFragment_.this.showCategoryDialog(v);
        }
      });
    }
    if (subCategoryEdit != null) {
      subCategoryEdit.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          MenuRightFragment_.this.showSubCategoryDialog(v);
        }
      });
    }
    if (beginDateEdit != null) {
      beginDateEdit.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          MenuRightFragment_.this.showBeginDatePicker(v);
        }
      });
    }
    if (endDateEdit != null) {
      endDateEdit.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          MenuRightFragment_.this.showEndDatePicker(v);
        }
      });
    }
    init();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null while no view exists, that is, before onCreateView or after onDestroyView.
    return this.rootView == null ? null : (T)this.rootView.findViewById(id);
  }
  
  private void injectAnnotations(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in injectAnnotations goes to whichever notifier is current. This
    // fragment's own notifier is swapped in first, and the previous one is restored afterwards.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view supplied by the superclass takes precedence; otherwise the right-menu layout is
    // inflated without attaching it to container, because the fragment manager adds the returned
    // view itself.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null)
      this.rootView = inflater.inflate(R.layout.fragment_schedule_list_right_menu, container, false);
    return this.rootView;
  }
  
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the destroyed view hierarchy be released; the fields are
    // bound again on the next onViewCreated.
    this.rootView = null;
    searchButton = null;
    titleView = null;
    keywordEdit = null;
    categoryEdit = null;
    subCategoryEdit = null;
    beginDateEdit = null;
    endDateEdit = null;
  }
  
  @Override
  public void onViewCreated(View hiddenPanelView, Bundle savedInstanceState) {
    super.onViewCreated(hiddenPanelView, savedInstanceState);
    this.viewHelper.notifyViewChanged(this);
  }
}
