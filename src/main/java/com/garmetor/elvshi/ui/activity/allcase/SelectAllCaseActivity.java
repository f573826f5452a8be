/*
 * Lets the user pick one firm-wide case and hand it back to the calling activity. It follows the
 * same flow as the all-case list: a subclass binds the views and calls initView, which sets up the
 * toolbar, the right search drawer and the paged XListView and loads page 1. loadCases posts the
 * filters and page to Case/AllList.ashx and appends the results to the cases list that
 * SelectCaseAdapter reads. Tapping a row opens the case detail. The row's select button returns
 * that case as the "caseItem" result with RESULT_OK and finishes.
 */
package com.garmetor.elvshi.ui.activity.allcase;

import android.app.Activity;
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
 * 全所案件,选择案件
 */
public class SelectAllCaseActivity extends BaseActivity implements DrawerHost {

    View backButton;

    TextView titleView;

    ImageView searchButton;

    TextView rightTextView;

    XListView listView;

    SelectCaseAdapter adapter;
    /**
     * SelectCaseAdapter reads this list directly, so each change to it has to be followed by
     * notifyDataSetChanged.
     */
    List<Case> cases;
    DrawerLayout drawerLayout;

    /**
     * Looked up in initView. onDrawerClosed reads its keywordEdit, so the fragment's view has to
     * exist when the drawer first closes.
     */
    private CaseSearchFragment menuFragment;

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
        titleView.setText("案件管理");

        //初始化搜索按钮
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.search_normal);
        // Opening also unlocks the drawer so it can be swiped shut. onDrawerClosed locks it again,
        // so in this class only this button opens it.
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
                // Shrinks and shifts the main content as the drawer slides. For slideOffset 0.25,
                // scale is 0.75 and rightScale is 0.8 + 0.75 × 0.2 = 0.95, and the content moves
                // left by a quarter of the drawer's width. Fully open, it ends at 0.8 and is
                // shifted by the full width.
                View mContent = drawerLayout.getChildAt(0);
                float scale = (float) (1 - slideOffset);
                float rightScale = (float) (0.8f + scale * 0.2f);

                float offset;
                offset = drawerView.getMeasuredWidth() * slideOffset;

                ViewHelper.setTranslationX(mContent, -offset);

                // The pivot at the right edge and vertical middle makes the content shrink toward
                // the drawer and stay centred vertically.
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
                // Swipe-back stays off while the drawer is open. onDrawerClosed turns it back on.
                SelectAllCaseActivity.this.setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // Turns swipe-back on again, locks the drawer closed again and hides the keyboard
                // opened from the keyword field.
                SelectAllCaseActivity.this.setSwipeBackEnable(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                hideKeyboard(menuFragment.keywordEdit);
            }

            @Override
            public void onDrawerStateChanged(int arg0) {

            }
        });

        //默认关闭滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        // Pull-to-refresh stays off. Load-more starts off, and onComplete enables it only after a
        // full page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        cases = new ArrayList<Case>();
        adapter = new SelectCaseAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Ignored while isLoading() is true, so page isn't raised twice for one request.
                if (isLoading()) {
                    return;
                }
                page++;
                loadCases();
            }
        });

        // The first load starts only after the adapter and load-more listener are in place. Pages
        // count from 1.
        page = 1;
        loadCases();
    }

    /**
     * A row tap only views the case. Choosing it takes the row's select button, handled in
     * SelectCaseAdapter.onClick.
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
     * pageSize is only compared with the returned count, not sent. Filters start empty and are
     * replaced by search.
     */
    private int page;
    private int pageSize = 10;
    private String title = "";
    private String type = "";
    private String sortColumns = "";
    private String caseYear = "";
    private String auditStat = "";

    /**
     * 查询案件
     */
    private void loadCases() {

        // Each request carries all five filters plus the page, so a load-more keeps the filters of
        // the last search.
        LogUtil.d("doSearch page:" + page);
        AppRequest request = new AppRequest.Build(this, "Case/AllList.ashx")
                .addParam("Title", title)
                .addParam("Type", type)
                .addParam("Cols", sortColumns)
                .addParam("CaseYear", caseYear)
                .addParam("AuditStat", auditStat)
                .addParam("Pages", page + "")
                .create();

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
                // Status 0 appends the rows and keeps load-more on only if at least 10 came back:
                // 10 rows enable it, 4 rows turn it off. Status 1 turns load-more off. Any other
                // status leaves the list and load-more untouched.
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
                hideLoading();
                // Any page above 1 is stepped back, so a failed load-more for page 3 leaves page
                // 2, and the next onLoadMore asks for page 3 again. The list stays as it was.
                if (page > 1) {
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

        // Needs at least five values: title, type, sort columns, case year, audit state. Fewer
        // values throw ArrayIndexOutOfBoundsException. The list is emptied and redrawn before the
        // page-1 request.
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

    /**
     * The adapter is also the click listener for every row's select button. The row's Case travels
     * in the button's tag.
     */
    class SelectCaseAdapter extends BaseAdapter implements View.OnClickListener {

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
            if (convertView == null) {
                // Inflated only when no recycled row is passed in. Recycled rows are refilled with
                // the current case.
                convertView = LinearLayout.inflate(SelectAllCaseActivity.this, R.layout.item_select_case, null);
            }
            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
            TextView buttonSelect = (TextView) ViewFinder.find(convertView, android.R.id.button1);

            text1.setText(item.AyMake);
            text2.setText("\u6848\u53f7\u3000\uff1a" + item.CaseID);
            text3.setText("\u59d4\u6258\u4eba\uff1a" + item.Title);
            text4.setText("\u5f53\u4e8b\u4eba\uff1a" + item.LxRen);
            text5.setText("\u5bf9\u65b9\u5f53\u4e8b\u4eba\uff1a" + item.DfTxt);
            text6.setText("\u4e3b\u529e\u5f8b\u5e08\uff1a" + item.ZBLS);

            // The tag is rewritten on every bind, so a recycled row's button always carries the
            // case it currently shows.
            buttonSelect.setOnClickListener(this);
            buttonSelect.setTag(item);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            // Puts the tagged case in the "caseItem" extra with RESULT_OK and finishes, so the
            // caller receives it in onActivityResult.
            Case caseItem = (Case) view.getTag();
            Intent intent = new Intent();
            intent.putExtra("caseItem", caseItem);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
