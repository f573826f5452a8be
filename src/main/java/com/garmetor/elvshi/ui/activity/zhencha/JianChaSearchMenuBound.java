/*
 * Binds JianChaSearchMenu to its layout. onCreate registers this fragment with its own notifier.
 * After each view creation, onViewChanged finds the title, the back button and the four filter
 * inputs by id, wires button1 to onSearchClick, and calls initViews. onDestroyView clears every
 * bound view until the next creation binds them again.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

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

public final class JianChaSearchMenuBound
  extends JianChaSearchMenu
  implements HasViews, OnViewChangedListener
{
  /**
   * Each instance has its own notifier, so view-change callbacks reach only this fragment.
   */
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  private View rootView;
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The back-button id is bound to searchButton; initViews shows it and makes it close the
    // drawer.
    this.searchButton = hasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.base_id_title));
    this.departmentInput = ((EditText)hasViews.internalFindViewById(R.id.bmmc));
    this.caseNoInput = ((EditText)hasViews.internalFindViewById(R.id.ajbh));
    this.handlerInput = ((EditText)hasViews.internalFindViewById(R.id.cbr));
    this.clientInput = ((EditText)hasViews.internalFindViewById(R.id.khmc));
    // A layout without button1 leaves search unwired instead of failing.
    View searchView = hasViews.internalFindViewById(R.id.button1);
    if (searchView != null) {
      searchView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          JianChaSearchMenuBound.this.onSearchClick(view);
        }
      });
    }
    // initViews needs the fields above to be set first; on a reused view it returns early.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lookups return null while no view exists, before onCreateView or after onDestroyView.
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The current notifier is swapped for injectionHelper during super.onCreate so the
    // registration lands on this fragment, then the previous one is restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The superclass returns its retained view; inflating here is only a fallback if it returns
    // null.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_jiancha_right_menu, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    // Clearing these fields means any later use must wait for the next onViewChanged.
    this.searchButton = null;
    this.titleView = null;
    this.departmentInput = null;
    this.caseNoInput = null;
    this.handlerInput = null;
    this.clientInput = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged only after rootView is set, so the id lookups can resolve.
    this.injectionHelper.notifyViewChanged(this);
  }
}
