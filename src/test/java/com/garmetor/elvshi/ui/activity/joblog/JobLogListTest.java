package com.garmetor.elvshi.ui.activity.joblog;

import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job logs: grouped by the day they were added or worked, paged, filtered from the drawer; the
 * add button and a row open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class JobLogListTest {

    @Test
    public void logsGroupByTheChosenDayPageAndFilterThroughTheDrawer() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        for (int i = 1; i <= 11; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("CustName", "日志测试客户");
            row.addProperty("ColsName", "客户服务");
            row.addProperty("ColsName2", "电话咨询");
            row.addProperty("BegTime", (i <= 6 ? "2022-08-01" : "2022-09-01") + " 10:00");
            row.addProperty("AddTime", (i % 2 == 0 ? "2022-10-02" : "2022-10-01") + " 08:00:" + (10 + i));
            row.addProperty("LongTime", 65);
            row.addProperty("OpenStat", 1);
            row.addProperty("Des", "日志" + i);
            row.addProperty("Uid", 1);
            server.table("Gzrz").insert(row);
        }
        JobLogListActivity_ screen = Robolectric.buildActivity(JobLogListActivity_.class).setup().get();
        ExpandableListView list = screen.findViewById(android.R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() > 0);

        screen.findViewById(R.id.base_right_txt).performClick();
        ((EditText) screen.findViewById(R.id.khmc)).setText("日志测试");
        ((EditText) screen.findViewById(R.id.kssj)).setText("2022-08-01");
        screen.rightMenu.getView().findViewById(R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() == 2 && "2022-10-02".equals(adapter.getGroup(0)));
        assertEquals(5, adapter.getChildrenCount(0));
        assertEquals(5, adapter.getChildrenCount(1));
        JobLog first = (JobLog) adapter.getChild(0, 0);
        assertEquals("日志10", first.Des);
        TextView hours = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.text6);
        assertEquals("工作时长：1:5", hours.getText().toString());
        TextView client = adapter.getChildView(0, 0, false, null, list).findViewById(R.id.text3);
        assertEquals("客户：日志测试客户", client.getText().toString());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> !screen.isLoading() && adapter.getChildrenCount(1) == 6);

        // By the work day; the end date leaves out September.
        ((EditText) screen.findViewById(R.id.jssj)).setText("2022-08-31");
        screen.rightMenu.getView().findViewById(R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() == 2 && adapter.getChildrenCount(1) == 3);
        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() == 1 && "2022-08-01".equals(adapter.getGroup(0)));
        assertEquals(6, adapter.getChildrenCount(0));

        // A log opens its detail, the add icon the form; an OK from either reloads.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(JobLogDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(((JobLog) adapter.getChild(0, 0)).ID, ((JobLog) detail.getSerializableExtra("joblogItem")).ID);
        screen.findViewById(R.id.base_right_btn).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(JobLogAddActivity_.class.getName(), add.intent.getComponent().getClassName());
        server.table("Gzrz").delete(((JobLog) adapter.getChild(0, 0)).ID);
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 5);

        // A typed case number finds the logs of that case.
        ((EditText) screen.findViewById(R.id.ajbh)).setText("京0105民初1234");
        ((EditText) screen.findViewById(R.id.khmc)).setText("");
        ((EditText) screen.findViewById(R.id.kssj)).setText("");
        ((EditText) screen.findViewById(R.id.jssj)).setText("");
        screen.rightMenu.getView().findViewById(R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && adapter.getGroupCount() > 0
                && "(2024)京0105民初1234号".equals(((JobLog) adapter.getChild(0, 0)).CaseIDTxt));
        for (JsonObject row : server.table("Gzrz").filter(r -> Table.str(r, "CustName").equals("日志测试客户"))) {
            server.table("Gzrz").delete(row.get("ID"));
        }
    }
}
