package com.garmetor.elvshi.ui.activity.notice;

import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Notice;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices: the list from the office grid (no extras) and the detail from a row or from a
 * GongGao push message (a Notice holding only its ID).
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private static Intent detailOf(int id) {
        Notice stub = new Notice();
        stub.ID = id;
        return new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity_.class).putExtra("noticeItem", stub);
    }

    @Test
    public void listPagesTheFirmsNoticesAndOpensOne() {
        TestSupport.loginAs("13800000001");
        Table notices = TestSupport.server().table("Notice");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("Wid", 1);
            row.addProperty("Title", "旧公告" + i);
            row.addProperty("BegTime", String.format("2023-01-%02d", i));
            added.add(notices.insert(row));
        }
        try {
            NoticeListActivity_ list = Robolectric.buildActivity(NoticeListActivity_.class).setup().get();
            XListView listView = list.findViewById(android.R.id.list);
            waitFor(() -> list.adapter.getCount() == 10);
            assertEquals("办公系统升级通知", ((Notice) list.adapter.getItem(0)).Title);
            // a tap on the load-more footer, the list's last row
            listView.getAdapter().getView(listView.getCount() - 1, null, listView).performClick();
            waitFor(() -> list.adapter.getCount() == 13);
            assertEquals("旧公告1", ((Notice) list.adapter.getItem(12)).Title);

            listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
            Intent intent = shadowOf(list).getNextStartedActivity();
            assertEquals(NoticeDetailActivity_.class.getName(), intent.getComponent().getClassName());
            assertEquals(3, ((Notice) intent.getSerializableExtra("noticeItem")).ID);
        } finally {
            for (JsonObject row : added) {
                notices.delete(Table.str(row, "ID"));
            }
        }
    }

    @Test
    public void detailLoadsThePushedNoticeByItsId() {
        TestSupport.loginAs("13800000001");
        NoticeDetailActivity_ detail = Robolectric.buildActivity(NoticeDetailActivity_.class, detailOf(2)).setup().get();
        waitFor(() -> text(detail, R.id.text1).equals("律所年度业务培训"));
        assertEquals("2024-05-06", text(detail, R.id.text2));
        assertEquals("本周五下午二点在三楼会议室举行年度业务培训，主题为《民法典》合同编实务。", text(detail, R.id.text3).trim());
    }
}
