/*
 * Shows schedule search results as a list grouped by date, with a right-hand drawer that holds the
 * search form. The filter fields (keyword, two category ids, begin and end time) feed
 * searchSchedules. It requests one page from MyJobs/List.ashx and appends each row into groupDates
 * and groupedSchedules, the parallel lists that the inner adapter reads. search clears those lists
 * and resets the page counter before fetching page 1, while pull-up load-more increments
 * currentPage and fetches the next page. initViews must run after the view fields are bound; it
 * seeds the drawer fragment with the current filters and starts the first fetch.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderXExpandableListView;
import com.garmetor.elvshi.ui.view.pulltorefresh.XExpandableListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSearchActivity extends BaseActivity
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        ScheduleSearchHost, PinnedHeaderXExpandableListView.OnHeaderUpdateListener {

    /**
     * Request code for opening a schedule's detail screen; a RESULT_OK reply from that screen
     * re-runs the search.
     */
    static final int REQUEST_CODE_SCHEDULE = 1;

    /**
     * A page that returns at least this many rows means more may follow, so load-more is enabled;
     * a shorter page disables it.
     */
    private int pageSize = 10;
    /**
     * 1-based page number sent as "Pages". It is incremented before a load-more fetch and stepped
     * back when that fetch fails, but never below 1.
     */
    private int currentPage;

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    PinnedHeaderXExpandableListView listView;
    DrawerLayout drawerLayout;
    ScheduleSearchFragment searchFragment;

    // group titles, one date per group
    private ArrayList<String> groupDates;
    // schedules of each group
    private ArrayList<List<Schedule>> groupedSchedules;

    /**
     * The current filters, sent as request params and copied into the drawer form. A search call
     * with five values replaces all of them together.
     */
    String keyword = "";
    String category1 = "";
    String category2 = "";
    String beginTime = "";
    String endTime = "";


    /**
     * Reads groupDates and groupedSchedules directly, so any change to those lists must be
     * followed by notifyDataSetChanged.
     */
    ScheduleListAdapter adapter;

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Receives REQUEST_CODE_SCHEDULE results. On RESULT_OK it marks this activity's own result OK
     * for its caller and reloads from page 1 with unchanged filters, because search() with no
     * arguments gets an empty array rather than five values.
     */
    void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            search();
        }
    }


    /**
     * Fetches currentPage with the current filters and merges the rows into the existing groups
     * without clearing them; callers that start over must clear first.
     */
    private void searchSchedules() {

        LogUtil.d("doSearch page:" + currentPage);

        AppRequest request = new AppRequest.Build(this, "MyJobs/List.ashx")
                .addParam("Title", keyword)
                .addParam("V1", category1)
                .addParam("V2", category2)
                .addParam("BegTime", beginTime)
                .addParam("EndTime", endTime)
                .addParam("Pages", "" + currentPage)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<Schedule> schedules = response.resultsToList(Schedule.class);
                            for (Schedule one : schedules) {
                                // The first ten characters of BegTime are the group key, so
                                // BegTime must be at least ten characters long. Rows with a known
                                // key join that group in arrival order, and a new key appends a
                                // group at the end, even on a later page. Example: page 1 keys
                                // A,A,B give [A:2, B:1]; page 2 keys B,C then give [A:2, B:2,
                                // C:1].
                                String date = one.BegTime.substring(0, 10);
                                int groupPos = groupDates.indexOf(date);
                                if (groupPos < 0) {
                                    groupDates.add(date);
                                    List<Schedule> list = new ArrayList<Schedule>();
                                    list.add(one);
                                    groupedSchedules.add(list);
                                } else {
                                    groupedSchedules.get(groupPos).add(one);
                                }
                            }

                            adapter.notifyDataSetChanged();
                            // Expands every group, including groups from earlier pages, so rows
                            // show without a tap; group taps are consumed in onGroupClick, so
                            // groups stay open.
                            for (int i = 0; i < groupDates.size(); i++) {
                                listView.expandGroup(i);
                            }

                            // Example: with pageSize 10, a page of 10 rows enables load-more and
                            // returns, while 7 rows fall through to the disable at the end.
                            if (schedules.size() >= pageSize) {
                                listView.setPullLoadEnable(true);
                                return;
                            }
                        } else if (response.Status != 1) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            return;
                        }
                        listView.setPullLoadEnable(false);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                        // The page step is undone so the next load-more asks for the same page
                        // again; page 1 is never decremented.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                }).execute();

    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Called once the view fields are bound. It copies the filters into the drawer fragment's
     * initial values, which the fragment shows once its categories arrive. The lists and adapter
     * are created here, so search must not run before this method.
     */
    void initViews() {
        searchFragment = (ScheduleSearchFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
        searchFragment.initialKeyword = keyword;
        searchFragment.initialCategoryId = category1;
        searchFragment.initialSubCategoryId = category2;
        searchFragment.initialBeginTime = beginTime;
        searchFragment.initialEndTime = endTime;

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("搜索结果");

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.search_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                // unlock the right drawer
                drawerLayout.setDrawerLockMode(0, Gravity.RIGHT);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {

            }

            @Override
            public void onDrawerSlide(View view, float v) {
                // The main content is child 0 of the drawer layout. As the drawer slides in, the
                // content moves left by the drawer's width times the slide offset and shrinks
                // about the middle of its right edge.
                View child = drawerLayout.getChildAt(0);
                // Scale runs from 1.0 with the drawer closed to 0.8 fully open; e.g. offset 0.5
                // gives 0.8 + 0.2 × 0.5 = 0.9.
                float scale2 = 0.8f + 0.2f * (1 - v);
                ViewHelper.setTranslationX(child, -view.getMeasuredWidth() * v);
                ViewHelper.setPivotX(child, child.getMeasuredWidth()); // 水平缩放中心点
                ViewHelper.setPivotY(child, child.getMeasuredHeight() / 2); // 竖直缩放中心点
                child.invalidate();
                ViewHelper.setScaleX(child, scale2);
                ViewHelper.setScaleY(child, scale2);
            }

            @Override
            public void onDrawerOpened(View view) {
                // Paired with onDrawerClosed below, which turns interaction back on.
                setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerClosed(View view) {
                setSwipeBackEnable(true);
                // lock the right drawer closed
                drawerLayout.setDrawerLockMode(1, Gravity.RIGHT);
                // Hides any keyboard left open by the form's edit fields.
                hideKeyboard(view);
            }
        });
        // Starts in the same lock mode that onDrawerClosed sets. Only the search button switches it
        // to mode 0.
        drawerLayout.setDrawerLockMode(1, Gravity.RIGHT);

        // Pull-to-refresh is off. Load-more starts off and is enabled only after a full page
        // arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);


        // ExpandableListView init
        groupDates = new ArrayList<String>();
        groupedSchedules = new ArrayList<List<Schedule>>();
        adapter = new ScheduleListAdapter();

        listView.setAdapter(adapter);

        listView.setXListViewListener(new XExpandableListView.XListViewListener() {
            @Override
            public void onRefresh() {
                search();
            }

            @Override
            public void onLoadMore() {
                // Skips while a request is running, so one fetch never advances the page counter
                // twice.
                if (isLoading()) {
                    return;
                }
                currentPage++;
                searchSchedules();
            }
        });
        listView.setOnHeaderUpdateListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this, false);
        currentPage=1;
        searchSchedules();

    }

    @Override
    public View getPinnedHeader() {
        // The pinned header reuses the group row layout, whose root is a TextView;
        // updatePinnedHeader relies on that.
        View view = getLayoutInflater().inflate(R.layout.group_schedule_list, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void updatePinnedHeader(View view, int firstVisibleGroupPos) {
        LogUtil.d("updatePinnedHeader firstVisibleGroupPos:" + firstVisibleGroupPos);
        /** 函数功能是滚动时更新title的内容,判断title是否隐藏 **/
        if (firstVisibleGroupPos < 0) {
            // No more headers
            view.setVisibility(View.GONE);
            return;
        }
        // A null group means there are no groups; the header then keeps its current visibility and
        // text.
        String firstVisibleGroup = (String) adapter.getGroup(firstVisibleGroupPos);

        if (firstVisibleGroup != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        /** 赋值 **/
        ((TextView) view).setText(firstVisibleGroup);
    }

    @Override
    public void onBackPressed() {

        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void search(String... params) {

        // Only a five-value call replaces the filters, all at once, in the order keyword,
        // category, sub-category, begin, end. Calls with no arguments reuse the current filters.
        if (params != null && params.length == 5) {
            keyword = params[0];
            category1 = params[1];
            category2 = params[2];
            beginTime = params[3];
            endTime = params[4];
        }

        // Clears both parallel lists together and notifies before fetching, so old results vanish
        // at once and page 1 starts from empty groups.
        groupDates.clear();
        groupedSchedules.clear();
        adapter.notifyDataSetChanged();

        currentPage = 1;
        searchSchedules();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Consumes group clicks so the groups, which are expanded after each fetch, can't be
        // collapsed.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Opens the detail screen with the tapped schedule as the "scheduleItem" extra; its result
        // comes back through handleActivityResult.
        Schedule one = (Schedule) adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(this, ScheduleDetailActivity_.class);
        intent.putExtra("scheduleItem", one);
        startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
        return true;
    }

    /**
     * schedule list adapter
     */
    class ScheduleListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            // Returns null while there are no groups, e.g. right after search clears them.
            if (groupedSchedules == null || groupedSchedules.isEmpty()) {
                return null;
            }
            return groupedSchedules.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            Schedule schedule = (Schedule) getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = LinearLayout.inflate(ScheduleSearchActivity.this, R.layout.item_schedule_list6,
                        null);
            }

            ImageView argument = (ImageView) ViewFinder.find(convertView, R.id.icon);

            TextView text11 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text12 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text4);


            // Shows characters 11 to 15 of each time (the end index 16 is exclusive), so both
            // times must be at least 16 characters long.
            text11.setText(schedule.BegTime.substring(11, 16));
            text12.setText(schedule.EndTime.substring(11, 16));
            text2.setText(schedule.Title);
            text3.setText(schedule.Des);

            // Picks the icon from V1: "1" and "2" each get their own icon, and any other value,
            // including null, gets the third.
            if ("1".equals(schedule.V1)) {
                argument.setImageResource(R.mipmap.private_schedule);
            } else if ("2".equals(schedule.V1)) {
                argument.setImageResource(R.mipmap.public_schedules);
            } else {
                argument.setImageResource(R.mipmap.collaborative_schedule);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // groupedSchedules holds one list per entry of groupDates in the same order, so a
            // single group position indexes both.
            return groupedSchedules.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupDates == null || groupDates.isEmpty()) {
                return null;
            }
            return groupDates.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupDates.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The group layout's root is a TextView, which the cast below relies on.
                convertView = LinearLayout.inflate(ScheduleSearchActivity.this, R.layout.group_schedule_list,
                        null);
            }
            ((TextView) convertView).setText((String) getGroup(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}
