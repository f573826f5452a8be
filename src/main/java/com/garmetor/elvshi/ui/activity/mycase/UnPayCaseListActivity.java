/*
 * Shows a paged list of cases from "case/SList.ashx", filtered by five values that the
 * right-drawer form supplies through search(). search resets the page to 1, clears the list and
 * reloads. The list's auto-load calls onLoadMore, which bumps page and appends the next results to
 * cases, the list the adapter reads. The right drawer stays locked closed except when the search
 * icon opens it. Closing it relocks it, turns swipe-back on again and hides the keyboard of the
 * fragment's keyword field. All view fields must be bound before initViews runs.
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
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class UnPayCaseListActivity extends BaseActivity {

    View backView;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    XListView caseList;

    DrawerLayout drawerLayout;

    UnPayMenuRightFragment rightMenu;

    CaseAdapter adapter;
    /**
     * Created in initViews and shared with CaseAdapter, so search and loadCases need initViews to
     * have run first.
     */
    List<Case> cases;
    /**
     * 1-based number of the page last requested. loadCases steps it back after a failed page
     * beyond the first.
     */
    private int page;
    /**
     * Not sent to the server. It is only compared with a reply's size to decide whether another
     * page may exist.
     */
    private int pageSize = 10;

    /**
     * Filters start as empty strings, so the first load sends every filter empty until search
     * replaces them.
     */
    private String filterTitle = "";
    private String filterType = "";
    private String filterCaseYear = "";
    private String filterFk = "";
    private String filterKp = "";

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    void openCaseDetail(Case caseItem) {
        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", caseItem);
        startActivity(intent);
    }

    /**
     * Expects at least five params in the order title, type, year, Fk, Kp; fewer throw
     * ArrayIndexOutOfBoundsException. Old rows are cleared and the adapter notified before
     * loading, so they vanish right away.
     */
    public void search(String... params) {
        filterTitle = params[0];
        filterType = params[1];
        filterCaseYear = params[2];
        filterFk = params[3];
        filterKp = params[4];
        page = 1;
        cases.clear();
        adapter.notifyDataSetChanged();
        loadCases();
    }

    void initViews() {
        // onDrawerClosed reads rightMenu.keywordInput, so the fragment with this id must exist in
        // the layout.
        rightMenu = (UnPayMenuRightFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnPayCaseListActivity.this.finish();
            }
        });
        titleView.setText("待收款案件");

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.search_normal);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                // Unlocked only when opened from this button. Elsewhere the drawer is locked
                // closed, so a swipe cannot open it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is off while the drawer is open, so the drawer's gestures do not
                // close the activity.
                UnPayCaseListActivity.this.setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Child 0 of the DrawerLayout is taken as the main content.
                View mContent = drawerLayout.getChildAt(0);

                // Shrink and shift the content as the right drawer slides in
                float scale = 1 - slideOffset;
                // slideOffset 0 gives scale 1 and endScale 1.0. An offset of 0.5 gives 0.9, and 1
                // gives 0.8. The content shrinks around its right edge and vertical center while
                // moving left by the drawer width times the offset.
                float endScale = 0.8f + scale * 0.2f;
                ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, endScale);
                ViewHelper.setScaleY(mContent, endScale);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                UnPayCaseListActivity.this.setSwipeBackEnable(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                hideKeyboard(rightMenu.keywordInput);
            }
        });
        // Starts locked closed, which matches the state onDrawerClosed restores.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        // Only auto-load is on at first. Pull-load is switched on in loadCases once a full page
        // arrives.
        caseList.setPullRefreshEnable(false);
        caseList.setPullLoadEnable(false);
        caseList.setAutoLoadEnable(true);
        cases = new ArrayList<>();
        adapter = new CaseAdapter();
        caseList.setAdapter(adapter);
        caseList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Skips while a request is running, so page is not bumped twice for one load.
                if (isLoading()) {
                    return;
                }
                page++;
                UnPayCaseListActivity.this.loadCases();
            }
        });
        page = 1;
        loadCases();
    }

    void loadCases() {
        // Pages carries the current page number; the five filters are sent exactly as search
        // stored them.
        LogUtil.d("doSearch page:" + page);
        AppRequest request = new AppRequest.Build(this, "case/SList.ashx")
                .addParam("Title", filterTitle)
                .addParam("Type", filterType)
                .addParam("CaseYear", filterCaseYear)
                .addParam("IsFk", filterFk)
                .addParam("IsKp", filterKp)

                .addParam("Pages", "" + page)
                .create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                UnPayCaseListActivity.this.showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                UnPayCaseListActivity.this.hideLoading();
                AppResponse appResponse = (AppResponse) result.getAttach();
                // Status 0 decides from the page size whether more can be loaded. Status 1 turns
                // loading more off. Any other status, or an exception, hides the indicator. A
                // failed page after the first steps page back so the same page is requested again.
                if (appResponse.Status == 0) {
                    List<Case> cs = appResponse.resultsToList(Case.class);
                    cases.addAll(cs);
                    adapter.notifyDataSetChanged();
                    // For example, 10 results enable loading more. The early return also skips the
                    // page step-back below. With 7 results, loading more is turned off.
                    if (cs.size() >= pageSize) {
                        caseList.setPullLoadEnable(true);
                        return;
                    }
                    caseList.setPullLoadEnable(false);
                } else if (appResponse.Status == 1) {
                    caseList.setPullLoadEnable(false);
                }
                if (appResponse.Status != 0 && page > 1) {
                    page--;
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                UnPayCaseListActivity.this.hideLoading();
                if (page > 1) {
                    page--;
                }
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open right drawer first and only leaves the activity when it is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reads the activity's cases list directly, so callers must call notifyDataSetChanged after
     * changing it.
     */
    class CaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cases.size();
        }

        @Override
        public Object getItem(int position) {
            return cases.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Case item = (Case) getItem(position);
            // Recycled rows are reused and only inflated when convertView is null.
            if (convertView == null) {
                convertView = LinearLayout.inflate(UnPayCaseListActivity.this, R.layout.item_unpay_caselist, null);
            }
            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
            TextView text7 = (TextView) ViewFinder.find(convertView, R.id.text7);
            TextView text8 = (TextView) ViewFinder.find(convertView, R.id.text8);


            text1.setText(item.AyMake);
            text2.setText("案号\u3000：" + item.CaseID);
            text3.setText("委托人：" + item.Title);

            text4.setText("代理费：" + item.Price);

            text5.setText("" + item.SPrice);
            // Derived as Price minus SPrice, for example 5000 - 3000 shows 2000.
            text6.setText("" + (item.Price - item.SPrice));

            text7.setText("" + item.PPrice);
            // Same pattern with PPrice: Price - PPrice.
            text8.setText("" + (item.Price - item.PPrice));

            return convertView;
        }
    }
}
