package com.garmetor.elvshi.ui.activity.schedule;

import static com.garmetor.elvshi.TestSupport.click;
import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.nextForResult;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.SelectLocationActivity_;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;
import com.garmetor.elvshi.ui.view.FixedGridView;
import com.garmetor.elvshi.util.LunarDateFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Schedules: the month calendar with lunar labels, server and device events, the search, the
 * add/edit form and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    private FirmServer server;
    private Application app;
    /** The 15th of the month the calendar opens on, "yyyy-MM-dd". */
    private String day15;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        TestSupport.loginAs("13800000001");
        Calendar now = Calendar.getInstance();
        day15 = String.format(Locale.ROOT, "%d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    /** A schedule of the signed-in user stored on the server. */
    private JsonObject schedule(String title, String beg, String end, String v1) {
        JsonObject row = new JsonObject();
        row.addProperty("Uid", 1);
        row.addProperty("Title", title);
        row.addProperty("V1", v1);
        row.addProperty("V2", v1 + "1");
        row.addProperty("V1Txt", "个人事务");
        row.addProperty("BegTime", beg);
        row.addProperty("EndTime", end);
        row.addProperty("OpenStat", 0);
        row.addProperty("UsersList", "");
        row.addProperty("CaseId", "1");
        row.addProperty("Des", title + "的描述");
        return server.table("Rc").insert(row);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The cell of the day of the month in the calendar's grid. */
    private static View cell(FixedGridView grid, int day) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView number = grid.getChildAt(i).findViewById(R.id.text1);
            if (number != null && number.getText().toString().equals(String.valueOf(day))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The device's calendar: events whose span meets the queried window. */
    public static class DeviceCalendar extends ContentProvider {
        static long start;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (start < Long.parseLong(args[0]) && start + 3600000 > Long.parseLong(args[1])) {
                cursor.addRow(new Object[]{7L, "律协讲座", "", start, start + 3600000, 0, 0xFF3366CC});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void lunarLabelsAreTheLunarDayOrTheMonthOnItsFirstDay() {
        LunarDateFormatter formatter = new LunarDateFormatter();
        assertEquals("正月", formatter.format(new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime()));
        assertEquals("十五", formatter.format(new GregorianCalendar(2024, Calendar.FEBRUARY, 24).getTime()));
        assertEquals("初五", formatter.format(new GregorianCalendar(2024, Calendar.JUNE, 10).getTime()));
        assertEquals("廿九", formatter.format(new GregorianCalendar(2024, Calendar.FEBRUARY, 8).getTime()));
        assertEquals("闰二月", formatter.format(new GregorianCalendar(2023, Calendar.MARCH, 22).getTime()));
        assertEquals("腊月", formatter.format(new GregorianCalendar(2024, Calendar.JANUARY, 11).getTime()));
    }

    @Test
    public void monthCalendarMarksTheDaysWithSchedulesAndDeviceEventsAndMovesByMonth() {
        JsonObject mine = schedule("月历会见", day15 + " 09:00", day15 + " 10:30", "1");
        Calendar event = Calendar.getInstance();
        event.set(Calendar.DAY_OF_MONTH, 20);
        event.set(Calendar.HOUR_OF_DAY, 14);
        DeviceCalendar.start = event.getTimeInMillis();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);

        ScheduleListActivity_ screen = Robolectric.buildActivity(ScheduleListActivity_.class).setup().get();
        FixedGridView grid = screen.findViewById(R.id.grid);
        waitFor(() -> cell(grid, 15).findViewById(R.id.icon).getVisibility() == View.VISIBLE);
        Calendar now = Calendar.getInstance();
        String month = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
        assertEquals(month, text(screen, R.id.title));
        Calendar the15th = Calendar.getInstance();
        the15th.set(Calendar.DAY_OF_MONTH, 15);
        assertEquals(new LunarDateFormatter().format(the15th.getTime()),
                ((TextView) cell(grid, 15).findViewById(R.id.text2)).getText().toString());
        assertEquals(View.GONE, cell(grid, 16).findViewById(R.id.icon).getVisibility());
        // No calendar permission yet: the device's event is not there; granting it brings it in.
        assertEquals(View.GONE, cell(grid, 20).findViewById(R.id.icon).getVisibility());
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        screen.onRequestPermissionsResult(code, new String[]{Manifest.permission.READ_CALENDAR},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(screen).clearNextStartedActivities();
        waitFor(() -> cell(grid, 20).findViewById(R.id.icon).getVisibility() == View.VISIBLE);

        // The tapped day lists its schedules; an app schedule opens its detail, a device event nothing.
        ListView list = screen.findViewById(R.id.list);
        cell(grid, 20).performClick();
        assertEquals("律协讲座", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text3)).getText());
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        cell(grid, 15).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("09:00", ((TextView) row.findViewById(R.id.text1)).getText());
        assertEquals("月历会见", ((TextView) row.findViewById(R.id.text3)).getText());
        shadowOf(list).performItemClick(0);
        Intent detail = nextForResult(screen).intent;
        assertEquals(ScheduleDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine.get("ID").getAsInt(), ((Schedule) detail.getSerializableExtra("scheduleItem")).ID);

        // The buttons and a swipe on the top part move the month.
        click(screen, R.id.next);
        assertFalse(month.equals(text(screen, R.id.title)));
        click(screen, R.id.previous);
        assertEquals(month, text(screen, R.id.title));
        View top = screen.findViewById(R.id.topLayout);
        long t = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 60, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 62, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 63, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 64, 0));
        now.add(Calendar.MONTH, 1);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(screen, R.id.title));

        // Add and search: the add icon, and the drawer's search with its fields.
        click(screen, R.id.base_right_btn);
        assertEquals(ScheduleAddActivity_.class.getName(), nextForResult(screen).intent.getComponent().getClassName());
        click(screen, R.id.base_right_txt);
        type(screen, R.id.rcmc, "会见");
        click(screen, android.R.id.button1);
        Intent search = nextForResult(screen).intent;
        assertEquals(ScheduleSearchActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("会见", search.getStringExtra("Title"));
        assertEquals("", search.getStringExtra("V1"));
        server.table("Rc").delete(mine.get("ID"));
    }

    @Test
    public void searchGroupsTheResultsByDayLoadsMoreAndSearchesAgainFromTheDrawer() {
        for (int i = 1; i <= 11; i++) {
            String day = String.format(Locale.ROOT, "2023-05-%02d", i < 6 ? 3 : 9);
            schedule("检索排期" + i, day + " 08:" + (10 + i), day + " 09:00", i == 11 ? "2" : "1");
        }
        Intent intent = new Intent(app, ScheduleSearchActivity_.class).putExtra("Title", "检索排期")
                .putExtra("V1", "").putExtra("V2", "").putExtra("BegTime", "2023-05-01").putExtra("EndTime", "");
        ScheduleSearchActivity_ screen = Robolectric.buildActivity(ScheduleSearchActivity_.class, intent).setup().get();
        ExpandableListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("2023-05-03", list.getExpandableListAdapter().getGroup(0));
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(1));
        // The footer loads the next page, whose row joins its day.
        waitFor(() -> !screen.isLoading());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 6);

        // The drawer's type narrows the search in place; another type drops the sub-type picked before.
        waitFor(() -> screen.searchFragment.categoryEdit.getText().length() == 0
                && screen.searchFragment.keywordEdit.getText().toString().equals("检索排期"));
        click(screen, R.id.rcnx);
        shadowOf(latestDialog()).clickOnItem(0);
        click(screen, R.id.gznb);
        shadowOf(latestDialog()).clickOnItem(0);
        click(screen, R.id.rcnx);
        shadowOf(latestDialog()).clickOnItem(1);
        click(screen, android.R.id.button1);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1);
        Schedule only = (Schedule) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("检索排期11", only.Title);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = nextForResult(screen).intent;
        assertEquals(ScheduleDetailActivity_.class.getName(), detail.getComponent().getClassName());
        for (JsonObject row : server.table("Rc").filter(r -> Table.str(r, "Title").startsWith("检索排期"))) {
            server.table("Rc").delete(row.get("ID"));
        }
    }

    @Test
    public void addFormStoresTheScheduleWhichTheCalendarAndTheSearchThenShow() {
        ScheduleAddActivity_ form = Robolectric.buildActivity(ScheduleAddActivity_.class).setup().get();
        waitFor(() -> text(form, R.id.gznb).length() > 0 && !form.isLoading());
        assertEquals("个人事务", text(form, R.id.rcnx));
        View lawyersRow = (View) form.findViewById(R.id.xtry).getParent().getParent();
        assertEquals(View.GONE, lawyersRow.getVisibility());

        // A collaborative type needs collaborators.
        click(form, R.id.rcnx);
        shadowOf(latestDialog()).clickOnItem(2);
        assertEquals("协同办案", text(form, R.id.gznb));
        assertEquals(View.VISIBLE, lawyersRow.getVisibility());
        type(form, R.id.rcmc, "协同起草答辩状");
        type(form, R.id.rcms, "分工起草答辩状");
        click(form, android.R.id.button1);
        assertEquals("协同人员不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        click(form, R.id.xtry);
        shadowOf(latestDialog()).clickOnItem(1);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("李娜", text(form, R.id.xtry));

        click(form, R.id.kssj);
        AlertDialog picker = latestDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(
                Integer.parseInt(day15.substring(0, 4)), Integer.parseInt(day15.substring(5, 7)) - 1, 15);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setHour(14);
        ((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(30);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(day15 + " 14:30", text(form, R.id.kssj));
        type(form, R.id.jssj, day15 + " 17:00");

        click(form, R.id.xgaj);
        ShadowActivity.IntentForResult pickCase = nextForResult(form);
        assertEquals(SelectCaseActivity_.class.getName(), pickCase.intent.getComponent().getClassName());
        Case picked = new Case();
        picked.ID = "1";
        picked.AyMake = "买卖合同纠纷";
        picked.CaseID = "(2024)京0105民初1234号";
        picked.Title = "北京华远科技有限公司";
        shadowOf(form).receiveResult(pickCase.intent, Activity.RESULT_OK, new Intent().putExtra("caseItem", picked));
        assertEquals("北京华远科技有限公司", text(form, R.id.wtr));
        click(form, R.id.locationIcon);
        ShadowActivity.IntentForResult pickPlace = nextForResult(form);
        assertEquals(SelectLocationActivity_.class.getName(), pickPlace.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(pickPlace.intent, Activity.RESULT_OK, new Intent().putExtra("address", "北京市朝阳区建国路88号"));

        Schedule sent = (Schedule) submit(form).getSerializableExtra("scheduleItem");
        assertEquals("协同起草答辩状", sent.Title);
        JsonObject stored = server.table("Rc").first("Title", "协同起草答辩状");
        assertEquals("2,", Table.str(stored, "UsersList"));
        assertEquals("李娜", Table.str(stored, "UserListTxt"));
        assertEquals("1", Table.str(stored, "CaseId"));
        assertEquals("北京市朝阳区建国路88号", Table.str(stored, "Address"));
        assertEquals("协同事务", Table.str(stored, "V1Txt"));

        // It shows on its day in the calendar and in the search.
        ScheduleListActivity_ month = Robolectric.buildActivity(ScheduleListActivity_.class).setup().get();
        FixedGridView grid = month.findViewById(R.id.grid);
        waitFor(() -> cell(grid, 15).findViewById(R.id.icon).getVisibility() == View.VISIBLE);
        cell(grid, 15).performClick();
        ListView list = month.findViewById(R.id.list);
        assertEquals("协同起草答辩状", ((Schedule) list.getAdapter().getItem(0)).Title);
        Intent search = new Intent(app, ScheduleSearchActivity_.class).putExtra("Title", "协同起草");
        ScheduleSearchActivity_ found = Robolectric.buildActivity(ScheduleSearchActivity_.class, search).setup().get();
        ExpandableListView results = found.findViewById(android.R.id.list);
        waitFor(() -> results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(day15, results.getExpandableListAdapter().getGroup(0));
        // The collaborator sees it too.
        TestSupport.loginAs("13800000002");
        ScheduleSearchActivity_ theirs = Robolectric.buildActivity(ScheduleSearchActivity_.class, search).setup().get();
        ExpandableListView theirResults = theirs.findViewById(android.R.id.list);
        waitFor(() -> theirResults.getExpandableListAdapter().getGroupCount() == 1);
        server.table("Rc").delete(stored.get("ID"));
    }

    @Test
    public void detailShowsTheCaseEditsRoundTripAndDeletes() {
        JsonObject row = schedule("详情会见", "2023-06-01 09:00", "2023-06-01 10:00", "1");
        row.addProperty("V2", "11");
        row.addProperty("V2Txt", "会见当事人");
        row.addProperty("RemindDate", 1440);
        Schedule item = new Gson().fromJson(row, Schedule.class);
        Intent intent = new Intent(app, ScheduleDetailActivity_.class).putExtra("scheduleItem", item);
        ScheduleDetailActivity_ detail = Robolectric.buildActivity(ScheduleDetailActivity_.class, intent).setup().get();
        assertEquals("会见当事人", text(detail, R.id.gznb));
        assertEquals("1 天", text(detail, R.id.tqtx));
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.xtry).getParent().getParent()).getVisibility());
        waitFor(() -> text(detail, R.id.ah).equals("(2024)京0105民初1234号"));
        click(detail, R.id.xgaj);
        assertEquals(CaseDetailActivity_.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Edit: the form opens on the schedule, the stored and returned schedule replaces it.
        click(detail, R.id.base_right_btn);
        ShadowActivity.IntentForResult edit = nextForResult(detail);
        assertEquals(ScheduleAddActivity_.class.getName(), edit.intent.getComponent().getClassName());
        ScheduleAddActivity_ form = Robolectric.buildActivity(ScheduleAddActivity_.class, edit.intent).setup().get();
        waitFor(() -> form.findViewById(R.id.rcnx).getTag() != null && text(form, R.id.gznb).equals("会见当事人")
                && !form.isLoading() && text(form, R.id.ah).length() > 0);
        assertEquals("详情会见", text(form, R.id.rcmc));
        type(form, R.id.rcmc, "详情会见（改期）");
        click(form, android.R.id.button1);
        waitFor(form::isFinishing);
        assertEquals("详情会见（改期）", Table.str(server.table("Rc").find(row.get("ID")), "Title"));
        shadowOf(detail).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("详情会见（改期）", text(detail, R.id.rcmc));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        click(detail, R.id.base_right_txt);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertNull(server.table("Rc").find(row.get("ID")));
    }

    @Test
    public void anEditWithoutCollaboratorsOpensAndTheServerRefusesAnEndBeforeTheStart() {
        JsonObject row = schedule("无协同人员", "2023-07-01 09:00", "2023-07-01 10:00", "1");
        Schedule item = new Gson().fromJson(row, Schedule.class);
        item.UsersList = null;
        Intent intent = new Intent(app, ScheduleAddActivity_.class).putExtra("scheduleItem", item);
        ScheduleAddActivity_ form = Robolectric.buildActivity(ScheduleAddActivity_.class, intent).setup().get();
        waitFor(() -> !form.isLoading() && text(form, R.id.gznb).length() > 0);
        assertEquals("无协同人员", text(form, R.id.rcmc));
        type(form, R.id.jssj, "2023-06-30 09:00");
        click(form, android.R.id.button1);
        waitFor(() -> !form.isLoading());
        assertFalse(form.isFinishing());
        assertEquals("2023-07-01 10:00", Table.str(server.table("Rc").find(row.get("ID")), "EndTime"));
        server.table("Rc").delete(row.get("ID"));
    }
}
