/*
 * Shows the firm-wide case list in a paged XListView with a right-hand search drawer. A subclass
 * binds the view fields and then calls initView, which sets up the toolbar, the drawer's animation
 * and lock rules, and the list, and then requests page 1. loadCases posts the current filters and
 * page to Case/AllList.ashx and appends the results to the shared cases list that AllCaseAdapter
 * reads. Load-more raises page. search, the DrawerHost entry point, replaces the filters, resets
 * page to 1 and clears the list before reloading. Tapping a row opens CaseDetailActivity_ with
 * that case.
 */
package com.garmetor.elvshi.ui.activity.allcase;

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
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.DrawerHost;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全所案件
 */
public class AllCaseListActivity extends BaseActivity implements DrawerHost {

    View backButton;

    TextView titleView;

    ImageView searchButton;

    TextView rightTextView;

    XListView listView;

    /**
     * AllCaseAdapter reads cases directly, so every change to cases has to be followed by
     * notifyDataSetChanged, as loadCases and search do.
     */
    AllCaseAdapter adapter;
    List<Case> cases;
    DrawerLayout drawerLayout;

    /**
     * Looked up in initView by the right-menu id. onDrawerClosed reads its keywordEdit, so the
     * fragment's view has to exist by the time the drawer first closes.
     */
    CaseSearchFragment menuFragment;

    /**
     * 初始化fragment
     */
    void initView() {
        menuFragment = (CaseSearchFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("全所案件");

        //初始化搜索按钮
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.search_normal);
        // Opening the drawer also unlocks it so it can then be swiped shut. onDrawerClosed locks
        // it closed again, so in this class only this button opens it.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
            }
        });


        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves and shrinks the main content, the drawer layout's first child, as the
                // drawer slides in. For slideOffset 0.5, scale is 0.5 and rightScale is 0.8 + 0.5
                // × 0.2 = 0.9, and the content shifts left by half the drawer's width. Fully open,
                // it is scaled to 0.8 and shifted by the full width.
                View mContent = drawerLayout.getChildAt(0);
                float scale = (float) (1 - slideOffset);
                float rightScale = (float) (0.8f + scale * 0.2f);

                float offset;
                offset = drawerView.getMeasuredWidth() * slideOffset;

                ViewHelper.setTranslationX(mContent, -offset);

                // The pivot sits at the right edge and the vertical middle, so the content shrinks
                // toward the drawer side and stays centred top to bottom.
                ViewHelper.setPivotX(mContent,
                        mContent.getMeasuredWidth());

                ViewHelper.setPivotY(mContent,
                        mContent.getMeasuredHeight() / 2);

                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Turns swipe-back off while the drawer is shown.
                AllCaseListActivity.this.setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // Turns swipe-back on again, locks the drawer closed again so it can't be swiped
                // open, and hides the keyboard opened from the keyword field.
                AllCaseListActivity.this.setSwipeBackEnable(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                hideKeyboard(menuFragment.keywordEdit);
            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });

        //默认关闭滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        // Pull-to-refresh stays off. Load-more starts off, and onComplete turns it on only after a
        // full page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        cases = new ArrayList<Case>();
        adapter = new AllCaseAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Skips while isLoading() is true, so reaching the bottom again during a request
                // doesn't raise page twice for one load.
                if (isLoading()) {
                    return;
                }
                page++;
                loadCases();
            }
        });

        // The first load runs only after the adapter and listener are set. Pages count from 1.
        page = 1;
        loadCases();
    }

    /**
     * The Case goes in the "caseItem" extra, which requires Case to be Serializable or Parcelable
     * for putExtra to accept it.
     */
    void openCaseDetail(Case item) {
        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", item);
        startActivity(intent);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 1-based page sent as Pages. onLoadMore raises it, search resets it to 1, and onException
     * steps it back.
     */
    private int page;
    /**
     * Only compared with the size of each returned page to decide whether more pages may follow.
     * It is never sent to the server.
     */
    private int pageSize = 10;
    /**
     * Filter values sent with every request. They stay empty until search replaces them, so
     * load-more keeps the filters of the last search.
     */
    private String title = "";
    private String type = "";
    private String sortColumns = "";
    private String caseYear = "";
    private String auditStat = "";

    /**
     * 查询案件
     */
    private void loadCases() {

        LogUtil.d("doSearch page:" + page);
        AppRequest request = new AppRequest.Build(this, "Case/AllList.ashx")
                .addParam("Title", title)
                .addParam("Type", type)
                .addParam("Cols", sortColumns)
                .addParam("CaseYear", caseYear)
                .addParam("AuditStat", auditStat)
                .addParam("Pages", page + "")
                .create();

        // Captured so onException can tell whether page still refers to this request. If search
        // has reset page to 1 in the meantime, page no longer equals requestedPage and is left
        // alone.
        final int requestedPage = page;
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult agnettyResult) {
                showLoading();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onComplete(AgnettyResult agnettyResult) {
                hideLoading();
                AppResponse response = (AppResponse) agnettyResult.getAttach();
                // Status 0 appends the rows. If 10 or more come back, load-more is turned on; with
                // 7, it falls through and is turned off. Status 1 also turns load-more off. Any
                // other status leaves both the list and load-more as they were.
                if (response.Status == 0) {
                    List<Case> list = response.resultsToList(Case.class);
                    cases.addAll(list);
                    adapter.notifyDataSetChanged();

                    if (list.size() >= pageSize) {
                        listView.setPullLoadEnable(true);
                        return;
                    }
                } else if (response.Status != 1) {
                    return;
                }
                listView.setPullLoadEnable(false);
            }

            @Override
            public void onException(AgnettyResult agnettyResult) {
                // On failure the list and load-more state stay as they were, and a load-more page
                // is stepped back so the same page is requested again next time.
                hideLoading();
                // Example: a load-more for page 3 fails, page drops to 2, and the next onLoadMore
                // asks for page 3 again. A failed page-1 request leaves page at 1.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                }
            }
        }).execute();
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void search(String... args) {

        // Expects at least five values in this order: title, type, sort columns, case year, audit
        // state. Fewer values throw ArrayIndexOutOfBoundsException. The list is cleared and
        // redrawn before the page-1 request, so old results don't mix with new ones.
        title = args[0];
        type = args[1];
        sortColumns = args[2];
        caseYear = args[3];
        auditStat = args[4];
        page = 1;
        cases.clear();
        adapter.notifyDataSetChanged();
        loadCases();
    }

    class AllCaseAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Case item = (Case) getItem(position);
            // A row is inflated only when no recycled view is passed in. Recycled rows are filled
            // again from the current case, so no old text is kept.
            if (convertView == null) {
                convertView = LinearLayout.inflate(AllCaseListActivity.this, R.layout.item_my_caselist, null);
            }
            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
            text1.setText(item.AyMake);
            text2.setText("\u6848\u53f7\u3000\uff1a" + item.CaseID);
            text3.setText("\u59d4\u6258\u4eba\uff1a" + item.Title);
            text4.setText("\u5f53\u4e8b\u4eba\uff1a" + item.LxRen);
            text5.setText("\u5bf9\u65b9\u5f53\u4e8b\u4eba\uff1a" + item.DfTxt);
            text6.setText("\u4e3b\u529e\u5f8b\u5e08\uff1a" + item.ZBLS);
            return convertView;
        }
    }
}
