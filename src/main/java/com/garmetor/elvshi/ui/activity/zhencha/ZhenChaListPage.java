/*
 * Binds ZhenChaListFragment to its layout and feeds lifecycle events into it. onCreate registers
 * this fragment for view-change callbacks. After each view creation, onViewChanged looks up the
 * list and add button, wires their clicks to onAddClick and openDetail, and then calls setupList.
 * Results for request code 1 are passed to handleResult.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhenChaListPage
  extends ZhenChaListFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Each instance has its own notifier, so view-change callbacks reach only this fragment.
   */
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  private View rootView;
  
  /**
   * Registers with whichever notifier is current, which onCreate has set to injectionHelper.
   */
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // listView is reassigned on each view creation because onDestroyView clears it.
    this.listView = ((XListView)hasViews.internalFindViewById(android.R.id.list));
    View addButton = hasViews.internalFindViewById(R.id.addBtn);
    if (addButton != null) {
      addButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          ZhenChaListPage.this.onAddClick(view);
        }
      });
    }
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // The clicked row is read back from the adapter by position, so this depends on the
          // adapter backing the list.
          ZhenChaListPage.this.openDetail((ZhenCha)parent.getAdapter().getItem(position));
        }
      });
    }
    // setupList needs listView set first; on a reused view it returns early.
    setupList();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Returns null before onCreateView or after onDestroyView, so lookups then find nothing.
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(id);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    default: 
      return;
    case 1: 
      handleResult(resultCode, data);
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The current notifier is swapped for this fragment's own during super.onCreate and then
    // restored, so registrations in that window go to injectionHelper.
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
      this.rootView = inflater.inflate(R.layout.fragment_zhencha_list, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    // The bound views are cleared so nothing touches a destroyed view hierarchy until the next
    // onViewChanged.
    super.onDestroyView();
    this.rootView = null;
    this.listView = null;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged once the view exists and rootView is set, which is what lets the lookups
    // succeed.
    this.injectionHelper.notifyViewChanged(this);
  }
}
