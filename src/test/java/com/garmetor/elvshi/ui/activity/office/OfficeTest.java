package com.garmetor.elvshi.ui.activity.office;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.rows;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.other.RecordForms.newCase;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.CaseLawyerPrice;
import com.garmetor.elvshi.pojo.Custom;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.mycase.CustomInfoActivity_;
import com.garmetor.elvshi.ui.activity.mycase.FuWuListActivity_;
import com.garmetor.elvshi.ui.activity.other.CustomCaseActivity_;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.util.FileUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;

/**
 * The case forms and the intake, the clients, and the fee splits with the lawyer picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    private JsonObject lastRow(String table) {
        return server.table(table).rows().stream().max(Comparator.comparingInt(r -> r.get("ID").getAsInt())).get();
    }

    @Test
    public void editCaseFromTheDetailWithAContractAndReload() throws Exception {
        JsonObject row = newCase(server, "编辑测试案由", 1);
        row.addProperty("CaseID", "(2024)京0105民初96号");
        Case item = new Case();
        item.ID = Table.str(row, "ID");
        CaseDetailActivity_ detail = Robolectric.buildActivity(CaseDetailActivity_.class,
                new Intent().putExtra("caseItem", item)).setup().get();
        waitFor(() -> detail.findViewById(R.id.base_right_btn).getVisibility() == View.VISIBLE
                && text(detail, R.id.text5).contains("华远"));
        detail.findViewById(R.id.base_right_btn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.text1).performClick();
        Intent edit = next(detail);
        assertEquals(Office41_1Activity_.class.getName(), edit.getComponent().getClassName());
        CaseCols cols = (CaseCols) edit.getSerializableExtra("selectedCaseCols");
        assertEquals("11", cols.ID);
        assertEquals("1", cols.Fid);

        Office41_1Activity_ form = Robolectric.buildActivity(Office41_1Activity_.class, edit).setup().get();
        assertEquals("编辑测试案由", text(form, R.id.ay));
        assertEquals("北京华远科技有限公司", text(form, R.id.wtr));
        assertArrayEquals(new String[]{"2024", "京0105", "民初", "96"}, new String[]{text(form, R.id.anh_1),
                text(form, R.id.anh_2), text(form, R.id.anh_3), text(form, R.id.anh_4)});
        type(form, R.id.dlf, "12000");
        form.findViewById(R.id.ssjd).performClick();
        pick(1);
        File contract = new File(RuntimeEnvironment.getApplication().getCacheDir(), "委托合同.txt");
        Files.write(contract.toPath(), "委托代理合同".getBytes(StandardCharsets.UTF_8));
        form.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(contract)));
        assertEquals("委托合同.txt", text(form, R.id.hetong));
        submit(form);
        assertEquals("12000.0", Table.str(row, "Price"));
        assertEquals("二审", Table.str(row, "TSscx"));
        assertEquals("(2024)京0105民初96号", Table.str(row, "CaseID"));
        assertEquals("委托合同.txt", FileUtil.getFileName(Table.str(row, "FilePath")));
        try (InputStream in = new URL(new URI(Table.str(row, "FilePath")).toASCIIString()).openStream()) {
            assertEquals("委托代理合同", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        detail.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor(() -> "代 理 费：12000.0元".equals(text(detail, R.id.text4)));
    }

    @Test
    public void newCaseIntakeByCategoryWithAClientFromTheList() {
        Office41Activity_ intake = Robolectric.buildActivity(Office41Activity_.class).setup().get();
        waitFor(() -> !intake.isLoading());
        intake.findViewById(android.R.id.button1).performClick();
        assertEquals("请选择案件类型", ShadowToast.getTextOfLatestToast());
        intake.findViewById(android.R.id.text1).performClick();
        pick(2);
        intake.findViewById(android.R.id.text2).performClick();
        pick(0);
        intake.findViewById(android.R.id.button1).performClick();
        Intent open = next(intake);
        assertEquals(Office41_3Activity_.class.getName(), open.getComponent().getClassName());

        Office41_3Activity_ form = Robolectric.buildActivity(Office41_3Activity_.class, open).setup().get();
        assertEquals("法律顾问 - 常年法律顾问", text(form, R.id.cols_name));
        form.findViewById(android.R.id.button1).performClick();
        assertEquals("请选择收案日期", ShadowToast.getTextOfLatestToast());

        type(form, R.id.sarq, "2024-10-01");
        form.findViewById(R.id.wtr).performClick();
        Intent pickClient = next(form);
        assertTrue(pickClient.getBooleanExtra("selectMode", false));
        CustomListActivity_ clients = Robolectric.buildActivity(CustomListActivity_.class, pickClient).setup().get();
        ListView list = clients.findViewById(android.R.id.list);
        waitFor(() -> rows(list).getCount() > 0);
        type(clients, R.id.keyword, "宏达");
        clients.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !clients.isLoading() && rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        assertTrue(clients.isFinishing());
        form.onActivityResult(1, shadowOf(clients).getResultCode(), shadowOf(clients).getResultIntent());
        assertEquals("郑州宏达建设集团有限公司", text(form, R.id.wtr));

        type(form, R.id.gwf, "60000");
        form.findViewById(R.id.sffs).performClick();
        pick(0);
        form.findViewById(android.R.id.button1).performClick();
        waitFor(form::isFinishing);
        JsonObject saved = lastRow("Case");
        assertEquals("3", Table.str(saved, "TempID"));
        assertEquals("常年法律顾问", Table.str(saved, "AyTxt"));
        assertEquals("郑州宏达建设集团有限公司", Table.str(saved, "TWtr"));
        assertEquals("60000.0", Table.str(saved, "Price"));
        assertEquals("一次性收费", Table.str(saved, "PayCols"));
        assertEquals("张明", Table.str(saved, "ZBLS"));
        assertFalse(server.table("LsFc").filter(s -> Table.str(s, "CaseId").equals(Table.str(saved, "ID"))
                && Table.str(s, "LawyerId").equals("1")).isEmpty());

        intake.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(intake.isFinishing());
    }

    @Test
    public void clientListOpensTheClientWithItsCasesServicesAndContacts() {
        CustomListActivity_ clients = Robolectric.buildActivity(CustomListActivity_.class).setup().get();
        ListView list = clients.findViewById(android.R.id.list);
        type(clients, R.id.keyword, "华远");
        clients.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !clients.isLoading() && rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        Intent open = next(clients);
        assertEquals(CustomInfoActivity_.class.getName(), open.getComponent().getClassName());

        CustomInfoActivity_ info = Robolectric.buildActivity(CustomInfoActivity_.class, open).setup().get();
        waitFor(() -> info.findViewById(R.id.khnx1layout).getVisibility() == View.VISIBLE);
        assertEquals("所属行业", text(info, R.id.khnx1label));
        assertEquals("信息技术", text(info, R.id.khnx_1));
        assertEquals(View.GONE, info.findViewById(R.id.khnx3layout).getVisibility());

        info.findViewById(R.id.button1).performClick();
        Intent cases = next(info);
        assertEquals("1", cases.getStringExtra("CustomId"));
        CustomCaseActivity_ caseList = Robolectric.buildActivity(CustomCaseActivity_.class, cases).setup().get();
        ListView caseRows = caseList.findViewById(android.R.id.list);
        waitFor(() -> caseRows.getAdapter().getCount() > 0);
        for (int i = 0; i < caseRows.getAdapter().getCount(); i++) {
            assertEquals(1, ((Case) caseRows.getAdapter().getItem(i)).Wtr);
        }

        info.findViewById(R.id.button2).performClick();
        Intent services = next(info);
        FuWuListActivity_ fuwu = Robolectric.buildActivity(FuWuListActivity_.class, services).setup().get();
        ListView fuwuRows = fuwu.findViewById(android.R.id.list);
        waitFor(() -> rows(fuwuRows).getCount() == 2);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        info.findViewById(R.id.sjhm).performClick();
        Intent call = next(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());
        info.findViewById(R.id.xxdz).performClick();
        Intent map = next(info);
        assertEquals(CommonLocationActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals("北京市朝阳区建国路88号", map.getStringExtra("targetAddress"));
    }

    @Test
    public void addAClientWithItsTypesItemsThenEditIt() {
        Office_addCustomActivity_ add = Robolectric.buildActivity(Office_addCustomActivity_.class,
                new Intent().putExtra("customName", "测试客户有限公司")).setup().get();
        assertEquals("测试客户有限公司", text(add, R.id.wtr));
        assertEquals(View.GONE, add.findViewById(R.id.khnx1layout).getVisibility());
        pick(add.findViewById(R.id.khnx), 0);
        assertEquals("所属行业", text(add, R.id.khnx1label));
        assertEquals(View.VISIBLE, add.findViewById(R.id.khnx2layout).getVisibility());
        add.findViewById(R.id.khnx_1).performClick();
        pick(1);
        type(add, R.id.yx, "not-a-mail");
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("请输入正确的邮箱", ((EditText) add.findViewById(R.id.yx)).getError().toString());

        type(add, R.id.yx, "office@test.example.com");
        add.findViewById(android.R.id.button1).performClick();
        waitFor(add::isFinishing);
        JsonObject saved = lastRow("Custom");
        assertEquals("测试客户有限公司", Table.str(saved, "Title"));
        assertEquals("企业客户", Table.str(saved, "CustColsName"));
        assertEquals("信息技术", Table.str(saved, "Item1"));
        Custom added = (Custom) shadowOf(add).getResultIntent().getSerializableExtra("customItem");
        assertEquals(Table.str(saved, "ID"), added.ID);

        CustomInfoActivity_ info = Robolectric.buildActivity(CustomInfoActivity_.class,
                new Intent().putExtra("customItem", added)).setup().get();
        info.findViewById(R.id.base_right_btn).performClick();
        Intent edit = next(info);
        Office_addCustomActivity_ form = Robolectric.buildActivity(Office_addCustomActivity_.class, edit).setup().get();
        assertEquals("编辑客户", text(form, R.id.base_id_title));
        assertEquals("office@test.example.com", text(form, R.id.yx));
        type(form, R.id.sjhm, "13955556666");
        form.findViewById(android.R.id.button1).performClick();
        waitFor(form::isFinishing);
        assertEquals("13955556666", Table.str(saved, "Mobile"));
        info.onActivityResult(1, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals("13955556666", text(info, R.id.sjhm));
    }

    @Test
    public void feeSplitsAddEditDeleteWithTheLawyerPicker() {
        JsonObject row = newCase(server, "分成测试", 1);
        String caseId = Table.str(row, "ID");
        Office_lawyerPrice_ screen = Robolectric.buildActivity(Office_lawyerPrice_.class,
                new Intent().putExtra("caseId", caseId)).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 1);
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(android.R.id.button1).performClick();
        assertEquals("请选择用户", ShadowToast.getTextOfLatestToast());

        header.findViewById(android.R.id.text1).performClick();
        Intent search = next(screen);
        assertEquals(Office_searchLawyerActivity_.class.getName(), search.getComponent().getClassName());
        Office_searchLawyerActivity_ picker = Robolectric.buildActivity(Office_searchLawyerActivity_.class, search).setup().get();
        ListView lawyers = picker.findViewById(android.R.id.list);
        waitFor(() -> !picker.isLoading() && lawyers.getAdapter().getCount() >= 2);
        type(picker, R.id.keyword, "李娜");
        picker.findViewById(R.id.base_right_txt).performClick();
        waitFor(() -> !picker.isLoading() && lawyers.getAdapter().getCount() == 1);
        lawyers.performItemClick(null, 0, 0);
        screen.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李娜", text(header, android.R.id.text1));

        ((TextView) header.findViewById(android.R.id.text2)).setText("30");
        header.findViewById(R.id.text3).performClick();
        pick(0);
        header.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<JsonObject> shares = server.table("LsFc").filter(s -> Table.str(s, "CaseId").equals(caseId)
                && Table.str(s, "LawyerId").equals("2"));
        assertEquals("30.0", Table.str(shares.get(0), "LawyerPrice"));

        // The same lawyer twice is refused with the server's message.
        header.findViewById(android.R.id.text1).performClick();
        next(screen);
        screen.onActivityResult(1, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((TextView) header.findViewById(android.R.id.text2)).setText("10");
        header.findViewById(R.id.text3).performClick();
        pick(1);
        header.findViewById(android.R.id.button1).performClick();
        waitFor(() -> "该律师已设置业绩分成".equals(ShadowToast.getTextOfLatestToast()));

        // Edit the new share, then delete it.
        int index = ((CaseLawyerPrice) list.getAdapter().getItem(1)).LawyerId == 2 ? 1 : 2;
        View share = list.getAdapter().getView(index, null, list);
        share.findViewById(android.R.id.button1).performClick();
        assertEquals(View.VISIBLE, header.findViewById(android.R.id.button2).getVisibility());
        ((TextView) header.findViewById(android.R.id.text2)).setText("40");
        header.findViewById(android.R.id.button1).performClick();
        waitFor(() -> !screen.isLoading() && "40.0".equals(Table.str(shares.get(0), "LawyerPrice")));
        share = list.getAdapter().getView(index, null, list);
        share.findViewById(android.R.id.button2).performClick();
        waitFor(() -> !screen.isLoading() && rows(list).getCount() == 1);
        assertTrue(server.table("LsFc").filter(s -> Table.str(s, "CaseId").equals(caseId)
                && Table.str(s, "LawyerId").equals("2")).isEmpty());
    }
}
