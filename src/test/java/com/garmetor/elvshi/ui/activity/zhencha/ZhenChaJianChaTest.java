package com.garmetor.elvshi.ui.activity.zhencha;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.locateAt;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.submit;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.type;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.widget.EditText;
import android.widget.ListView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.other.CaseJianchaActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseZhenchaActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Job 9: investigation and procuratorate records added from a case, shown, edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhenChaJianChaTest {

    private FirmServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.loginAs("13800000001");
    }

    @Test
    public void investigationRoundTripsFromTheCase() {
        CaseZhenchaActivity_ list = Robolectric.buildActivity(CaseZhenchaActivity_.class,
                new Intent().putExtra("CaseId", "4")).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> !list.isLoading());
        int before = rows.getAdapter().getCount();
        list.findViewById(R.id.base_right_btn).performClick();
        Intent addIntent = next(list);
        assertEquals("4", addIntent.getStringExtra("CaseId"));

        ZhenChaAddActivity_ add = Robolectric.buildActivity(ZhenChaAddActivity_.class, addIntent).setup().get();
        waitFor(() -> text(add, R.id.xgaj).equals("股权收购尽职调查"));
        assertEquals("(2024)京非诉字第3号", text(add, R.id.xgaj_ah));
        assertEquals("公安局", text(add, R.id.bajg));
        add.findViewById(R.id.sheng).performClick();
        pick(0);
        add.findViewById(R.id.shi).performClick();
        pick(0);
        add.findViewById(R.id.qu).performClick();
        pick(2);
        type(add, R.id.cbr, "赵警官");
        type(add, R.id.lxdh, "12345");
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("联系电话格式不正确", ((EditText) add.findViewById(R.id.lxdh)).getError().toString());
        type(add, R.id.lxdh, "13901010009");
        Intent added = submit(add);
        ZhenCha sent = (ZhenCha) added.getSerializableExtra("zhenchaItem");
        assertEquals("13901010009", sent.Phone);
        JsonObject stored = server.table("Zcjg").first("LxRen", "赵警官");
        assertEquals("13901010009", Table.str(stored, "Phone"));
        assertEquals("北京市北京市朝阳区", Table.str(stored, "Province") + Table.str(stored, "Capital") + Table.str(stored, "City"));

        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, added);
        waitFor(() -> rows.getAdapter().getCount() == before + 1);
        rows.performItemClick(null, before, 0);
        ZhenChaDetailActivity_ detail = Robolectric.buildActivity(ZhenChaDetailActivity_.class, next(list)).setup().get();
        waitFor(() -> text(detail, R.id.xgaj).equals("(2024)京非诉字第3号"));
        assertEquals("北京市 北京市 朝阳区", text(detail, R.id.badd));
        assertEquals("13901010009", text(detail, R.id.lxdh));

        detail.findViewById(R.id.base_right_btn).performClick();
        Intent editIntent = next(detail);
        ZhenChaAddActivity_ edit = Robolectric.buildActivity(ZhenChaAddActivity_.class, editIntent).setup().get();
        assertEquals("13901010009", text(edit, R.id.lxdh));
        waitFor(() -> text(edit, R.id.xgaj).equals("股权收购尽职调查"));
        type(edit, R.id.bm, "经侦二队");
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, submit(edit));
        assertEquals("经侦二队", Table.str(server.table("Zcjg").first("LxRen", "赵警官"), "BuMen"));
        assertEquals("经侦二队", text(detail, R.id.bm));

        detail.findViewById(R.id.base_right_txt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertNull(server.table("Zcjg").first("LxRen", "赵警官"));
    }

    @Test
    public void grantedLocationFillsTheAreaOfANewRecord() {
        JianChaAddActivity_ add = Robolectric.buildActivity(JianChaAddActivity_.class,
                new Intent().putExtra("CaseId", "2")).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setSubLocality("朝阳区");
        address.setLatitude(39.92);
        address.setLongitude(116.44);
        // The permission is granted once the screen has asked for it.
        locateAt(39.92, 116.44, address);
        add.onRequestPermissionsResult(shadowOf(add).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> text(add, R.id.qu).equals("朝阳区"));
        assertEquals("北京市", text(add, R.id.sheng));
    }

    @Test
    public void procuratorateRecordIsAddedShownAndDeleted() {
        JianChaAddActivity_ add = Robolectric.buildActivity(JianChaAddActivity_.class,
                new Intent().putExtra("CaseId", "5")).setup().get();
        waitFor(() -> text(add, R.id.xgaj).equals("起草遗嘱"));
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("承办人不能为空", ((EditText) add.findViewById(R.id.cbr)).getError().toString());
        type(add, R.id.cbr, "吴检察官");
        type(add, R.id.lxdh, "13901010010");
        type(add, R.id.bm, "第一检察部");
        JianCha sent = (JianCha) submit(add).getSerializableExtra("jianchaItem");
        assertEquals("检察院", sent.Title);
        JsonObject stored = server.table("Jcjg").first("LxRen", "吴检察官");
        assertEquals("13901010010", Table.str(stored, "Phone"));
        assertEquals("(2024)京代书字第12号", Table.str(stored, "CaseIdTxt"));

        CaseJianchaActivity_ list = Robolectric.buildActivity(CaseJianchaActivity_.class,
                new Intent().putExtra("CaseId", "5")).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        JianChaDetailActivity_ detail = Robolectric.buildActivity(JianChaDetailActivity_.class, next(list)).setup().get();
        waitFor(() -> text(detail, R.id.xgaj_ay).equals("起草遗嘱"));
        assertEquals("13901010010", text(detail, R.id.lxdh));
        detail.findViewById(R.id.base_right_txt).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertNull(server.table("Jcjg").first("LxRen", "吴检察官"));
    }
}
