/*
 * Shows the user's cases in a paged list that loads more rows on scroll, with a right-hand drawer
 * holding a search form. initViews sets up the title bar, the drawer and the list, then requests
 * page 1. onLoadMore raises pageIndex and calls doSearch, which posts the current filters and page
 * number to case/List.ashx and appends the returned rows. search, called with new filters, clears
 * the list and restarts at page 1, bumping searchGeneration so answers to older requests are
 * dropped. Tapping a row opens CaseDetailActivity_ for that case.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.nineoldandroids.view.ViewHelper;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.DrawerHost;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class MyCaseListActivity
  extends BaseActivity
  implements DrawerHost
{
  List<Case> cases;
  MyCaseAdapter adapter;
  XListView listView;
  ImageView searchButton;
  TextView rightText;
  DrawerLayout drawerLayout;
  CaseSearchFragment searchFragment;
  View backView;
  TextView titleView;
  /**
   * Current 1-based page. doSearch sends it as Pages, and a failed later page steps it back.
   */
  private int pageIndex;
  /**
   * Compared with the row count of each response to decide whether load-more stays on; it is not
   * sent to the server.
   */
  private int pageSize = 10;
  /**
   * Filter values sent by doSearch. All start empty, and search replaces them together.
   */
  private String searchTitle = "";
  private String searchType = "";
  private String searchCols = "";
  private String caseYear = "";
  private String auditStat = "";
  /**
   * Raised by each search call. doSearch captures it, so callbacks from a request made before the
   * newest search return without touching the list, the loading state or pageIndex.
   */
  private int searchGeneration;
  
  private void hideSoftInput(View view)
  {
    ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
  
  void doSearch()
  {
    LogUtil.d("doSearch page:" + this.pageIndex);
    // The generation and the page are captured now, because search or onLoadMore may change both
    // fields before the response arrives.
    final int generation = this.searchGeneration;
    final int requestedPage = this.pageIndex;
    AppRequest request = new AppRequest.Build(this, "case/List.ashx").addParam("Title", this.searchTitle).addParam("Type", this.searchType).addParam("Cols", this.searchCols).addParam("CaseYear", this.caseYear).addParam("AuditStat", this.auditStat).addParam("Pages", this.pageIndex + "").create();
  
    new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener()
    {
      public void onComplete(AgnettyResult result)
      {
        // Example: page 2 is in flight when search runs and raises the generation from 0 to 1. The
        // page-2 answer still carries 0 and is discarded, so it cannot append old rows to the new
        // list.
        if (generation != MyCaseListActivity.this.searchGeneration) {
          return;
        }
        MyCaseListActivity.this.hideLoading();
        AppResponse response = (AppResponse)result.getAttach();
        // Status 0 appends rows. Status 1 turns load-more off without touching the list. Any other
        // status returns early and leaves load-more as it was; that page is requested again next time.
        if (response.Status == 0)
        {
          List<Case> list = response.resultsToList(Case.class);
          MyCaseListActivity.this.cases.addAll(list);
          MyCaseListActivity.this.adapter.notifyDataSetChanged();
          // A full page means there may be more to load
          if (list.size() >= MyCaseListActivity.this.pageSize) {
            MyCaseListActivity.this.listView.setPullLoadEnable(true);
            return;
          }
        }
        else if (response.Status != 1) {
          // Example: page 3 fails, so pageIndex goes back to 2 and the next onLoadMore asks for
          // page 3 again. Page 1 is never lowered.
          if (requestedPage > 1) {
            MyCaseListActivity.this.pageIndex = requestedPage - 1;
          }
          return;
        }
        // Reached on status 1, or on status 0 with fewer than pageSize rows, e.g. 7 of 10, which
        // marks the last page.
        MyCaseListActivity.this.listView.setPullLoadEnable(false);
      }
      
      // The loading indicator is reset and a failed load-more page is requested again next time.
      // The list and the load-more state stay as they were.
      public void onException(AgnettyResult result)
      {
        if (generation != MyCaseListActivity.this.searchGeneration) {
          return;
        }
        MyCaseListActivity.this.hideLoading();
        if (requestedPage > 1) {
          MyCaseListActivity.this.pageIndex = requestedPage - 1;
        }
      }
      
      public void onStart(AgnettyResult result)
      {
        MyCaseListActivity.this.showLoading();
      }
    }).execute();
  }
  
  void openCaseDetail(Case caseItem)
  {
    Intent intent = new Intent(this, CaseDetailActivity_.class);
    intent.putExtra("caseItem", caseItem);
    startActivity(intent);
  }
  
  @Override
  public DrawerLayout getDrawerLayout()
  {
    return this.drawerLayout;
  }
  
  /**
   * Creates cases and adapter, so doSearch and search depend on this having run. Each
   * run replaces the list and starts a fresh page-1 search.
   */
  void initViews()
  {
    // The search drawer's fragment is looked up by its container id. onDrawerClosed later reads
    // its keywordInput, so the fragment has to be present.
    this.searchFragment = ((CaseSearchFragment)getSupportFragmentManager().findFragmentById(R.id.id_right_menu));
    this.backView.setVisibility(View.VISIBLE);
    this.backView.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MyCaseListActivity.this.finish();
      }
    });
    this.titleView.setText("案件管理");
    
    this.searchButton.setVisibility(View.VISIBLE);
    this.searchButton.setImageResource(R.mipmap.search_normal);
    this.searchButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        MyCaseListActivity.this.drawerLayout.openDrawer(Gravity.RIGHT);
        // Lock mode 0 is unlocked and 5 is Gravity.RIGHT, so the open drawer can be swiped shut.
        MyCaseListActivity.this.drawerLayout.setDrawerLockMode(0, 5);
      }
    });
    this.drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){

        @Override
        public void onDrawerStateChanged(int newState)
        {}
        
        @Override
        public void onDrawerOpened(View view)
        {
          // Swipe-back stays off until onDrawerClosed turns it on again.
          MyCaseListActivity.this.setSwipeBackEnable(false);
        }
        
        // Shifts and shrinks the content as the right drawer slides in
        @Override
        public void onDrawerSlide(View view, float slideOffset)
        {
          View content = MyCaseListActivity.this.drawerLayout.getChildAt(0);
          // scale runs from 1.0 at slide 0 to 0.8 at slide 1, e.g. 0.9 at 0.5. translationX is the
          // drawer width times the slide, negated, e.g. -150 for a 300px drawer at 0.5.
          float scale = 0.2F * (1.0F - slideOffset) + 0.8F;
          float translationX = -view.getMeasuredWidth() * slideOffset;
          ViewHelper.setTranslationX(content, translationX);
          // The pivot sits at the right edge and the vertical middle, so the shrink pulls the
          // content toward the drawer side.
          ViewHelper.setPivotX(content, content.getMeasuredWidth());
          ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
          content.invalidate();
          ViewHelper.setScaleX(content, scale);
          ViewHelper.setScaleY(content, scale);
        }
        
        @Override
        public void onDrawerClosed(View view)
        {
          MyCaseListActivity.this.setSwipeBackEnable(true);
          // Lock mode 1 is locked closed, so an edge swipe cannot reopen the drawer after it
          // closes; the keyboard the keyword field may have raised is hidden.
          MyCaseListActivity.this.drawerLayout.setDrawerLockMode(1, 5);
          MyCaseListActivity.this.hideSoftInput(MyCaseListActivity.this.searchFragment.keywordInput);
        }
      });
    // The drawer starts locked closed, and the search button's handler unlocks it.
    this.drawerLayout.setDrawerLockMode(1, 5);
    
    // Pull-to-refresh stays off, and load-more starts off until onComplete sees a full page.
    this.listView.setPullRefreshEnable(false);
    this.listView.setPullLoadEnable(false);
    this.listView.setAutoLoadEnable(true);
    
    this.cases = new ArrayList();
    this.adapter = new MyCaseAdapter();
    this.listView.setAdapter(this.adapter);
    
    this.listView.setXListViewListener(new XListView.XListViewListener()
    {
      @Override
      public void onRefresh()
      {}
      
      @Override
      public void onLoadMore()
      {
        // While a request is loading, load-more is ignored, so pageIndex is not raised twice for
        // one page.
        if (isLoading()) {
          return;
        }
        MyCaseListActivity.this.pageIndex += 1;
        MyCaseListActivity.this.doSearch();
      }
    });
    this.pageIndex = 1;
    doSearch();
  }
  
  @Override
  public void onBackPressed()
  {
    // Back closes an open right drawer (5 is Gravity.RIGHT) and leaves the screen only when the
    // drawer is closed.
    if (this.drawerLayout.isDrawerOpen(5)) {
      this.drawerLayout.closeDrawer(Gravity.RIGHT);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * filters must hold at least five values, in the order title, type, cols, case year, audit
   * status; fewer throw ArrayIndexOutOfBoundsException.
   */
  @Override
  public void search(String... filters) {
    this.searchTitle = filters[0];
    this.searchType = filters[1];
    this.searchCols = filters[2];
    this.caseYear = filters[3];
    this.auditStat = filters[4];
    this.searchGeneration += 1;
    this.pageIndex = 1;
    // The list is cleared and the adapter notified before the page-1 request, so the old rows
    // vanish at once and the new rows are appended to an empty list.
    this.cases.clear();
    this.adapter.notifyDataSetChanged();
    doSearch();
  }
  
  class MyCaseAdapter
    extends BaseAdapter
  {
    MyCaseAdapter() {}
    
    public int getCount()
    {
      return MyCaseListActivity.this.cases.size();
    }
    
    public Object getItem(int position)
    {
      return MyCaseListActivity.this.cases.get(position);
    }
    
    public long getItemId(int position)
    {
      // Every row reports id 0, so item clicks look the case up by position instead.
      return 0L;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      Case caseItem = (Case)getItem(position);
      // A recycled row is reused as is; every text field is rewritten below, so no earlier case
      // shows through.
      if (convertView == null) {
        convertView = LinearLayout.inflate(MyCaseListActivity.this, R.layout.item_my_caselist, null);
      }
      TextView causeView = (TextView) ViewFinder.find(convertView, R.id.text1);
      TextView caseIdView = (TextView) ViewFinder.find(convertView, R.id.text2);
      TextView clientView = (TextView) ViewFinder.find(convertView, R.id.text3);
      TextView partyView = (TextView) ViewFinder.find(convertView, R.id.text4);
      TextView opponentView = (TextView) ViewFinder.find(convertView, R.id.text5);
      TextView lawyerView = (TextView) ViewFinder.find(convertView, R.id.text6);
      causeView.setText(caseItem.AyMake);
      
      caseIdView.setText("案号　：" + caseItem.CaseID);
      clientView.setText("委托人：" + caseItem.Title);
      partyView.setText("当事人：" + caseItem.LxRen);
      opponentView.setText("对方当事人：" + caseItem.DfTxt);
      lawyerView.setText("主办律师：" + caseItem.ZBLS);
      return convertView;
    }
  }
}
