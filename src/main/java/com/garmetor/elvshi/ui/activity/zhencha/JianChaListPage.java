package com.garmetor.elvshi.ui.activity.zhencha;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of fragment_jiancha_list into JianChaListFragment through the AndroidAnnotations
 * notifier.
 */
public final class JianChaListPage
  extends JianChaListFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  private View rootView;
  
  private void injectDependencies(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // The view with android.R.id.list must be an XListView, or the cast fails.
    this.listView = ((XListView)paramHasViews.internalFindViewById(android.R.id.list));
    Object localObject = paramHasViews.internalFindViewById(R.id.addBtn);
    if (localObject != null) {
      ((View)localObject).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          JianChaListPage.this.onAddClick(paramAnonymousView);
        }
      });
    }
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        @Override
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          JianChaListPage.this.openDetail((JianCha)paramAnonymousAdapterView.getAdapter().getItem(paramAnonymousInt));
        }
      });
    }
    // This runs on every view creation. The tag check in setupList makes only the first call build
    // the list and fetch.
    setupList();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Before onCreateView and after onDestroyView there is no root, so every lookup yields null.
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(paramInt);
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only request code 2, the one used by onAddClick and openDetail, is passed to handleResult.
    switch (paramInt1)
    {
    default: 
      return;
    case 2: 
      handleResult(paramInt2, paramIntent);
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_jiancha_list, paramViewGroup, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // listView stays null until the next onViewCreated rebinds it.
    this.rootView = null;
    this.listView = null;
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Binding waits until the view exists; this call runs onViewChanged.
    this.injectionHelper.notifyViewChanged(this);
  }
}
