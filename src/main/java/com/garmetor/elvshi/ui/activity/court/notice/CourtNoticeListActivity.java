/*
 * Lists court notices page by page from Case/Court/List.ashx, with a sort toggle and a right-hand
 * drawer search form. navigateToLogin wires the toolbar, the sort group, the drawer and the list,
 * then loads page 1. All requests share pageIndex, sortType, the seven filter strings and the
 * notices list. search clears the list and reloads page 1, while load-more advances pageIndex and
 * appends rows. The add and detail screens are opened with request code 1, and handleEditResult
 * reloads the list when one of them returns RESULT_OK.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CourtNoticeListActivity extends BaseActivity {
    View backView;

    TextView titleView;

    ImageView addButton;

    TextView searchButton;

    RadioGroup sortGroup;

    RadioButton sortButtonOne;

    RadioButton sortButtonTwo;

    XListView listView;

    CourtNoticeAdapter adapter;

    List<CourtNotice> notices;

    View emptyView;

    DrawerLayout drawerLayout;

    SearchFormFragment  rightMenu;

    /**
     * 1-based page number sent as "Pages"; it stays in step with the pages already appended to
     * notices.
     */
    private int pageIndex;

    /**
     * Never sent to the server; it only decides whether more pages may exist, because a page with
     * fewer rows is taken as the last.
     */
    private int pageSize = 10;

    /**
     * "1" or "2", chosen by the sort radio group.
     */
    private String sortType = "1";

    /**
     * Filters start empty and are sent as-is; only search with exactly seven arguments replaces
     * them.
     */
    private String titleFilter = "";
    private String caseIdFilter = "";
    private String cusNameFilter = "";
    private String guanFilter = "";
    private String shujiYuanFilter = "";
    private String startTimeFilter = "";
    private String endTimeFilter = "";

    void navigateToLogin() {
        rightMenu = (SearchFormFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("法院/法庭提醒");

        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.mipmap.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CourtNoticeListActivity.this, CourtNoticeAddActivity_.class);
                startActivityForResult(i, 1);
            }
        });

        searchButton.setVisibility(View.VISIBLE);
        searchButton.setText("");
        searchButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_normal, 0, 0, 0);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is kept locked closed so an edge swipe cannot open it; the search
                // button opens it and unlocks it (mode 0), and onDrawerClosed locks it again.
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerLayout.setDrawerLockMode(0, Gravity.RIGHT);
            }
        });

        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Any checked id other than button1 means "2"; changing the sort always restarts
                // from page 1 through search.
                sortType = id == R.id.button1 ? "1" : "2";
                search();
            }
        });

        // Set up the drawer.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                View content = drawerLayout.getChildAt(0);
                // The content shrinks as the drawer opens: offset 0 gives scale 1.0, 0.5 gives 0.9
                // and 1 gives 0.8. It is also shifted left by the drawer width times the offset
                // and scaled about its right edge at mid-height.
                final float offsetScale = (1 - slideOffset) * 0.2f + 0.8f;

                // Translate the View by the drawer's offset
                ViewHelper.setTranslationX(content, -drawerView.getMeasuredWidth() * slideOffset);
                ViewHelper.setPivotX(content, content.getMeasuredWidth());
                ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
                content.invalidate();

                // Scale the View based on current slide offset
                ViewHelper.setScaleX(content, offsetScale);
                ViewHelper.setScaleY(content, offsetScale);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Swipe-back is off while the drawer is open and back on once it closes; the
                // keyboard is hidden because the search form may still hold focus.
                setSwipeBackEnable(true);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                hideKeyboard(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);

        listView.setEmptyView(emptyView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows a full page.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        notices = new ArrayList<>();
        adapter = new CourtNoticeAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                search();
            }

            @Override
            public void onLoadMore() {
                // Ignored while a request is running, so pageIndex cannot advance twice for one
                // page.
                if (isLoading()) return;

                pageIndex++;
                loadNotices();
            }
        });

        // The first load needs no clearing because notices was just created empty.
        pageIndex = 1;
        loadNotices();
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The detail screen returns RESULT_OK after an edit or a delete, which leads to a reload
     * through handleEditResult.
     */
    void openDetail(CourtNotice item) {
        Intent i = new Intent(this, CourtNoticeDetailActivity_.class);
        i.putExtra("noticeItem", item);
        startActivityForResult(i, 1);
    }

    void handleEditResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            search();
        }
    }

    /**
     * Sends the sort, all seven filters and the page number. Page 1 completion stops the refresh
     * header. A Status of 0 appends the rows, and load-more stays on only for a full page: 10 rows
     * enable it, 7 disable it. A Status of 1 turns load-more off. On an exception after page 1,
     * pageIndex is stepped back so the next load-more asks for the same page again.
     */
    private void loadNotices() {
        LogUtil.d("doSearch page:" + pageIndex);
        AppRequest request =  new AppRequest.Build(this, "Case/Court/List.ashx")
                .addParam("Sort", sortType)
                .addParam("Title", titleFilter)
                .addParam("CaseID", caseIdFilter)
                .addParam("CusName", cusNameFilter)
                .addParam("FaGuan", guanFilter)
                .addParam("ShujiYuan", shujiYuanFilter)
                .addParam("StartTime", startTimeFilter)
                .addParam("EndTime", endTimeFilter)
                .addParam("Pages", pageIndex+"")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        if (pageIndex == 1) {
                            listView.stopRefresh();
                            listView.setRefreshTime(ToastUtil.currentTime());
                        }

                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<CourtNotice> list = response.resultsToList(CourtNotice.class);
                            notices.addAll(list);
                            adapter.notifyDataSetChanged();

                            if (list.size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else if (response.Status == 1) {
                            listView.setPullLoadEnable(false);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                        if (pageIndex == 1) {
                            listView.stopRefresh();
                        } else {
                            pageIndex--;
                            listView.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }

    /**
     * The arguments are title, case id, client name, FaGuan, ShujiYuan, start time and end time. A
     * null array or any count other than seven keeps the current filters, as in the plain search()
     * calls from refresh, sort and edit results. The list is cleared and redrawn before the
     * request so old rows vanish at once.
     */
    public void search(String...params) {
        if (params != null && params.length == 7) {
            titleFilter = params[0];
            caseIdFilter = params[1];
            cusNameFilter = params[2];
            guanFilter = params[3];
            shujiYuanFilter = params[4];
            startTimeFilter = params[5];
            endTimeFilter = params[6];
        }
        notices.clear();
        listView.setPullLoadEnable(false);
        adapter.notifyDataSetChanged();
        pageIndex = 1;
        loadNotices();
    }

    /**
     * Reads the activity's notices list directly and recycles row views, looking up their children
     * through ViewFinder on each call.
     */
    class CourtNoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourtNotice item = (CourtNotice) getItem(position);
            if (convertView == null) {
                convertView = LinearLayout.inflate(CourtNoticeListActivity.this, R.layout.item_court_notice_list, null);
            }

            ImageView bellView = (ImageView) ViewFinder.find(convertView, R.id.bell);
            TextView text1View = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2View = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3View = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4View = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5View = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6View = (TextView) ViewFinder.find(convertView, R.id.text6);
            TextView text7View = (TextView) ViewFinder.find(convertView, R.id.text7);
            TextView text8View = (TextView) ViewFinder.find(convertView, R.id.text8);
            TextView text9View = (TextView) ViewFinder.find(convertView, R.id.text9);

            text1View.setText(item.Title);
            text2View.setText(item.CaseIdTxt);
            text3View.setText("委 托 人：" + item.WtrTxt);
            text4View.setText("受理法院：" + item.FaYuan);
            // Date values are concatenated as they are, without the DateParser formatting the
            // detail screen uses.
            text5View.setText("立案时间：" + item.LiAnDate);
            text6View.setText("开庭时间：" + item.KaiTingDate);
            text7View.setText("上诉时间：" + item.ShangSuDate);
            text8View.setText("宣判时间：" + item.XuanPanDate);
            text9View.setText("备　　注：" + item.Des);

            // IsKT of "1" gives dark gray title and case id text with a black bell; any other
            // value, including null, gives yellow text and an orange bell.
            int textColorId = R.color.common_color_yellow;
            if ("1".equals(item.IsKT)) {
                textColorId = R.color.common_color_dark_gray;
                bellView.setImageResource(R.mipmap.bell_black);
            } else {
                bellView.setImageResource(R.mipmap.bell_orange);
            }

            text1View.setTextColor(ContextCompat.getColor(CourtNoticeListActivity.this, textColorId));
            text2View.setTextColor(ContextCompat.getColor(CourtNoticeListActivity.this, textColorId));

            return convertView;
        }
    }
}
