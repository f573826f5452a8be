package com.garmetor.elvshi.ui.activity.auditing;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.rows;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.other.RecordForms.newCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Audit;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The three approval lists (business, case intake, seals) and their decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    /**
     * A waiting item of that table for the case, submitted by 李娜.
     */
    private JsonObject item(String table, String caseId, double price) {
        JsonObject row = new JsonObject();
        row.addProperty("CaseId", caseId);
        row.addProperty("Addtime", "2024-10-01 09:00:00");
        row.addProperty("Uid", 2);
        row.addProperty("SUsers", "李娜");
        row.addProperty("Price", price);
        row.addProperty("Des", "测试事由");
        row.addProperty("Stat", 0);
        row.addProperty("StatName", "待审批");
        return server.table(table).insert(row);
    }

    private static AuditingListActivity_ list(int pid) {
        return Robolectric.buildActivity(AuditingListActivity_.class,
                new Intent().putExtra("pid", pid)).setup().get();
    }

    private static View menu(AuditingListActivity_ screen) {
        screen.findViewById(R.id.base_right_btn).performClick();
        return screen.getSupportFragmentManager().findFragmentById(R.id.id_right_menu).getView();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void feeReductionIsAgreedFromTheListAndShownDecided() {
        JsonObject caseRow = newCase(server, "减免审批", 1);
        String caseId = Table.str(caseRow, "ID");
        String caseNumber = Table.str(caseRow, "CaseID");
        JsonObject lessen = item("CaseLessen", caseId, 1500);
        AuditingListActivity_ screen = list(7);
        assertEquals("业务审批", text(screen, R.id.base_id_title));
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);

        View menu = menu(screen);
        ((EditText) menu.findViewById(R.id.gjc)).setText(caseNumber);
        menu.findViewById(R.id.jsfs).performClick();
        pick(1);
        menu.findViewById(R.id.ywlx).performClick();
        pick(0);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1 && !screen.isLoading());
        View row = rows(list).getView(0, null, list);
        assertEquals("费用减免申请", text(row, R.id.text1));
        assertEquals("状态　：待审批", text(row, R.id.text3));
        assertEquals("提交人：李娜", text(row, R.id.text4));

        row.findViewById(R.id.button1).performClick();
        Intent request = next(screen);
        Yewu1AuditActivity_ decide = open(Yewu1AuditActivity_.class, request);
        waitFor(() -> text(decide, R.id.ah).equals(caseNumber) && decide.findViewById(R.id.ah).getTag() != null);
        assertEquals("10000", text(decide, R.id.yslsf));
        assertEquals("1500.0", text(decide, R.id.jmje));
        assertEquals("北京华远科技有限公司", text(decide, R.id.wtr));
        decide.findViewById(R.id.ah).performClick();
        assertEquals(caseId, ((Case) next(decide).getSerializableExtra("caseItem")).ID);
        type(decide, R.id.spsm, "同意减免");
        decide.findViewById(R.id.button1).performClick();
        waitFor(decide::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(decide).getResultCode());
        assertEquals("已审批", Table.str(lessen, "StatName"));
        assertEquals("同意减免", Table.str(lessen, "Make"));
        assertEquals("8500.0", Table.str(server.table("Case").find(caseId), "Price"));

        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> rows(list).getCount() == 1 && !screen.isLoading());
        assertEquals("状态　：已审批", text(rows(list).getView(0, null, list), R.id.text3));
        Yewu1AuditActivity_ decided = open(Yewu1AuditActivity_.class, request);
        waitFor(() -> text(decided, R.id.button2).equals("已审批"));
        assertEquals("同意减免", text(decided, R.id.spsm));
        assertNull(((EditText) decided.findViewById(R.id.spsm)).getKeyListener());
        assertEquals(View.GONE, decided.findViewById(R.id.button1).getVisibility());
    }

    @Test
    public void closingDepositAndRefundAreDecidedFromTheirMessages() {
        JsonObject caseRow = newCase(server, "结案审批", 1);
        String caseId = Table.str(caseRow, "ID");
        caseRow.addProperty("SPrice", 6000);
        JsonObject closing = item("JieAn", caseId, 0);
        closing.addProperty("EndCols", "调解结案");
        JsonObject deposit = item("GuiDang", caseId, 800);
        JsonObject refund = item("TuiFei", caseId, 1000);

        // As the message screen opens them: an Audit holding only the ID.
        Audit stub = new Audit();
        stub.ID = closing.get("ID").getAsInt();
        Yewu2AuditActivity_ close = Robolectric.buildActivity(Yewu2AuditActivity_.class,
                new Intent().putExtra("auditItem", stub)).setup().get();
        waitFor(() -> text(close, R.id.jafs).equals("调解结案"));
        type(close, R.id.dagdh, "GD2024-101");
        close.findViewById(R.id.button1).performClick();
        waitFor(close::isFinishing);
        assertEquals("GD2024-101", Table.str(closing, "GdNums"));
        assertEquals("1", Table.str(closing, "Stat"));

        stub.ID = deposit.get("ID").getAsInt();
        Yewu3AuditActivity_ archive = Robolectric.buildActivity(Yewu3AuditActivity_.class,
                new Intent().putExtra("auditItem", stub)).setup().get();
        waitFor(() -> text(archive, R.id.sjdk).equals("800.0"));
        archive.findViewById(R.id.button2).performClick();
        waitFor(archive::isFinishing);
        assertEquals("审批未通过", Table.str(deposit, "StatName"));

        // A refund decided elsewhere while its screen is open: the second decision fails.
        stub.ID = refund.get("ID").getAsInt();
        Intent open = new Intent().putExtra("auditItem", stub);
        Yewu4AuditActivity_ first = Robolectric.buildActivity(Yewu4AuditActivity_.class, open).setup().get();
        Yewu4AuditActivity_ second = Robolectric.buildActivity(Yewu4AuditActivity_.class, open).setup().get();
        waitFor(() -> text(first, R.id.yslsf).equals("1000.0") && text(second, R.id.yslsf).equals("1000.0"));
        second.findViewById(R.id.button2).performClick();
        waitFor(second::isFinishing);
        first.findViewById(R.id.button1).performClick();
        waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isFinishing());
        assertEquals("2", Table.str(refund, "Stat"));
        assertEquals("6000", Table.str(server.table("Case").find(caseId), "SPrice"));

        // Without an item the screen closes.
        Yewu4AuditActivity_ none = Robolectric.buildActivity(Yewu4AuditActivity_.class).setup().get();
        assertEquals("不存在该业务", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void pendingCaseShowsItsConflictAndLeavesTheListOnceApproved() {
        JsonObject row = newCase(server, "收案审批", 1);
        row.addProperty("AuditStat", 0);
        row.addProperty("DfTxt", "王强");
        String caseNumber = Table.str(row, "CaseID");
        AuditingListActivity_ screen = list(83);
        assertEquals("收案审批", text(screen, R.id.base_id_title));
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);

        View menu = menu(screen);
        ((EditText) menu.findViewById(R.id.gjc)).setText(caseNumber);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1 && !screen.isLoading());
        View item = rows(list).getView(0, null, list);
        assertEquals("对方当事人：王强", text(item, R.id.text5));
        CharSequence conflict = ((TextView) item.findViewById(R.id.text7)).getText();
        assertTrue(conflict.toString().startsWith("利益冲突：与(2024)京0105刑初56号"));
        assertEquals(1, ((Spanned) conflict).getSpans(0, conflict.length(), ForegroundColorSpan.class).length);

        item.findViewById(R.id.button1).performClick();
        Intent request = next(screen);
        assertTrue(request.getBooleanExtra("audit", false));
        CaseDetailActivity_ detail = open(CaseDetailActivity_.class, request);
        detail.findViewById(R.id.button8).performClick();
        waitFor(detail::isFinishing);
        assertEquals("1", Table.str(row, "AuditStat"));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 0);
    }

    @Test
    public void sealRequestIsAgreedAndItsButtonGoes() {
        JsonObject caseRow = newCase(server, "用印审批", 1);
        JsonObject seal = new JsonObject();
        seal.addProperty("CaseId", Table.str(caseRow, "ID"));
        seal.addProperty("CaseIDTxt", Table.str(caseRow, "CaseID"));
        seal.addProperty("UName", "李娜");
        seal.addProperty("Title", "上海某某法院");
        seal.addProperty("SColsTxt", "委托合同");
        seal.addProperty("Tid", "2");
        seal.addProperty("STime", "2024-10-02");
        seal.addProperty("Stat", 0);
        seal.addProperty("StatName", "待审批");
        seal.addProperty("Cols", "html");
        seal.addProperty("FileId", "3");
        server.table("Official").insert(seal);
        AuditingListActivity_ screen = list(69);
        assertEquals("公章审批", text(screen, R.id.base_id_title));
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);

        View menu = menu(screen);
        ((EditText) menu.findViewById(R.id.gjc)).setText("上海某某");
        // The stamp picker opens once Official/ColsList.ashx has answered.
        pick(menu.findViewById(R.id.yysx), 1);
        menu.findViewById(R.id.zzgd).performClick();
        pick(1);
        menu.findViewById(android.R.id.button1).performClick();
        waitFor(() -> rows(list).getCount() == 1 && !screen.isLoading());
        View row = rows(list).getView(0, null, list);
        assertEquals("用印事项：委托合同", text(row, R.id.text4));
        assertEquals(View.VISIBLE, row.findViewById(R.id.button1).getVisibility());

        row.findViewById(R.id.button1).performClick();
        Intent request = next(screen);
        OfficialAuditActivity_ decide = open(OfficialAuditActivity_.class, request);
        assertTrue(((FrameLayout) decide.findViewById(R.id.contentLayout)).getChildAt(0) instanceof WebView);
        decide.findViewById(R.id.button1).performClick();
        waitFor(decide::isFinishing);
        assertEquals("已审批", Table.str(seal, "StatName"));

        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 1
                && text(rows(list).getView(0, null, list), R.id.text6).equals("审批状态：已审批"));
        assertEquals(View.GONE, rows(list).getView(0, null, list).findViewById(R.id.button1).getVisibility());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        OfficialAuditActivity_ decided = open(OfficialAuditActivity_.class, next(screen));
        assertEquals(View.GONE, decided.findViewById(R.id.controlLayout).getVisibility());
    }
}
