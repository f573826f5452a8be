/*
 * Binds ZhenChaListActivity's views and runs its setup once the layout is set. onCreate registers
 * the activity with its own notifier and restores the previous one, then sets the layout. Every
 * setContentView overload notifies the listener, and onViewChanged binds the header, tabs and
 * drawer before calling initViews. So any later setContentView call binds the views again and runs
 * initViews again.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZhenChaListActivity_
  extends ZhenChaListActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // The back-button id is bound to the rootLayout field.
    this.rootLayout = hasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.base_id_title));
    this.searchButton = ((ImageView)hasViews.internalFindViewById(R.id.base_right_btn));
    this.rightText = ((TextView)hasViews.internalFindViewById(R.id.base_right_txt));
    this.tabGroup = ((RadioGroup)hasViews.internalFindViewById(R.id.tabs));
    this.drawer = ((DrawerLayout)hasViews.internalFindViewById(R.id.id_drawerLayout));
    initViews();
  }
  
  /**
   * Lookups go through the activity's findViewById, so they find nothing before a layout is set.
   */
  @Override
  public <T extends View> T internalFindViewById(int id) {
	  return (T)findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Registration happens while injectionHelper is current, so this activity's own helper
    // receives it, and the previous notifier is restored before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout after super.onCreate triggers the first onViewChanged and the view
    // binding.
    setContentView(R.layout.activity_zhengcha_list);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies after the new layout is in place, so the bound fields always point
    // into the current layout.
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.injectionHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injectionHelper.notifyViewChanged(this);
  }
}
