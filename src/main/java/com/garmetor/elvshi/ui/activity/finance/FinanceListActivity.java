/*
 * Lists finance records page by page, with search filters. initViews runs once the views are
 * bound: it wires the header, the two tabs, the right-hand search drawer and the list, then loads
 * page 1. loadList sends the current filter fields and page number to
 * "Finance/Finance/NewList.ashx" and appends each returned page to items, which FinanceAdapter
 * renders. search resets items and page and reloads, with either new or kept filters. Tab changes
 * and successful returns from the add screens both go through search. Tapping a row opens the
 * detail screen with that record.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.nineoldandroids.view.ViewHelper;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class FinanceListActivity extends BaseActivity{
    
    
    View backButton;

    TextView titleView;
    
    ImageView rightButton;
    
    TextView rightTextView;
    
    RadioGroup tabs;
    
    RadioButton firstTab;
    
    RadioButton secondTab;
    
    XListView listView;
    
    /**
     * It reads items directly, so items must be created before the adapter is handed to the list.
     */
    FinanceAdapter adapter;
    
    /**
     * Holds every page loaded so far for the current search. search clears it and loadList appends
     * to it.
     */
    List<Finance> items;
    
    ImageButton addButton;
    
    DrawerLayout drawerLayout;
    
    FinanceSearchFragment menuFragment;
    
    /**
     * This is the 1-based page number sent as Pages. It is raised before a load-more request and
     * lowered again when that request fails.
     */
    private int page;
    
    /**
     * This is only a threshold: a page with at least this many rows turns load-more on. It is
     * never sent with the request.
     */
    private int pageSize=10;
    
    /**
     * This Type is sent with every request: "2" while the first tab is checked and "0" otherwise.
     * The other search fields start empty and change only through a six-value search call.
     */
    private String searchType="2";
    private String searchTitle="";
    private String searchV1="";
    private String searchV2="";
    private String searchPayCols="";
    private String searchBegTime="";
    private String searchEndTime="";

    /**
     * Hides the soft keyboard for the window holding the given view. onDrawerClosed passes the
     * drawer, so typing in the search form does not leave the keyboard up.
     */
    private void hideKeyboard(View view){
        InputMethodManager imm=(InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * Needs every view field bound first. It ends by loading page 1 of the default search.
     */
    void initViews(){
        menuFragment=(FinanceSearchFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("律所收支");
        
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.search_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                // The drawer is unlocked as it opens and locked closed again in onDrawerClosed, so
                // only this button opens it.
                drawerLayout.openDrawer(Gravity.RIGHT);
                // 5 equals Gravity.RIGHT, so this unlocks the same drawer that openDrawer has just
                // opened.
                drawerLayout.setDrawerLockMode(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED,5);
            }
        });
        
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override 
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs changes the type and the add button's image level (0 for the
                // first tab, 1 for the other). It then restarts the list from page 1 with the
                // current filters.
                searchType=checkedId==R.id.button1?"2":"0";
                addButton.setImageLevel(checkedId==R.id.button1?0:1);
                search();
            }
        });
        
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            
            @Override
            public void onDrawerStateChanged(int newState) {
                
            }
            
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // shrink and shift the content as the menu slides in from the right
                float scale = 1 - slideOffset;
                // Maps slideOffset 0..1 to a content scale of 1.0..0.8. For example, at offset
                // 0.5, scale is 0.5 and rightScale is 0.9.
                float rightScale = 0.8f + scale * 0.2f;
                View mContent=drawerLayout.getChildAt(0);
                // Moves the content left by the drawer's width times the offset. It pivots the
                // content on its right edge and vertical centre, so it shrinks toward the drawer.
                ViewHelper.setTranslationX(mContent,-drawerView.getMeasuredWidth() * slideOffset);
                ViewHelper.setPivotX(mContent,mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight()/2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent,rightScale);
                ViewHelper.setScaleY(mContent,rightScale);
            }
            
            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is off while the drawer is open and is turned on again in
                // onDrawerClosed.
                setSwipeBackEnable(false);
            }
            
            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                drawerLayout.setDrawerLockMode(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,5);
                hideKeyboard(drawerView);
            }
        });
        // This is the starting state. It keeps the drawer from being dragged open from the edge
        // before the search button has been used.
        drawerLayout.setDrawerLockMode(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED,5);
        
        // Refresh is never enabled, matching the empty onRefresh. Load-more stays off until
        // loadList receives a full page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        items=new ArrayList<Finance>();
        adapter=new FinanceAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override 
            public void onRefresh() {
                
            }
            
            @Override
            public void onLoadMore() {
                if(isLoading())
                    return;
                // page is raised before the request. The failure paths in loadList lower it again,
                // so a retry asks for the same page.
                page++;
                loadList();
            }
        });
        page=1;
        loadList();
    }

    private void loadList(){
        LogUtil.d("doSearch page:"+page);
        AppRequest request=new AppRequest.Build(this, "Finance/Finance/NewList.ashx")
                .addParam("Type", searchType)
                .addParam("Title", searchTitle)
                .addParam("V1", searchV1)
                .addParam("V2", searchV2)
                .addParam("PayCols", searchPayCols)
                .addParam("BegTime", searchBegTime)
                .addParam("EndTime", searchEndTime)
                .addParam("Pages", ""+page)
                .create();
        
        HttpFormFuture.Builder builder=new HttpFormFuture.Builder(this);
        builder.setData(request);
        builder.setListener(new AgnettyFutureListener() {
            
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }
            
            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                // Undoes the onLoadMore increment. Page 1 is never lowered, so page stays at least
                // 1.
                if(page>1)
                    page--;
            }
            
            @Override 
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response=(AppResponse) result.getAttach();
                // Any non-zero status also undoes the load-more increment.
                if(response.Status!=0&&page>1)
                    page--;
                if (response.Status==0) {
                    List<Finance> list=response.resultsToList(Finance.class);
                    items.addAll(list);
                    adapter.notifyDataSetChanged();
                    // With pageSize 10, a page of 10 rows enables load-more and a page of 7
                    // disables it, treating the short page as the last.
                    if(list.size()>=pageSize)
                        listView.setPullLoadEnable(true);
                    else
                        listView.setPullLoadEnable(false);
                }else if (response.Status==1) {
                    listView.setPullLoadEnable(false);
                }
            }
        });
        builder.execute();
    }

    /**
     * Exactly six values replace the title, V1, V2, PayCols, begin time and end time, in that
     * order. Any other count, including a plain search(), keeps the current filters. items is
     * cleared and the adapter notified before the reload, so the list drops the previous results
     * at once.
     */
    public void search(String... value){
        if(value!=null&&value.length==6){
            searchTitle=value[0];
            searchV1=value[1];
            searchV2=value[2];
            searchPayCols=value[3];
            searchBegTime=value[4];
            searchEndTime=value[5];
        }
        items.clear();
        adapter.notifyDataSetChanged();
        page=1;
        loadList();
    }
    
    @Override
    public void onBackPressed() {
        // While the drawer is open, back closes it instead of leaving the screen.
        if(drawerLayout.isDrawerOpen(5))
            drawerLayout.closeDrawer(Gravity.RIGHT);
        else
            super.onBackPressed();
    }
    
    /**
     * Uses request code 1 for the first tab's add screen and 2 for the other.
     * FinanceListActivity_.onActivityResult routes those codes to onFinanceAddResult and
     * onFinanceAdd3Result.
     */
    void openAddActivity(View view){
        Intent intent=null;
        int req=0;
        if(tabs.getCheckedRadioButtonId()==R.id.button1){
            intent=new Intent(this,FinanceAddActivity_.class);
            req=1;
        }else{
            intent=new Intent(this,FinanceAdd3Activity_.class);
            req=2;
        }
        startActivityForResult(intent, req);
    }

    /**
     * A RESULT_OK return reloads from page 1 with the current filters. Any other result leaves the
     * list as it is.
     */
    void onFinanceAddResult(int resultCode,Intent data){
        if(resultCode==RESULT_OK){
            search();
        }
    }
    
    /**
     * Applies the same reload rule to the second add screen.
     */
    void onFinanceAdd3Result(int resultCode,Intent data){
        if(resultCode==RESULT_OK){
            search();
        }
    }

    void openDetail(Finance finance){
        Intent intent=new Intent(this,FinanceDetailActivity_.class);
        intent.putExtra("financeItem", finance);
        startActivity(intent);
    }

    class FinanceAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }
        
        @Override
        public Object getItem(int position) {
            return items.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Finance item=(Finance) getItem(position);
            // Rows are recycled, so every field below is set again for the current item.
            if(convertView==null)
                convertView=LinearLayout.inflate(FinanceListActivity.this, R.layout.item_finance_list, null);
            TextView text1=(TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2=(TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3=(TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4=(TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5=(TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6=(TextView) ViewFinder.find(convertView, R.id.text6);
            // The VISIBLE branch matters, because a recycled row may have been hidden for an
            // earlier item without a case.
            if(TextUtils.isEmpty(item.CaseIdTxt))
                text1.setVisibility(View.GONE);
            else{
                text1.setVisibility(View.VISIBLE);
                text1.setText(item.CaseIdTxt);
            }
            text2.setText("收支人："+item.UName);
            text3.setText("收支类别："+item.ColName);
            // FCols 1 selects the first label, and any other value selects the second.
            text4.setText((item.FCols==1?"收入(元)：":"支出(元)：")+item.Price);
            text5.setText("发生日期："+item.Ptime);
            text6.setText("备注："+item.Make);
            return convertView;
        }
        
    }
}
