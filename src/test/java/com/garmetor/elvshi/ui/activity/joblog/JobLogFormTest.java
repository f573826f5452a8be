package com.garmetor.elvshi.ui.activity.joblog;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.other.RecordForms.newCase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseJobLogActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: a job log written from its case, shown, edited and deleted; the checks its type asks
 * for.
 */
@RunWith(RobolectricTestRunner.class)
public class JobLogFormTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    @Test
    public void jobLogRoundTripsFromTheCase() {
        String caseId = Table.str(newCase(server, "租赁合同纠纷", 1), "ID");
        CaseJobLogActivity_ list = Robolectric.buildActivity(CaseJobLogActivity_.class,
                new Intent().putExtra("CaseId", caseId)).setup().get();
        list.findViewById(R.id.base_right_btn).performClick();
        Intent addIntent = next(list);
        JobLogAddActivity_ add = Robolectric.buildActivity(JobLogAddActivity_.class, addIntent).setup().get();
        waitFor(() -> text(add, R.id.rznb).equals("阅卷") && text(add, R.id.xgaj).equals("租赁合同纠纷"));
        assertEquals("案件工作", text(add, R.id.rznx));
        assertEquals("不公开", text(add, R.id.gkzt));
        type(add, R.id.zbsc_xs, "1");
        type(add, R.id.zbsc_fz, "45");
        type(add, R.id.gzms, "起草起诉状");
        Intent added = submit(add);
        assertEquals(105, ((JobLog) added.getSerializableExtra("joblogItem")).LongTime);
        JsonObject stored = server.table("Gzrz").first("CaseId", caseId);
        assertEquals("阅卷", Table.str(stored, "ColsName2"));
        assertEquals("105", Table.str(stored, "LongTime"));

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, added);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        JobLogDetailActivity_ detail = Robolectric.buildActivity(JobLogDetailActivity_.class,
                new Intent().putExtra("joblogItem", (JobLog) rows.getAdapter().getItem(0))).setup().get();
        assertEquals("起草起诉状", text(detail, R.id.gzms));
        assertEquals("45", text(detail, R.id.zbsc_fz));
        waitFor(() -> text(detail, R.id.zbls).equals("张明"));

        detail.findViewById(R.id.base_right_btn).performClick();
        Intent editIntent = next(detail);
        JobLogAddActivity_ edit = Robolectric.buildActivity(JobLogAddActivity_.class, editIntent).setup().get();
        assertEquals("1", text(edit, R.id.zbsc_xs));
        waitFor(() -> text(edit, R.id.xgaj).equals("租赁合同纠纷") && edit.findViewById(R.id.rznx).getTag() != null);
        // Now a customer's call: the detail shows the customer it had hidden and hides the case.
        edit.findViewById(R.id.rznx).performClick();
        pick(1);
        type(edit, R.id.khmc, "北京华远科技有限公司");
        edit.findViewById(R.id.gkzt).performClick();
        pick(1);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, submit(edit));
        assertEquals("电话咨询", text(detail, R.id.rznb));
        assertEquals("公开", text(detail, R.id.gkzt));
        assertEquals(View.VISIBLE, ((View) detail.findViewById(R.id.khmc).getParent().getParent()).getVisibility());
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.xgaj).getParent().getParent()).getVisibility());
        String id = Table.str(stored, "ID");
        assertEquals("21", Table.str(server.table("Gzrz").find(id), "V2"));
        assertEquals("", Table.str(server.table("Gzrz").find(id), "CaseId"));

        detail.findViewById(R.id.base_right_txt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertNull(server.table("Gzrz").find(id));
    }

    @Test
    public void theLogTypeAsksForItsCaseOrItsCustomer() {
        JobLogAddActivity_ add = Robolectric.buildActivity(JobLogAddActivity_.class).setup().get();
        waitFor(() -> text(add, R.id.rznx).equals("案件工作"));
        type(add, R.id.gzms, "整理证据目录");
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("相关案件不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.xgaj).performClick();
        assertEquals(SelectCaseActivity_.class.getName(), next(add).getComponent().getClassName());

        add.findViewById(R.id.rznx).performClick();
        pick(1);
        assertEquals("电话咨询", text(add, R.id.rznb));
        assertEquals(View.GONE, ((View) add.findViewById(R.id.xgaj).getParent().getParent()).getVisibility());
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("客户名称不能为空", ((EditText) add.findViewById(R.id.khmc)).getError().toString());
        type(add, R.id.khmc, "北京华远科技有限公司");
        submit(add);
        assertEquals("电话咨询", Table.str(server.table("Gzrz").first("Des", "整理证据目录"), "ColsName2"));
    }
}
