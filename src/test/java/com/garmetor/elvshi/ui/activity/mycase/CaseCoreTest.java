package com.garmetor.elvshi.ui.activity.mycase;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.rows;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.other.RecordForms.newCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.allcase.AllCaseListActivity_;
import com.garmetor.elvshi.ui.activity.allcase.SelectAllCaseActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseBillActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseCourtActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseFinanceActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseJianchaActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseJobLogActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseLessenActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseOfficialActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseTuiFeiActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseZhenchaActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The case lists with their search drawers, the case pickers, the case detail and its approval.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseCoreTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    @Test
    public void myCasesPageAndFilterThroughTheDrawer() {
        for (int i = 1; i <= 11; i++) {
            newCase(server, "分页案由" + i, 1);
        }
        MyCaseListActivity_ screen = Robolectric.buildActivity(MyCaseListActivity_.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("分页案由11", text(rows(list).getView(0, null, list), R.id.text1));

        // The drawer is locked closed until the search button opens it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, screen.drawerLayout.getDrawerLockMode(Gravity.RIGHT));
        screen.findViewById(R.id.base_right_btn).performClick();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, screen.drawerLayout.getDrawerLockMode(Gravity.RIGHT));

        // The cause search: a full page, and the footer loads the last row.
        View menu = screen.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
        ((EditText) menu.findViewById(R.id.gjc)).setText("分页案由");
        menu.findViewById(R.id.jsfs).performClick();
        pick(3);
        assertEquals("案由搜索", ((EditText) menu.findViewById(R.id.jsfs)).getText().toString());
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 10);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        waitFor(() -> rows(list).getCount() == 11);

        // The case type from Case/CaseCols.ashx, no keyword: only the criminal case.
        menu.findViewById(R.id.base_right_txt).performClick();
        menu.findViewById(R.id.ajnx).performClick();
        pick(1);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("案号　：(2024)京0105刑初56号", text(row, R.id.text2));
        assertEquals("委托人：王强", text(row, R.id.text3));
        assertEquals("主办律师：张明", text(row, R.id.text6));

        list.performItemClick(row, 1, 0);
        Intent detail = next(screen);
        assertEquals(CaseDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((Case) detail.getSerializableExtra("caseItem")).ID);
    }

    @Test
    public void unpaidCasesFilterByPaymentAndShowTheBalance() {
        UnPayCaseListActivity_ screen = Robolectric.buildActivity(UnPayCaseListActivity_.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);
        View menu = screen.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
        ((EditText) menu.findViewById(R.id.gjc)).setText("1234");
        menu.findViewById(R.id.jsfs).performClick();
        pick(2);
        menu.findViewById(R.id.fkzt).performClick();
        pick(0);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("代理费：50000.0", text(row, R.id.text4));
        assertEquals("20000.0", text(row, R.id.text5));
        assertEquals("30000.0", text(row, R.id.text6));

        // Paid cases only: the unpaid one is gone.
        menu.findViewById(R.id.fkzt).performClick();
        pick(1);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 0);
    }

    @Test
    public void allCasesListTheFirmsCasesAndThePickersReturnTheCase() {
        AllCaseListActivity_ all = Robolectric.buildActivity(AllCaseListActivity_.class).setup().get();
        ListView list = all.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);
        View menu = all.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
        // The default search is by case number; case 6 is not the signed-in lawyer's.
        ((EditText) menu.findViewById(R.id.gjc)).setText("沪0115");
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1);
        assertEquals("劳动合同纠纷", text(rows(list).getView(0, null, list), R.id.text1));

        SelectAllCaseActivity_ pickAll = Robolectric.buildActivity(SelectAllCaseActivity_.class).setup().get();
        ListView pickList = pickAll.findViewById(android.R.id.list);
        waitFor(() -> rows(pickList).getCount() > 0);
        rows(pickList).getView(0, null, pickList).findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pickAll).getResultCode());
        assertEquals(rows(pickList).getItem(0), shadowOf(pickAll).getResultIntent().getSerializableExtra("caseItem"));
        assertTrue(pickAll.isFinishing());

        SelectCaseActivity_ pickMine = Robolectric.buildActivity(SelectCaseActivity_.class).setup().get();
        ListView mine = pickMine.findViewById(android.R.id.list);
        waitFor(() -> rows(mine).getCount() > 0);
        rows(mine).getView(0, null, mine).findViewById(android.R.id.button1).performClick();
        Case picked = (Case) shadowOf(pickMine).getResultIntent().getSerializableExtra("caseItem");
        JsonObject share = server.table("LsFc").filter(s -> Table.str(s, "CaseId").equals(picked.ID)
                && Table.str(s, "LawyerId").equals("1")).get(0);
        assertEquals(picked.ID, Table.str(share, "CaseId"));
    }

    private static CaseDetailActivity_ openDetail(String caseId, boolean audit) {
        Case item = new Case();
        item.ID = caseId;
        Intent intent = new Intent().putExtra("caseItem", item).putExtra("audit", audit);
        return Robolectric.buildActivity(CaseDetailActivity_.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheCaseClientAndSharesAndOpensSummaryAndClient() {
        CaseDetailActivity_ detail = openDetail("1", false);
        TableLayout shares = detail.findViewById(R.id.lawyer_list);
        waitFor(() -> shares.getChildCount() == 3 && text(detail.getWindow().getDecorView(), R.id.text6).length() > 5);
        View root = detail.getWindow().getDecorView();
        assertEquals("买卖合同纠纷", text(root, R.id.title1));
        assertEquals("代 理 费：50000.0元", text(root, R.id.text4));
        assertEquals("当 事 人：北京华远科技有限公司", text(root, R.id.text5));
        assertEquals("客户类型：企业客户", text(root, R.id.text6));
        assertEquals("60.00%", text(shares.getChildAt(1), R.id.text2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.base_right_btn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.audit_layout).getVisibility());

        detail.findViewById(R.id.text1).performClick();
        Intent info = next(detail);
        assertEquals(Case1InfoActivity_.class.getName(), info.getComponent().getClassName());
        Case1InfoActivity_ summary = Robolectric.buildActivity(Case1InfoActivity_.class, info).setup().get();
        assertEquals("北京市朝阳区人民法院", text(summary, R.id.slbm));
        assertEquals("原告", text(summary, R.id.ssdw));

        detail.findViewById(R.id.title2).performClick();
        Intent custom = next(detail);
        assertEquals(CustomInfoActivity_.class.getName(), custom.getComponent().getClassName());
        CustomInfoActivity_ client = Robolectric.buildActivity(CustomInfoActivity_.class, custom).setup().get();
        assertEquals("13911112222", text(client, R.id.sjhm));

        // Case 4 has no share of the signed-in lawyer: no edit button.
        CaseDetailActivity_ other = openDetail("4", false);
        TableLayout otherShares = other.findViewById(R.id.lawyer_list);
        waitFor(() -> otherShares.getChildCount() == 2);
        assertEquals(View.GONE, other.findViewById(R.id.base_right_btn).getVisibility());
    }

    @Test
    public void detailOpensTheRecordListsOfTheCase() {
        CaseDetailActivity_ detail = openDetail("2", false);
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button7,
                R.id.button10, R.id.button11, R.id.button12};
        Class<?>[] lists = {CaseLessenActivity_.class, CaseTuiFeiActivity_.class, CaseFinanceActivity_.class,
                CaseBillActivity_.class, CaseOfficialActivity_.class, CaseJobLogActivity_.class,
                CaseZhenchaActivity_.class, CaseJianchaActivity_.class, CaseCourtActivity_.class};
        for (int i = 0; i < buttons.length; i++) {
            detail.findViewById(buttons[i]).performClick();
            Intent next = next(detail);
            assertEquals(lists[i].getName(), next.getComponent().getClassName());
            assertEquals("2", next.getStringExtra("CaseId"));
        }
    }

    @Test
    public void approvalStoresTheDecisionOnceAndRefusesASecond() {
        JsonObject row = newCase(server, "待审批案件", 2);
        row.addProperty("AuditStat", 0);
        CaseDetailActivity_ detail = openDetail(Table.str(row, "ID"), true);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.audit_layout).getVisibility());
        detail.findViewById(R.id.button8).performClick();
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("1", Table.str(row, "AuditStat"));

        // Already decided: the server refuses, the screen stays open with a toast.
        CaseDetailActivity_ again = openDetail(Table.str(row, "ID"), true);
        again.findViewById(R.id.button9).performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals("1", Table.str(row, "AuditStat"));

        // Without a case the screen closes at once.
        Intent none = new Intent();
        CaseDetailActivity_ missing = Robolectric.buildActivity(CaseDetailActivity_.class, none).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("案件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(missing).getNextStartedActivity());
    }
}
