/*
 * Binds the court notice list layout's views into the parent activity's fields once content is
 * set, then runs the parent's setup. onCreate makes viewHelper the current notifier so that
 * injectDependencies registers this activity on it, restores the previous notifier, and only then
 * sets the layout. Every setContentView overload calls notifyViewChanged, which calls back into
 * onViewChanged. onViewChanged looks up the views, routes list item taps to openDetail and finally
 * calls navigateToLogin. Only results for request code 1 go to handleEditResult.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views in activity_court_notice to the parent's fields, hooks list clicks, then hands
 * off to navigateToLogin.
 */
public final class CourtNoticeListActivity_ extends CourtNoticeListActivity
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  
  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current before. The registration in
    // injectDependencies lands on viewHelper only while it is the current one, so registration
    // must happen between the two replaceNotifier calls.
    OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    // Views are bound only after this call, so the parent's onCreate runs while every view field
    // is still null.
    setContentView(R.layout.activity_court_notice);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Binding happens on each overload, so calling setContentView again rebinds the fields,
    // attaches a new item listener and runs navigateToLogin again.
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(HasViews hasViewFinder) {
    backView = hasViewFinder.internalFindViewById(R.id.base_id_back);
    titleView = (TextView) hasViewFinder.internalFindViewById(R.id.base_id_title);
    addButton = (ImageView) hasViewFinder.internalFindViewById(R.id.base_right_btn);
    searchButton = (TextView) hasViewFinder.internalFindViewById(R.id.base_right_txt);
    sortGroup = (RadioGroup) hasViewFinder.internalFindViewById(R.id.tabs);
    sortButtonOne = (RadioButton) hasViewFinder.internalFindViewById(R.id.button1);
    sortButtonTwo = (RadioButton) hasViewFinder.internalFindViewById(R.id.button2);
    listView = (XListView) hasViewFinder.internalFindViewById(android.R.id.list);
    emptyView = hasViewFinder.internalFindViewById(R.id.emptyView);
    drawerLayout = (DrawerLayout) hasViewFinder.internalFindViewById(R.id.id_drawerLayout);
    // A layout without android.R.id.list leaves listView null; the guard skips the click hook
    // instead of failing.
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The adapter's item is cast to CourtNotice, so the list's adapter must hold CourtNotice
          // objects at every position that can be tapped.
          CourtNoticeListActivity_.this.openDetail(((CourtNotice)(parent.getAdapter().getItem(position))));
        }
      });
    }
    // This is the last step, so the parent's setup can rely on every field assigned above.
    navigateToLogin();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked. An id that is missing from the layout yields null, and a view of the
    // wrong type fails at the cast in onViewChanged.
    return (T) findViewById(id);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes only reach the parent's onActivityResult.
    switch (requestCode) {
    case 1:
      handleEditResult(resultCode, data);
      break;
    }
  }

}
