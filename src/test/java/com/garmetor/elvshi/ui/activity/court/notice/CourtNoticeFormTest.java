package com.garmetor.elvshi.ui.activity.court.notice;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.other.CaseCourtActivity_;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 9: a court date added from the case, its checks, its detail and its deletion, and an
 * edit that is saved though its case did not load.
 */
@RunWith(RobolectricTestRunner.class)
public class CourtNoticeFormTest {

    @Test
    public void courtDateRoundTripsFromTheCase() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        CaseCourtActivity_ list = Robolectric.buildActivity(CaseCourtActivity_.class,
                new Intent().putExtra("CaseId", "3")).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> !list.isLoading());
        int before = rows.getAdapter().getCount();
        list.findViewById(R.id.base_right_btn).performClick();
        Intent addIntent = next(list);

        CourtNoticeAddActivity_ add = Robolectric.buildActivity(CourtNoticeAddActivity_.class, addIntent).setup().get();
        waitFor(() -> text(add, R.id.xgaj).equals("常年法律顾问"));
        assertEquals("郑州宏达建设集团有限公司", text(add, R.id.wtr));
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("诉讼阶段不能为空", ((EditText) add.findViewById(R.id.ssjd)).getError().toString());
        type(add, R.id.ssjd, "二审");
        type(add, R.id.slfy, "郑州市中级人民法院");
        type(add, R.id.fgdh, "0371-abc");
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("法官电话格式不正确", ((EditText) add.findViewById(R.id.fgdh)).getError().toString());
        type(add, R.id.fgdh, "");
        add.findViewById(R.id.larq).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 8, 1);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-09-01", text(add, R.id.larq));
        assertEquals("1", text(add, R.id.larqtx));
        Intent added = submit(add);
        JsonObject stored = server.table("Fytx").first("FaYuan", "郑州市中级人民法院");
        assertEquals("二审", Table.str(stored, "Title"));
        assertEquals("2024-09-01", Table.str(stored, "LiAnDate"));
        assertEquals("1", Table.str(stored, "LiAnRemind"));
        assertEquals("(2024)豫法顾字第8号", Table.str(stored, "CaseIdTxt"));

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, added);
        waitFor(() -> rows.getAdapter().getCount() == before + 1);
        rows.performItemClick(null, before, 0);
        CourtNoticeDetailActivity_ detail = Robolectric.buildActivity(CourtNoticeDetailActivity_.class, next(list)).setup().get();
        assertEquals("郑州市中级人民法院", text(detail, R.id.slfy));
        waitFor(() -> text(detail, R.id.ah).equals("(2024)豫法顾字第8号"));
        detail.findViewById(R.id.base_right_txt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertNull(server.table("Fytx").first("FaYuan", "郑州市中级人民法院"));
    }

    @Test
    public void anEditIsSavedUnderTheNoticesCaseWhenTheCaseDidNotLoad() {
        FirmServer server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        JsonObject seeded = server.table("Fytx").find(1).deepCopy();
        JsonObject linkedCase = server.table("Case").find(1);
        JsonElement caseId = linkedCase.get("ID");
        linkedCase.addProperty("ID", 0);
        CourtNoticeAddActivity_ edit = Robolectric.buildActivity(CourtNoticeAddActivity_.class,
                new Intent().putExtra("noticeItem", new Gson().fromJson(seeded, CourtNotice.class))).setup().get();
        waitFor(() -> !edit.isLoading());
        linkedCase.add("ID", caseId);
        assertEquals("-------", text(edit, R.id.xgaj));
        type(edit, R.id.ssjd, "再审");
        submit(edit);
        JsonObject stored = server.table("Fytx").find(1);
        assertEquals("再审", Table.str(stored, "Title"));
        assertEquals("1", Table.str(stored, "CaseId"));
        server.table("Fytx").update(1, seeded);
    }
}
