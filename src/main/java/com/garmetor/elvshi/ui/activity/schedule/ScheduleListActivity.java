/*
 * Shows a month calendar grid with one cell per day, marks the days that have schedules, and lists
 * the schedules of the tapped day below it. Each month change rebuilds the shared days list
 * through refreshGrid and fillDays, which start an asynchronous server request. Its callback
 * resets every day's events and adds the server schedules. Then showMarks appends the device
 * calendar's events when READ_CALENDAR is granted and redraws both adapters, which read the
 * activity's fields directly. The add, search and detail screens are all started with request code
 * 1, so an OK result reloads the server schedules.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Day;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;
import com.garmetor.elvshi.ui.view.FixedGridView;
import com.garmetor.elvshi.ui.view.TouchLinearLayout;
import com.nineoldandroids.view.ViewHelper;
import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleListActivity extends BaseActivity implements ScheduleSearchHost, TouchLinearLayout.TouchListener{

    /**
     * These view fields are assigned by the subclass's onViewChanged after setContentView, before
     * initViews runs, and are null until then.
     */
    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView searchButton;
    TextView monthTitle;
    TouchLinearLayout topLayout;
    FixedGridView dayGrid;
    ListView scheduleList;
    DrawerLayout drawerLayout;
    /**
     * Looked up in initViews. Its keywordEdit is used to hide the keyboard when the drawer closes.
     */
    ScheduleSearchFragment rightMenu;
    /**
     * Only previousMonth and nextMonth move this. Its Calendar.MONTH is 0-based, so callers add 1
     * for the server request and for isShownMonth.
     */
    private Calendar currentMonth;  // 当前显示的年月
    /**
     * Fixed when initViews runs. fillDays compares each cell against this exact instant.
     */
    private Calendar todayCalendar; // 今天用于与显示的年月比较
    /**
     * Shared by DayGridAdapter and the asynchronous loaders. refreshGrid clears and refills it on
     * every month change.
     */
    private List<Day> days;         // 存放一个月的阳历，阴历
    private DayGridAdapter dayAdapter;
    private ScheduleListAdapter listAdapter;
    /**
     * Points at selectedDay.events. Reloads set events to null before refilling, which is why
     * showMarks reassigns this field.
     */
    private List<Schedule> selectedSchedules;   // 当前选择的日程列表
    private Day selectedDay;                    // 当前选择的日子

    /**
     * month is 1-based. The response can arrive after the user has moved to another month, so both
     * callbacks first check isShownMonth and drop the result, because days then holds another
     * month's cells. Status 0 refills the days and status 1 means no schedules. Any other status
     * leaves events as they were before showMarks runs.
     */
    private void loadSchedules(final int year, final int month) {
        AppRequest request = new AppRequest.Build(this, "MyJobs/List.ashx")
            .addParam("year", year + "")
            .addParam("month", month + "")
            .create();

        new HttpFormFuture.Builder(this)
            .setData(request)
            .setListener(new AgnettyFutureListener() {
                @Override
                public void onComplete(AgnettyResult agnettyResult) {
                    if (!isShownMonth(year, month)) {
                        return;
                    }
                    AppResponse res = (AppResponse) agnettyResult.getAttach();
                    if (res.Status == 0) {
                        List<Schedule> list = res.resultsToList(Schedule.class);
                        // Every cell is reset before matching, including blank padding cells, so
                        // reloading after an edit starts from empty.
                        for (Day day : days) {
                            day.events = null;  // 清除旧数据
                            // Each server item is tested against each day, so one item can be
                            // added to several cells.
                            for (Schedule item : list) {
                                if (item.inSchedule(year, month, day)) {
                                    day.addSchedule(item);
                                }
                            }
                        }
                    } else if (res.Status == 1) {
                        for (Day day : days) {
                            day.events = null;  // 表示没有日程数据
                        }
                    }

                    // Runs for every status, so device events and the redraw happen even when the
                    // server list is empty.
                    showMarks(year, month);
                }

                @Override
                public void onStart(AgnettyResult agnettyResult) {
                }

                @Override
                public void onException(AgnettyResult agnettyResult) {
                    // A failed request clears the server events but still shows device events,
                    // then reports the failure in a Snackbar.
                    if (!isShownMonth(year, month)) {
                        return;
                    }
                    for (Day day : days) {
                        day.events = null;
                    }
                    showMarks(year, month);
                    Snackbar.make(topLayout, "日程加载失败", Snackbar.LENGTH_LONG).show();
                }
            })
            .execute();
    }

    /**
     * Adds the device's events to the days, redraws the grid and, while the selected day is still
     * shown, its schedule list.
     */
    private void showMarks(int year, int month) {
        // loadCalendarEvents only appends, so it relies on the callers having reset events first.
        loadCalendarEvents(year, month);
        dayAdapter.notifyDataSetChanged();
        // days.contains skips a selection left over from a month that is no longer shown. Only a
        // day still in the grid repoints the list at its refreshed events.
        if (selectedDay != null && days.contains(selectedDay)) {
            selectedSchedules = selectedDay.events;
            listAdapter.notifyDataSetChanged();
        }
    }

    private boolean isShownMonth(int year, int month) {
        // month is 1-based and Calendar.MONTH is 0-based, hence the +1. A currentMonth in May has
        // MONTH 4 and matches month 5.
        return year == currentMonth.get(Calendar.YEAR) && month == currentMonth.get(Calendar.MONTH) + 1;
    }

    /**
     * 填充阴历，阳历一个月的日子
     */
    private void fillDays(final int year, final int month, Calendar today) {
        // Copying today's time of day keeps the time fields equal to today's, so the cell for
        // today's date compares exactly equal to it.
        Calendar c = Calendar.getInstance();
        c.setTime(today.getTime());

        c.set(year, month, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so prevDays-1 blank cells put the 1st
        // under its weekday. A month starting on Wednesday (4) gets three blanks.
        int prevDays = c.get(Calendar.DAY_OF_WEEK);
        for (int i=1; i<prevDays; i++) {
            Day day = new Day();
            days.add(day);
        }

        // 本月天数
        c.add(Calendar.MONTH, 1);
        // With lenient fields, day 0 of the next month is the last day of this month, which gives
        // both the month length and its weekday. A 30-day month ending on Thursday gives monthDays
        // 30 and nextDays 5.
        c.set(Calendar.DAY_OF_MONTH, 0);
        int monthDays = c.get(Calendar.DAY_OF_MONTH);
        int nextDays = c.get(Calendar.DAY_OF_WEEK);

        // Year and month already point at this month after the step above. They are set again
        // before walking the days.
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        for (int i=1; i<=monthDays; i++) {
            c.set(Calendar.DAY_OF_MONTH, i);
            // c.compareTo(today) is negative for days before today, 0 for today and positive for
            // later days.
            Day day = new Day(c, c.compareTo(today));
            days.add(day);
        }

        // 下个月的几天
        for (int i=nextDays; i<7; i++) {
            Day day = new Day();
            days.add(day);
        }

        // 加载日程
        loadSchedules(year, month+1);
    }

    /**
     * 读取手机系统日程
     */
    private void loadCalendarEvents(final int year, final int month) {
        // month is 1-based here. Without READ_CALENDAR nothing is added; permissionCallback
        // rebuilds the grid once the permission is granted.
        if (!PermissionHelper.hasPermission(Manifest.permission.READ_CALENDAR)) {
            return;
        }

        // The loop below reads these columns by index, from 0 for the calendar id to 6 for the
        // display color, so their order must stay in step.
        String[] projection = new String[]{
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.DISPLAY_COLOR,
        };

        Calendar c = Calendar.getInstance();

        // 筛选当前月份
        c.set(year, month - 1, 1, 0, 0, 0);
        // Clearing milliseconds makes the range start exactly at local midnight of the 1st. After
        // the add below, c marks the start of the next month.
        c.set(Calendar.MILLISECOND, 0);
        Long begTime = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);

        // 与本月有交集且未删除的日程
        String selection = "((" + CalendarContract.Events.DTSTART + "<?)"
            + " AND (" + CalendarContract.Events.DTEND + ">?)" + " AND ("
            + CalendarContract.Events.DELETED + "=0))";

        // The first ? (DTSTART<) takes the next month's start and the second (DTEND>) takes this
        // month's start. An event is therefore kept when it overlaps the month at all, such as one
        // running from the previous month's last evening into the 1st.
        String[] selectionArgs = new String[]{Long.valueOf(c.getTimeInMillis()).toString(),
            begTime.toString()};

        Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, selection,
            selectionArgs, CalendarContract.Events.DTSTART + " ASC");
        if (cursor == null)
            return;

        // moveToFirst plus a loop bounded by getCount reads each row once. An empty cursor skips
        // the loop.
        cursor.moveToFirst();
        int count = cursor.getCount();

        List<Schedule> list = new ArrayList<Schedule>();
        for (int i = 0; i < count; i++) {
            Schedule item = new Schedule();
            item.CalendarId = cursor.getLong(0);
            item.Title = cursor.getString(1);
            item.Des = cursor.getString(2);
            // AllDay is read before the times because it picks the formatter. The provider stores
            // all-day events at UTC midnight, so formatting them in UTC keeps them on their own
            // date instead of shifting them by the local offset.
            item.AllDay = cursor.getInt(5);
            item.BegTime = item.AllDay != 0 ? formatUtcDateTime(cursor.getLong(3)) : formatDateTime(cursor.getLong(3));
            item.EndTime = item.AllDay != 0 ? formatUtcDateTime(cursor.getLong(4)) : formatDateTime(cursor.getLong(4));
            item.displayColor = cursor.getInt(6);

            cursor.moveToNext();
            list.add(item);
        }
        cursor.close();

        // Appends device events after any server items already in each day; nothing is cleared
        // here.
        for (Day day : days) {
            for (Schedule item : list) {
                if (item.inSchedule(year, month, day)) {
                    day.addSchedule(item);
                }
            }
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) v.getContext()
            .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the given view's window token; here that view is the drawer's keyword field.
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Rebuilds the grid for currentMonth: it updates the heading, regenerates days (which also
     * starts loadSchedules) and picks the cell to select.
     */
    private void refreshGrid() {
        int year = currentMonth.get(Calendar.YEAR);
        int month = currentMonth.get(Calendar.MONTH);
        monthTitle.setText(year + "年" + (month+1) + "月");

        days.clear();
        fillDays(year, month, todayCalendar);
        dayAdapter.notifyDataSetChanged();

        // Selects today's cell if it is in this month, otherwise the 1st. The index of day 1 is
        // kept until a cell with compare 0 appears, which ends the loop. Cells with day 0 pass
        // neither test.
        int today = 0;
        for (int i=0; i<days.size(); i++) {
            Day day = days.get(i);
            if (day.day>0 && day.compare==0) {
                today = i;
                break;
            }
            if (day.day==1) {
                today = i;
            }
        }
        dayGrid.setSelectedPosition(today);
    }

    @Override
    public void previousMonth() {
        // Calendar.add rolls the year, so moving back from January shows December of the previous
        // year.
        currentMonth.add(Calendar.MONTH, -1);
        refreshGrid();
    }

    @Override
    public void nextMonth() {
        currentMonth.add(Calendar.MONTH, 1);
        refreshGrid();
    }

    @Override
    public void search(String ... keywords) {
        // keywords must hold at least five values, in the order Title, V1, V2, BegTime, EndTime.
        // Fewer values throw ArrayIndexOutOfBoundsException.
        Intent intent = new Intent(this, ScheduleSearchActivity_.class);
        intent.putExtra("Title", keywords[0]);
        intent.putExtra("V1", keywords[1]);
        intent.putExtra("V2", keywords[2]);
        intent.putExtra("BegTime", keywords[3]);
        intent.putExtra("EndTime", keywords[4]);
        startActivityForResult(intent, 1);
    }

    void onPreviousClick(View v) {
        previousMonth();
    }

    void onNextClick(View v) {
        nextMonth();
    }

    void openScheduleDetail(Schedule item) {
        // Only items with CalendarId 0 open the detail screen. Device events carry their provider
        // calendar id, so tapping them does nothing.
        if (item.CalendarId == 0) {
            Intent intent = new Intent(this, ScheduleDetailActivity_.class);
            intent.putExtra("scheduleItem", item);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    void handleActivityResult(int resultCode, Intent data) {
        // Reached through the subclass's onActivityResult for request code 1. It reloads only the
        // shown month's server schedules and keeps the current grid.
        if (resultCode == Activity.RESULT_OK) {
            loadSchedules(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH)+1);
        }
    }

    void initViews() {
        // 标题行
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("日历");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleListActivity.this, ScheduleAddActivity_.class);
                startActivityForResult(intent, 1);
            }
        });
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setText("");
        searchButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_normal, 0, 0, 0);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                // Lock mode 0 is LOCK_MODE_UNLOCKED and 5 is Gravity.RIGHT, so the opened drawer
                // can be swiped closed.
                drawerLayout.setDrawerLockMode(0, 5);
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                View mContent = drawerLayout.getChildAt(0);
                float scale = 1 - v;
                // v is the slide offset, from 0 when closed to 1 when open. The content moves left
                // by the drawer's width times v and shrinks toward 0.8 about the middle of its
                // right edge. For example, v 0.5 gives a scale of 0.9.
                float rightScale = 0.8f + scale * 0.2f;

                ViewHelper.setTranslationX(mContent, -view.getMeasuredWidth() * v);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is off while the drawer is open, so horizontal swipes act on the
                // drawer alone.
                ScheduleListActivity.this.setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                ScheduleListActivity.this.setSwipeBackEnable(true);
                // Lock mode 1 is LOCK_MODE_LOCKED_CLOSED, which restores the locked state that
                // only the search button lifts.
                drawerLayout.setDrawerLockMode(1, 5);
                hideKeyboard(rightMenu.keywordEdit);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        drawerLayout.setDrawerLockMode(1, 5);

        // Only the year and month of these calendars are used for the heading; the time of day
        // comes along from getInstance.
        currentMonth = Calendar.getInstance();  // 当前月
        Date todayDate = new Date();                            // 今天
        todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(todayDate);

        rightMenu = (ScheduleSearchFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
        int year = currentMonth.get(Calendar.YEAR);
        int month = currentMonth.get(Calendar.MONTH);
        monthTitle.setText(year + "年" + (month+1) + "月");
        days = new ArrayList<Day>();
        dayAdapter = new DayGridAdapter();
        listAdapter = new ScheduleListAdapter();
        dayGrid.setAdapter(dayAdapter);
        scheduleList.setAdapter(listAdapter);
        dayGrid.setOnDayClickListener(new FixedGridView.OnDayClickListener() {
            @Override
            public void onDayClick(FixedGridView parent, View view, int position, long id, Day day) {
                selectedDay = day;
                // The list is pointed at the tapped day's own events list, so a later reload has
                // to repoint it, as showMarks does.
                selectedSchedules = day.events;
                listAdapter.notifyDataSetChanged();
            }
        });
        refreshGrid();
        topLayout.setFocusable(true);
        topLayout.setClickable(true);
        topLayout.setTouchListener(this);
        requestCalendarPermission();
    }

    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            // A grant rebuilds the whole grid. That reloads the server schedules and then, through
            // showMarks, the device events that were skipped without the permission. A denial
            // changes nothing.
            refreshGrid();
        }
        @Override
        public void onDenied() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here because the subclass sets the content view, and with it initViews and
        // requestCalendarPermission, only after this returns.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void requestCalendarPermission() {
        // Does nothing when READ_CALENDAR is already granted. If a rationale should be shown, the
        // request waits for the OK action of an indefinite Snackbar; otherwise the permission is
        // requested at once.
        if (!PermissionHelper.hasPermission(Manifest.permission.READ_CALENDAR)) {
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_CALENDAR)) {
                Snackbar.make(topLayout, "开启读取日历权限，可以在日程中查看更多信息。", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.requestPermission(ScheduleListActivity.this, Manifest.permission.READ_CALENDAR, permissionCallback);
                    }
                }).show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.READ_CALENDAR, permissionCallback);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 5 is Gravity.RIGHT. Back first closes an open search drawer and only otherwise leaves
        // the activity.
        if (drawerLayout.isDrawerOpen(5)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * getItemViewType puts each cell into one of four view types, so a recycled convertView always
     * comes from the same layout and only needs its texts and icon set.
     */
    class DayGridAdapter extends BaseAdapter {

        @Override
        public int getCount()
        {
            return days.size();
        }

        @Override
        public Object getItem(int position)
        {
            return days.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        public static final int TYPE_EMPTY = 0;
        public static final int TYPE_PREV_MONTH = 1;
        public static final int TYPE_DAY = 2;
        public static final int TYPE_NEXT_MONTH = 3;
        public static final int TYPE_COUNT = 4;

        @Override
        public int getItemViewType(int position) {
            Day day = days.get(position);
            // The order of checks decides the type. Day 0 is a blank cell, then a negative compare
            // (before today) comes first. Next are week values 2 to 6, and everything else,
            // including weeks 1 and 7, becomes TYPE_NEXT_MONTH.
            if (day.day == 0)
                return TYPE_EMPTY;
            if (day.compare < 0)
                return TYPE_PREV_MONTH;
            if (day.week > 1 && day.week < 7)
                return TYPE_DAY;
            return TYPE_NEXT_MONTH;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Day day = days.get(position);
            switch (type) {
                case TYPE_DAY:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list2, null);
                    break;
                case TYPE_PREV_MONTH:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list1, null);
                    break;
                case TYPE_NEXT_MONTH:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list3, null);
                    break;
                default:
                    // Blank cells get a plain white View instead of a layout, and the second
                    // switch leaves them untouched.
                    if (convertView == null) {
                        convertView = new View(ScheduleListActivity.this);
                        convertView.setBackgroundResource(R.color.common_color_white);
                    }
                    break;
            }

            switch (type) {
                case TYPE_DAY:
                case TYPE_PREV_MONTH:
                case TYPE_NEXT_MONTH:
                    TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
                    TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
                    ImageView icon = (ImageView) ViewFinder.find(convertView, R.id.icon);
                    text1.setText("" + day.day);
                    text2.setText(day.luli);
                    // The marker shows whenever events is non-null. loadSchedules resets events to
                    // null, so the marker reflects whether anything was added after the last
                    // reset.
                    icon.setVisibility(day.events==null ? View.GONE : View.VISIBLE);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Lists selectedSchedules in three layouts: server items (CalendarId 0), timed device events
     * and all-day device events. A null selectedSchedules gives an empty list.
     */
    class ScheduleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return selectedSchedules==null ? 0 : selectedSchedules.size();
        }

        @Override
        public Object getItem(int position) {
            return selectedSchedules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public static final int TYPE_APP = 0;
        public static final int TYPE_SYS_TIME = 1;
        public static final int TYPE_SYS_ALLDAY = 2;
        public static final int TYPE_COUNT = 3;

        @Override
        public int getItemViewType(int position) {
            Schedule item = (Schedule) getItem(position);
            // CalendarId is checked before AllDay, so a server item uses the app layout whatever
            // its AllDay value.
            if (item.CalendarId == 0)
                return TYPE_APP;
            else if (item.AllDay == 0)
                return TYPE_SYS_TIME;
            return TYPE_SYS_ALLDAY;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Schedule item = (Schedule) getItem(position);
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_APP:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list6, null);
                    ImageView icon = (ImageView) ViewFinder.find(convertView, R.id.icon);
                    TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
                    TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
                    TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
                    TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
                    // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are HH:mm, so a time ending in
                    // 09:30:00 shows 09:30.
                    text1.setText(item.BegTime.substring(11, 16));
                    text2.setText(item.EndTime.substring(11, 16));
                    text3.setText(item.Title);
                    text4.setText(item.Des);
                    // V1 "1" and "2" pick the private and public icons. Any other value, including
                    // null, gets the collaborative icon.
                    icon.setImageResource(
                        "1".equals(item.V1) ? R.mipmap.private_schedule :
                            "2".equals(item.V1) ? R.mipmap.public_schedules :
                                R.mipmap.collaborative_schedule);
                    // Returns early, so server items keep their layout's own background instead of
                    // the tint below.
                    return convertView;

                case TYPE_SYS_TIME:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list7, null);
                    text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
                    text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
                    text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
                    text1.setText(item.BegTime.substring(11, 16));
                    text2.setText(item.EndTime.substring(11, 16));
                    text3.setText(item.Title);
                    break;

                case TYPE_SYS_ALLDAY:
                    if (convertView == null) convertView = LinearLayout.inflate(ScheduleListActivity.this, R.layout.item_schedule_list8, null);
                    text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
                    text3.setText(item.Title);
                    break;

                default:
                    return convertView;
            }
            // Masks the alpha byte with 0x33 and keeps the RGB, which turns the event's color into
            // a faint tint; 0xFF2196F3 becomes 0x332196F3.
            convertView.setBackgroundColor(item.displayColor & 0x33FFFFFF);
            return convertView;
        }
    }

    static public String formatDateTime(long time) {
        // Produces the "yyyy-MM-dd HH:mm:ss" pattern whose HH:mm part the list slices out. Used
        // for timed device events.
        return DateUtil.format(new Date(time), "yyyy-MM-dd HH:mm:ss");
    }

    private static String formatUtcDateTime(long time) {
        // Locale.US keeps the digits ASCII, and UTC keeps an all-day event's UTC midnight on its
        // own calendar date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }
}
