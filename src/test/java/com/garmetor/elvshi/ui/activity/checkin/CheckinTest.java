package com.garmetor.elvshi.ui.activity.checkin;

import static com.garmetor.elvshi.TestSupport.address;
import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.locateAt;
import static com.garmetor.elvshi.TestSupport.nextForResult;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.rowText;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.UserRole;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Field check-in: the check-in screen with its located place, the fine-tuning picker, the
 * commit, the statistics menu, the user picker, the filtered records and the record's place.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinTest {

    private FirmServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Signs the user in with the roles of its Power3, as Group/List.ashx would load them.
     */
    private void loginWithRoles(String phone) {
        TestSupport.loginAs(phone);
        UserRole role = new UserRole();
        role.Power3 = Table.str(server.table("User").first("Mobile", phone), "Power3");
        role.parseRoles();
        AppGlobal.mUser.mRole = role;
    }

    private CheckinActivity_ openCheckin() {
        CheckinActivity_ home = Robolectric.buildActivity(CheckinActivity_.class).setup().get();
        waitFor(() -> home.findViewById(R.id.button1).isEnabled() && !home.isLoading());
        return home;
    }

    @Test
    public void checkInShowsInTheCountsAndTheRecords() {
        loginWithRoles("13800000001");
        locateAt(39.9081, 116.4603, address("国贸大厦", "北京市朝阳区建国门外大街1号", 39.9087, 116.4605));
        CheckinActivity_ home = openCheckin();
        assertEquals("张明", text(home, R.id.text1));
        assertEquals("在国贸大厦附近", text(home, R.id.text5));
        assertEquals("北京市朝阳区建国门外大街1号", text(home, R.id.text6));
        int before = Integer.parseInt(text(home, R.id.text2));

        home.findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult commit = nextForResult(home);
        assertEquals(CheckinCommitActivity_.class.getName(), commit.intent.getComponent().getClassName());
        assertEquals("1", commit.intent.getStringExtra("SCols"));
        assertEquals("在国贸大厦附近,北京市朝阳区建国门外大街1号", commit.intent.getStringExtra("address"));
        LatLng latLng = commit.intent.getParcelableExtra("latlng");
        assertEquals(39.9081, latLng.latitude, 1e-9);

        CheckinCommitActivity_ form = Robolectric.buildActivity(CheckinCommitActivity_.class, commit.intent).setup().get();
        assertEquals("签到", text(form, R.id.base_id_title));
        assertEquals(commit.intent.getStringExtra("time").substring(11), text(form, R.id.text1));
        waitFor(() -> "外出办案".equals(text(form, R.id.qdnx)));
        assertEquals("法院", text(form, R.id.qdnb));
        pick(form.findViewById(R.id.qdnb), 1);
        assertEquals("看守所", text(form, R.id.qdnb));
        form.findViewById(R.id.button1).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        List<JsonObject> mine = server.table("QianDao").filter(r -> "1".equals(Table.str(r, "SUid")));
        JsonObject stored = mine.get(mine.size() - 1);
        assertEquals("外出办案-看守所", Table.str(stored, "VName"));
        assertEquals("39.9081", Table.str(stored, "MapX"));
        assertEquals("116.4603", Table.str(stored, "MapY"));

        shadowOf(home).receiveResult(commit.intent, Activity.RESULT_OK, null);
        waitFor(() -> text(home, R.id.text2).equals(String.valueOf(before + 1)));

        Intent records = new Intent(app, CheckinRecordActivity_.class).putExtra("userid", "1");
        CheckinRecordActivity_ list = Robolectric.buildActivity(CheckinRecordActivity_.class, records).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> !list.isLoading() && !list.checkins.isEmpty());
        assertEquals("签到：外出办案-看守所", rowText(rows, 1, R.id.text2));
        assertEquals("在国贸大厦附近,北京市朝阳区建国门外大街1号", rowText(rows, 1, R.id.text5));
    }

    @Test
    public void deniedLocationClosesTheCheckinScreen() {
        TestSupport.loginAs("13800000002");
        CheckinActivity_ home = Robolectric.buildActivity(CheckinActivity_.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertFalse(home.findViewById(R.id.button1).isEnabled());
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void locationOffAsksForTheSettingsAndLocatesOnReturn() {
        TestSupport.loginAs("13800000002");
        locateAt(30.2741, 120.1551, address("西湖", "浙江省杭州市西湖区龙井路1号", 30.2741, 120.1551));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CheckinActivity_ home = Robolectric.buildActivity(CheckinActivity_.class).setup().get();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(prompt).isCancelable());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = nextForResult(home);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(3, settings.requestCode);

        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> home.findViewById(R.id.button2).isEnabled());
        assertEquals("浙江省杭州市西湖区龙井路1号", text(home, R.id.text6));
    }

    @Test
    public void fineTuningMovesThePlaceToTheChosenNeighbour() {
        TestSupport.loginAs("13800000002");
        locateAt(31.2304, 121.4737,
                address("人民广场", "上海市黄浦区人民大道120号", 31.2317, 121.4733),
                address("上海博物馆", "上海市黄浦区人民大道201号", 31.2282, 121.4756));
        CheckinActivity_ home = openCheckin();
        home.findViewById(R.id.thumbnail).performClick();
        ShadowActivity.IntentForResult weitiao = nextForResult(home);
        assertEquals(1, weitiao.requestCode);

        WeiTiaoActivity_ picker = Robolectric.buildActivity(WeiTiaoActivity_.class, weitiao.intent).setup().get();
        ListView places = picker.findViewById(R.id.list);
        waitFor(() -> picker.findViewById(R.id.base_right_txt).isEnabled());
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("上海市黄浦区人民大道201号", rowText(places, 1, R.id.text2));
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 0);
        picker.findViewById(R.id.base_right_txt).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("上海博物馆", result.getStringExtra("name"));

        shadowOf(home).receiveResult(weitiao.intent, Activity.RESULT_OK, result);
        assertEquals("上海博物馆", text(home, R.id.text5));
        assertEquals("上海市黄浦区人民大道201号", text(home, R.id.text6));
        Marker marker = (Marker) home.baiduMap.getOverlays().get(0);
        assertEquals(31.2282, marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void recordsOfAPickedUserFilterAndOpenTheirPlace() {
        loginWithRoles("13800000001");
        CheckinOperationActivity_ menu = Robolectric.buildActivity(CheckinOperationActivity_.class).setup().get();
        menu.findViewById(R.id.text1).performClick();
        Intent users = shadowOf(menu).getNextStartedActivity();
        assertEquals(CheckinUserActivity_.class.getName(), users.getComponent().getClassName());

        CheckinUserActivity_ picker = Robolectric.buildActivity(CheckinUserActivity_.class, users).setup().get();
        ListView lawyers = picker.findViewById(android.R.id.list);
        waitFor(() -> lawyers.getAdapter().getCount() > 0);
        int li = -1;
        for (int i = 0; i < lawyers.getAdapter().getCount(); i++) {
            assertFalse("the picker lists the others", "张明".equals(rowText(lawyers, i, R.id.text1)));
            li = "李娜".equals(rowText(lawyers, i, R.id.text1)) ? i : li;
        }
        assertEquals("用户组：执业律师", rowText(lawyers, li, R.id.text3));
        lawyers.performItemClick(null, li, 0);
        Intent records = shadowOf(picker).getNextStartedActivity();
        assertEquals("2", records.getStringExtra("userid"));
        assertTrue(picker.isFinishing());

        CheckinRecordActivity_ list = Robolectric.buildActivity(CheckinRecordActivity_.class, records).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> !list.isLoading() && !list.checkins.isEmpty());
        list.findViewById(R.id.base_right_btn).performClick();
        View menuView = list.menuRightFragment.getView();
        pick(menuView.findViewById(R.id.qdnx), 0);
        assertEquals(View.VISIBLE, menuView.findViewById(R.id.qdnb).getVisibility());
        pick(menuView.findViewById(R.id.qdnb), 1);
        ((TextView) menuView.findViewById(R.id.kssj)).setText("2024-03-05");
        ((TextView) menuView.findViewById(R.id.jssj)).setText("2024-03-05");
        menuView.findViewById(R.id.button1).performClick();
        waitFor(() -> !list.isLoading() && !list.checkins.isEmpty());
        assertEquals(1, list.checkins.size());
        assertEquals("李娜", rowText(rows, 1, R.id.text1));
        assertEquals("签到：外出办案-看守所", rowText(rows, 1, R.id.text2));
        assertEquals("日期：2024-03-05", rowText(rows, 1, R.id.text3));

        // Another sub-type of that day finds nothing, and the empty view shows.
        pick(menuView.findViewById(R.id.qdnb), 0);
        menuView.findViewById(R.id.button1).performClick();
        waitFor(() -> !list.isLoading());
        assertTrue(list.checkins.isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyView).getVisibility());

        pick(menuView.findViewById(R.id.qdnb), 1);
        menuView.findViewById(R.id.button1).performClick();
        waitFor(() -> !list.isLoading() && !list.checkins.isEmpty());
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.text5).performClick();
        Intent place = shadowOf(list).getNextStartedActivity();
        CheckinLocationActivity_ map = Robolectric.buildActivity(CheckinLocationActivity_.class, place).setup().get();
        waitFor(() -> !map.baiduMap.getOverlays().isEmpty());
        Marker marker = (Marker) map.baiduMap.getOverlays().get(0);
        assertEquals(39.8519, marker.getPosition().latitude, 1e-4);
        assertEquals(17f, map.baiduMap.getMapStatus().zoom, 0f);
    }

    @Test
    public void withoutRole16TheMenuOpensOnlyTheUsersOwnRecordsPageByPage() {
        loginWithRoles("13800000005");
        for (int i = 1; i <= 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("SUid", 5);
            row.addProperty("UName", "赵敏");
            row.addProperty("SCols", 2);
            row.addProperty("VName", "其他外勤-其他");
            row.addProperty("Address", "地点" + i);
            row.addProperty("MapX", "30.1");
            row.addProperty("MapY", "120.1");
            row.addProperty("Addtime", String.format("2023-01-%02d 18:00:00", i));
            server.table("QianDao").insert(row);
        }
        CheckinOperationActivity_ menu = Robolectric.buildActivity(CheckinOperationActivity_.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.text1).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.line1).getVisibility());
        menu.findViewById(R.id.text2).performClick();
        Intent records = shadowOf(menu).getNextStartedActivity();
        assertEquals("5", records.getStringExtra("userid"));

        CheckinRecordActivity_ list = Robolectric.buildActivity(CheckinRecordActivity_.class, records).setup().get();
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> !list.isLoading() && list.checkins.size() >= 10);
        assertEquals("地点12", list.checkins.get(0).Address);
        rows.setSelection(rows.getAdapter().getCount() - 2);
        // Scrolled to the last row, the next frame shows the footer, which loads page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !list.isLoading() && list.checkins.size() == 12);
        assertEquals("签退：其他外勤-其他", rowText(rows, 12, R.id.text2));
        assertEquals("地点1", rowText(rows, 12, R.id.text5));
    }
}
