package com.garmetor.elvshi.ui.activity.finance;

import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.other.RecordForms.newCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.UserRole;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseFinanceActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: a case payment in two steps with the lawyers' shares, and its detail (the firm's own
 * expense form is tested from its tab in FinanceListTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceFormsTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
        AppGlobal.mUser.mRole = new UserRole();
        AppGlobal.mUser.mRole.roleIds = new int[]{36};
    }

    @Test
    public void casePaymentSplitsAmongTheLawyersAndShowsInTheCase() {
        String caseId = Table.str(newCase(server, "货款纠纷", 2), "ID");
        CaseFinanceActivity_ list = Robolectric.buildActivity(CaseFinanceActivity_.class,
                new Intent().putExtra("CaseId", caseId)).setup().get();
        list.findViewById(R.id.base_right_btn).performClick();
        Intent stepOneIntent = next(list);
        FinanceAddActivity_ stepOne = Robolectric.buildActivity(FinanceAddActivity_.class, stepOneIntent).setup().get();
        waitFor(() -> text(stepOne, R.id.xgaj).equals("货款纠纷"));
        stepOne.findViewById(android.R.id.button1).performClick();
        assertEquals("收款金额不能为空", ((EditText) stepOne.findViewById(R.id.skje)).getError().toString());
        type(stepOne, R.id.skje, "2000");
        stepOne.findViewById(android.R.id.button1).performClick();
        Intent stepTwoIntent = next(stepOne);

        FinanceAdd2Activity_ stepTwo = Robolectric.buildActivity(FinanceAdd2Activity_.class, stepTwoIntent).setup().get();
        TableLayout shares = stepTwo.findViewById(R.id.lawyer_list);
        waitFor(() -> shares.getChildCount() == 2 && text(stepTwo, R.id.zffs).length() > 0
                && text(stepTwo, R.id.sznb2).length() > 0);
        View share = shares.getChildAt(1);
        assertEquals("李娜", text(share, R.id.text1));
        assertEquals("2000.00", ((EditText) share.findViewById(R.id.text2)).getText().toString());
        assertEquals("100.00%", text(share, R.id.text3));
        assertEquals("代理费", text(stepTwo, R.id.sznb2));
        // The date picked on this step is stored; the amount is step one's, shown only.
        assertEquals("2000.0", text(stepTwo, R.id.skje));
        assertFalse(stepTwo.findViewById(R.id.skje).isFocusable());
        type(stepTwo, R.id.skrq, "2024-10-08");
        stepTwo.findViewById(R.id.zffs).performClick();
        pick(1);
        shadowOf(stepOne).receiveResult(stepTwoIntent, Activity.RESULT_OK, submit(stepTwo));
        assertEquals(Activity.RESULT_OK, shadowOf(stepOne).getResultCode());

        JsonObject stored = server.table("Finance").first("CaseId", caseId);
        assertEquals("2024-10-08", Table.str(stored, "Ptime"));
        assertEquals("2000.0", Table.str(stored, "Price"));
        assertEquals("银行转账", Table.str(stored, "PayColsName"));
        assertEquals("2|2000.00♀", Table.str(stored, "priceList"));
        assertEquals("2000.0", Table.str(server.table("Case").find(caseId), "SPrice"));

        shadowOf(list).receiveResult(stepOneIntent, Activity.RESULT_OK, null);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        FinanceDetailActivity_ detail = Robolectric.buildActivity(FinanceDetailActivity_.class,
                new Intent().putExtra("financeItem", (Finance) rows.getAdapter().getItem(0))).setup().get();
        assertEquals("案件收入-代理费", text(detail, R.id.sznb));
        assertEquals("银行转账", text(detail, R.id.zffs));
        waitFor(() -> detail.findViewById(R.id.xgaj).getTag() != null);
        detail.findViewById(R.id.xgaj).performClick();
        assertEquals(CaseDetailActivity_.class.getName(), next(detail).getComponent().getClassName());
    }
}
