package com.garmetor.elvshi.ui.activity.mycase;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views from activity_my_caselist and wires row clicks to openCaseDetail before initViews
 * runs.
 */
public final class MyCaseListActivity_
  extends MyCaseListActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  private void registerViewInjection(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    this.backView = paramHasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)paramHasViews.internalFindViewById(R.id.base_id_title));
    this.searchButton = ((ImageView)paramHasViews.internalFindViewById(R.id.base_right_btn));
    this.rightText = ((TextView)paramHasViews.internalFindViewById(R.id.base_right_txt));
    this.listView = ((XListView)paramHasViews.internalFindViewById(android.R.id.list));
    this.drawerLayout = ((DrawerLayout)paramHasViews.internalFindViewById(R.id.id_drawerLayout));
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
        {
          MyCaseListActivity_.this.openCaseDetail((Case)paramAnonymousAdapterView.getAdapter().getItem(paramAnonymousInt));
        }
      });
    }
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    return (T) findViewById(paramInt);
  }
  
  /**
   * The helper is installed only around registration and super.onCreate, then the previous
   * notifier is restored. setContentView comes last; it triggers onViewChanged and so initViews.
   */
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier localNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    registerViewInjection(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localNotifier);
    setContentView(R.layout.activity_my_caselist);
  }

  /**
   * Every setContentView variant notifies the helper. Each call therefore rebinds views and reruns
   * initViews, which resets the list and starts a new search.
   */
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.annotationHelper.notifyViewChanged(this);
  }
}
