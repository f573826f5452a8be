/*
 * Binds the views of SelectCaseActivity through the AndroidAnnotations notifier and starts the
 * screen with the activity_my_caselist layout. onCreate registers this activity with its own
 * notifier and then sets the layout. Each setContentView overload fires the notifier, which runs
 * onViewChanged to assign the view fields, make row taps open the case detail and call initViews,
 * which loads page 1. Choosing a case is left to each row's select button, not the row tap.
 */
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

public final class SelectCaseActivity_
  extends SelectCaseActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  
  private void registerViewInjection(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.backView = hasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.base_id_title));
    this.searchButton = ((ImageView)hasViews.internalFindViewById(R.id.base_right_btn));
    this.rightText = ((TextView)hasViews.internalFindViewById(R.id.base_right_txt));
    this.listView = ((XListView)hasViews.internalFindViewById(android.R.id.list));
    this.drawerLayout = ((DrawerLayout)hasViews.internalFindViewById(R.id.id_drawerLayout));
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // The case comes from the adapter by position, since every row's id is 0.
          SelectCaseActivity_.this.openCaseDetail((Case)parent.getAdapter().getItem(position));
        }
      });
    }
    // initViews runs last because it uses the bound fields without null checks.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    return (T) findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // This activity's notifier is swapped in so registerViewInjection registers with it; the
    // previous one is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    registerViewInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires this activity's notifier through the overridden setContentView,
    // which binds the views and starts the first search.
    setContentView(R.layout.activity_my_caselist);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.annotationHelper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.annotationHelper.notifyViewChanged(this);
  }
}
