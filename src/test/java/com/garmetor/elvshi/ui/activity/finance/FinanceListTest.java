package com.garmetor.elvshi.ui.activity.finance;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.office.Office_searchLawyerActivity_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The firm's finance list: its case and firm tabs, a firm expense added for a picked lawyer and
 * stored, the filter drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceListTest {

    private static String cell(FinanceListActivity screen, int id) {
        ListView list = screen.findViewById(android.R.id.list);
        return text(screen.adapter.getView(0, null, list), id);
    }

    @Test
    public void firmExpenseAddedFromItsTabIsListedAndFiltered() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        FinanceListActivity_ screen = Robolectric.buildActivity(FinanceListActivity_.class).setup().get();
        assertEquals("律所收支", text(screen, R.id.base_id_title));
        waitFor(() -> !screen.items.isEmpty() && !screen.isLoading());
        for (Finance finance : screen.items) {
            assertFalse(finance.CaseIdTxt.isEmpty());
        }

        screen.findViewById(R.id.button2).performClick();
        waitFor(() -> !screen.items.isEmpty() && !screen.isLoading());
        for (Finance finance : screen.items) {
            assertTrue(finance.CaseId.isEmpty());
        }
        assertEquals(1, screen.addButton.getDrawable().getLevel());
        screen.addButton.performClick();
        Intent add = next(screen);
        FinanceAdd3Activity_ form = Robolectric.buildActivity(FinanceAdd3Activity_.class, add).setup().get();
        Lawyer lawyer = new Lawyer();
        lawyer.ID = 4;
        lawyer.FullName = "陈刚";
        form.findViewById(R.id.szr).performClick();
        Intent search = next(form);
        assertEquals(Office_searchLawyerActivity_.class.getName(), search.getComponent().getClassName());
        shadowOf(form).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("lawyer", lawyer));
        assertEquals("陈刚", text(form, R.id.szr));
        waitFor(() -> text(form, R.id.sznb).length() > 0 && text(form, R.id.zffs).length() > 0);
        form.findViewById(R.id.sznb).performClick();
        pick(1);
        assertEquals("房租水电", text(form, R.id.sznb2));
        form.findViewById(android.R.id.button1).performClick();
        assertTrue(((EditText) form.findViewById(R.id.skje)).getError().toString().endsWith("金额要大于0,且不能为空"));
        type(form, R.id.skje, "1200");
        type(form, R.id.fkbz, "十一月房租");
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, submit(form));
        // The list reloads; a filter sent before that reply is in would get its rows added to the reload's.
        waitFor(() -> !screen.isLoading());
        JsonObject stored = server.table("Finance").first("Make", "十一月房租");
        assertEquals("律所支出-房租水电", Table.str(stored, "ColName"));
        assertEquals("2", Table.str(stored, "FCols"));
        assertEquals("4", Table.str(stored, "SUid"));
        assertEquals("陈刚", Table.str(stored, "UName"));

        // The drawer: payer, category and sub-category find it; another pay method does not.
        screen.findViewById(R.id.base_right_btn).performClick();
        View menu = screen.menuFragment.getView();
        ((EditText) menu.findViewById(R.id.szr)).setText("陈刚");
        pick(menu.findViewById(R.id.nb), 0);
        pick(menu.findViewById(R.id.nb2), 0);
        pick(menu.findViewById(R.id.nb), 2);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.nb2).getVisibility());
        // Another category drops the sub-category of the one before.
        menu.findViewById(R.id.button1).performClick();
        waitFor(() -> screen.items.size() == 1 && !screen.isLoading());
        pick(menu.findViewById(R.id.nb2), 0);
        menu.findViewById(R.id.button1).performClick();
        waitFor(() -> screen.items.size() == 1 && !screen.isLoading());
        assertEquals("收支类别：律所支出-房租水电", cell(screen, R.id.text3));
        assertEquals("支出(元)：1200.0", cell(screen, R.id.text4));
        assertEquals("备注：十一月房租", cell(screen, R.id.text6));
        ListView list = screen.findViewById(android.R.id.list);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = next(screen);
        assertEquals(FinanceDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("十一月房租", ((Finance) detail.getSerializableExtra("financeItem")).Make);

        // The form stored the first pay method (现金); 微信 finds nothing.
        pick(menu.findViewById(R.id.zffs), 3);
        menu.findViewById(R.id.button1).performClick();
        waitFor(() -> !screen.isLoading());
        assertTrue(screen.items.isEmpty());
    }
}
