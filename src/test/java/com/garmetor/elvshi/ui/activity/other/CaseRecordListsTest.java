package com.garmetor.elvshi.ui.activity.other;

import static com.garmetor.elvshi.TestSupport.rowText;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.UserRole;
import com.garmetor.elvshi.ui.activity.finance.FinanceAddActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: the nine record lists of a case, as the case detail opens them with "CaseId".
 */
@RunWith(RobolectricTestRunner.class)
public class CaseRecordListsTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.loginAs("13800000001");
        AppGlobal.mUser.mRole = new UserRole();
        AppGlobal.mUser.mRole.roleIds = new int[]{36};
    }

    static <T extends Activity> T open(Class<T> screen, String caseId) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("CaseId", caseId)).setup().get();
    }

    /**
     * Waits for the list of that screen to hold rows and returns the id's text of the first row.
     */
    private static String first(Class<? extends Activity> screen, String caseId, int rows, int id) {
        ListView list = open(screen, caseId).findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return rowText(list, 0, id);
    }

    @Test
    public void eachListShowsItsCasesRows() {
        assertEquals("申请日期：2024-03-02 10:20:00", first(CaseLessenActivity_.class, "1", 2, R.id.text1));
        assertEquals("退费金额：1500.0", first(CaseTuiFeiActivity_.class, "1", 1, R.id.text2));
        assertEquals("收入(元)：10000.0", first(CaseFinanceActivity_.class, "1", 1, R.id.text4));
        assertEquals("发票抬头：北京华远科技有限公司", first(CaseBillActivity_.class, "1", 2, R.id.text2));
        assertEquals("函号：正言函[2024]012号", first(CaseOfficialActivity_.class, "1", 3, R.id.text1));
        assertEquals("案件：(2024)京0105民初1234号", first(CaseJobLogActivity_.class, "1", 1, R.id.text3));
        assertEquals("工作时长：2:30", first(CaseJobLogActivity_.class, "1", 1, R.id.text6));
        assertEquals("侦查案号：京朝公经字[2024]0321号", first(CaseZhenchaActivity_.class, "2", 1, R.id.text3));
        assertEquals("联系电话：13901010002", first(CaseJianchaActivity_.class, "2", 1, R.id.text5));
        assertEquals("受理法院：北京市朝阳区人民法院", first(CaseCourtActivity_.class, "1", 1, R.id.text4));
    }

    @Test
    public void aCaseWithoutRecordsShowsTheEmptyView() {
        CaseBillActivity_ bills = open(CaseBillActivity_.class, "6");
        ListView list = bills.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> !bills.isLoading());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, bills.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void paymentsOfferTheAddFormOnlyToRole36() {
        CaseFinanceActivity_ finance = open(CaseFinanceActivity_.class, "1");
        finance.findViewById(R.id.base_right_btn).performClick();
        Intent add = shadowOf(finance).getNextStartedActivity();
        assertEquals(FinanceAddActivity_.class.getName(), add.getComponent().getClassName());
        assertEquals("1", add.getStringExtra("CaseId"));

        AppGlobal.mUser.mRole.roleIds = new int[]{5};
        finance = open(CaseFinanceActivity_.class, "1");
        finance.findViewById(R.id.base_right_btn).performClick();
        assertNull(shadowOf(finance).getNextStartedActivity());
    }
}
