package com.garmetor.elvshi.ui.activity.zhencha;

import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.server.FirmServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Investigation and procuratorate records: each tab lists its records and filters them from its
 * own drawer; the add buttons and rows open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhenChaListTest {

    private static JsonObject record(FirmServer server, String table, String department, String handler) {
        JsonObject row = new JsonObject();
        row.addProperty("CaseId", "2");
        row.addProperty("CaseIdTxt", "(2024)京0105刑初56号");
        row.addProperty("BuMen", department);
        row.addProperty("LxRen", handler);
        row.addProperty("Title", "公安局");
        return server.table(table).insert(row);
    }

    /** Types into the shown drawer and presses its search button. */
    private static void search(ZhenChaListActivity_ screen, String department, String client) {
        View drawer = screen.findViewById(R.id.id_right_menu);
        ((EditText) drawer.findViewById(R.id.bmmc)).setText(department);
        ((EditText) drawer.findViewById(R.id.khmc)).setText(client);
        drawer.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachTabListsAndFiltersItsRecords() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        JsonObject zhenCha = record(server, "Zcjg", "侦查列表测试大队", "侦查员甲");
        JsonObject jianCha = record(server, "Jcjg", "检察列表测试科", "检察员乙");
        ZhenChaListActivity_ screen = Robolectric.buildActivity(ZhenChaListActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView zhenChas = screen.findViewById(android.R.id.list);
        waitFor(() -> !screen.isLoading() && zhenChas.getAdapter().getCount() > 2);

        // The client filter reads the record's case client.
        search(screen, "侦查列表测试", "王强");
        waitFor(() -> !screen.isLoading() && zhenChas.getAdapter().getCount() == zhenChas.getHeaderViewsCount() + 1 + zhenChas.getFooterViewsCount());
        ZhenCha shown = (ZhenCha) zhenChas.getAdapter().getItem(zhenChas.getHeaderViewsCount());
        assertEquals("侦查员甲", shown.LxRen);
        shadowOf(zhenChas).performItemClick(zhenChas.getHeaderViewsCount());
        assertEquals(ZhenChaDetailActivity_.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        search(screen, "侦查列表测试", "华远");
        waitFor(() -> !screen.isLoading() && zhenChas.getAdapter().getCount() == zhenChas.getHeaderViewsCount() + zhenChas.getFooterViewsCount());
        screen.findViewById(R.id.addBtn).performClick();
        assertEquals(ZhenChaAddActivity_.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The second tab brings the procuratorate list with its own drawer.
        ((RadioGroup) screen.findViewById(R.id.tabs)).check(R.id.button2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView jianChas = screen.findViewById(android.R.id.list);
        waitFor(() -> !screen.isLoading() && jianChas.getAdapter().getCount() > 2);
        search(screen, "检察列表测试", "");
        waitFor(() -> !screen.isLoading() && jianChas.getAdapter().getCount() == jianChas.getHeaderViewsCount() + 1 + jianChas.getFooterViewsCount());
        shadowOf(jianChas).performItemClick(jianChas.getHeaderViewsCount());
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(JianChaDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(jianCha.get("ID").getAsInt(), ((JianCha) detail.getSerializableExtra("jianchaItem")).ID);
        server.table("Zcjg").delete(zhenCha.get("ID"));
        server.table("Jcjg").delete(jianCha.get("ID"));
    }
}
