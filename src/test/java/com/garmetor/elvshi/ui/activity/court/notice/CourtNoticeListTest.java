package com.garmetor.elvshi.ui.activity.court.notice;

import static com.garmetor.elvshi.TestSupport.click;
import static com.garmetor.elvshi.TestSupport.nextForResult;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Court notices: the list shows, sorts and filters what the add form stored; held hearings are
 * grey; a row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CourtNoticeListTest {

    /** The drawer's own search button (the first sort tab has the same id). */
    private static void searchFromDrawer(CourtNoticeListActivity_ screen) {
        screen.rightMenu.getView().findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CourtNotice row(ListView list, int position) {
        return (CourtNotice) list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    /** Adds a notice through the form the list's add button opens and hands its result back. */
    private static void addThroughForm(CourtNoticeListActivity_ screen, String stage, String judge, String filed, String hearing) {
        click(screen, R.id.base_right_btn);
        ShadowActivity.IntentForResult add = nextForResult(screen);
        CourtNoticeAddActivity_ form = Robolectric.buildActivity(CourtNoticeAddActivity_.class, add.intent).setup().get();
        type(form, R.id.ssjd, stage);
        type(form, R.id.slfy, "北京市朝阳区人民法院");
        type(form, R.id.zsfg, judge);
        type(form, R.id.larq, filed);
        type(form, R.id.ktsj, hearing);
        Case picked = new Case();
        picked.ID = "1";
        picked.AyMake = "买卖合同纠纷";
        picked.CaseID = "(2024)京0105民初1234号";
        picked.Title = "北京华远科技有限公司";
        form.findViewById(R.id.xgaj).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(form);
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("caseItem", picked));
        click(form, android.R.id.button1);
        waitFor(form::isFinishing);
        shadowOf(screen).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void listShowsSortsAndFiltersWhatTheFormStored() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        CourtNoticeListActivity_ screen = Robolectric.buildActivity(CourtNoticeListActivity_.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> !screen.isLoading() && screen.notices.size() > 0);

        addThroughForm(screen, "提醒一审", "欧阳法官", "2019-12-01", "2020-01-10 09:30");
        addThroughForm(screen, "提醒二审", "欧阳法官", "2019-11-01", "2099-03-01 14:00");
        waitFor(() -> !screen.isLoading() && screen.notices.size() > 1 && "提醒二审".equals(row(list, 0).Title));
        // Sort 1: the latest hearing first; the held one is grey with the black bell.
        int held = screen.notices.indexOf(screen.notices.stream().filter(n -> "提醒一审".equals(n.Title)).findFirst().get());
        TextView heldTitle = list.getAdapter().getView(held + list.getHeaderViewsCount(), null, list).findViewById(R.id.text1);
        assertEquals(ContextCompat.getColor(screen, R.color.common_color_dark_gray), heldTitle.getCurrentTextColor());
        TextView comingTitle = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text1);
        assertEquals(ContextCompat.getColor(screen, R.color.common_color_yellow), comingTitle.getCurrentTextColor());
        assertEquals("委 托 人：北京华远科技有限公司",
                ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text3)).getText());

        // The drawer's judge and hearing dates narrow it to the held one.
        click(screen, R.id.base_right_txt);
        type(screen, R.id.zsfg, "欧阳");
        type(screen, R.id.jdkssj, "2020-01-01");
        type(screen, R.id.jdjssj, "2020-12-31");
        searchFromDrawer(screen);
        waitFor(() -> !screen.isLoading() && screen.notices.size() == 1);
        assertEquals("提醒一审", row(list, 0).Title);
        type(screen, R.id.jdkssj, "");
        type(screen, R.id.jdjssj, "");
        searchFromDrawer(screen);
        waitFor(() -> !screen.isLoading() && screen.notices.size() == 2);

        // Sort 2: the latest filing first; a row opens its detail. A hearing that has passed since
        // it was saved reads as held.
        server.table("Fytx").first("Title", "提醒二审").addProperty("KaiTingDate", "2020-03-01 14:00");
        click(screen, R.id.button2);
        waitFor(() -> !screen.isLoading() && screen.notices.size() == 2 && "提醒一审".equals(row(list, 0).Title));
        assertEquals("1", row(list, 1).IsKT);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent detail = nextForResult(screen).intent;
        assertEquals(CourtNoticeDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(row(list, 0).ID, ((CourtNotice) detail.getSerializableExtra("noticeItem")).ID);
        for (JsonObject stored : server.table("Fytx").filter(r -> Table.str(r, "Title").startsWith("提醒"))) {
            server.table("Fytx").delete(stored.get("ID"));
        }
    }
}
