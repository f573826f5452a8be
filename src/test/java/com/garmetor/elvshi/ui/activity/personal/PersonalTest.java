package com.garmetor.elvshi.ui.activity.personal;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.ui.activity.finance.FinanceDetailActivity_;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.PrefsUtil;
import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The personal screens as the personal tab starts them (no extras): profile, change password,
 * no-disturb, my finance, about (version check, download, agreement, phone).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    private FirmServer server;
    private Application app;

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Destroys the screens, so that no About screen of an earlier test stays an EventBus
     * subscriber.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        return controller.get();
    }

    @Test
    public void profileShowsTheSignedInUserAndAFailedLoadCloses() {
        TestSupport.loginAs("13800000001");
        ProfileActivity_ profile = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        waitFor(() -> text(profile, R.id.xm).equals("张明"));
        assertEquals("zhangming", text(profile, R.id.zh));
        assertEquals("13800000001", text(profile, R.id.sjhm));
        assertEquals("1200.0", text(profile, R.id.glf));
        assertEquals("70%", text(profile, R.id.tcz));

        TestSupport.loginAs("13800000002").SignKey = "expired";
        ProfileActivity_ failed = Robolectric.buildActivity(ProfileActivity_.class).setup().get();
        waitFor(failed::isFinishing);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordChecksTheFormAndStoresTheNewPassword() {
        TestSupport.loginAs("13800000002");
        JsonObject user = server.table("User").first("Mobile", "13800000002");
        ModifyPasswordActivity_ screen = Robolectric.buildActivity(ModifyPasswordActivity_.class).setup().get();
        EditText old = screen.findViewById(R.id.text1);
        EditText fresh = screen.findViewById(R.id.text2);
        EditText confirm = screen.findViewById(R.id.text3);
        try {
            old.setText("123456");
            fresh.setText("654321");
            confirm.setText("654322");
            screen.findViewById(R.id.button1).performClick();
            assertEquals("请输入正确的确认密码", String.valueOf(confirm.getError()));

            old.setText("000000");
            confirm.setText("654321");
            screen.findViewById(R.id.button1).performClick();
            waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("123456", user.get("Password").getAsString());

            old.setText("123456");
            screen.findViewById(R.id.button1).performClick();
            waitFor(screen::isFinishing);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            assertEquals("654321", user.get("Password").getAsString());
        } finally {
            user.addProperty("Password", "123456");
        }
    }

    @Test
    public void noDisturbKeepsTheSwitchAndTimesAndSetsThePushService() {
        TestSupport.loginAs("13800000001");
        NoDisturbActivity_ screen = Robolectric.buildActivity(NoDisturbActivity_.class).setup().get();
        SwitchButton kaiguan = screen.findViewById(R.id.kaiguan);
        assertFalse(kaiguan.isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.timeLayout).getVisibility());

        kaiguan.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timeLayout).getVisibility());
        assertEquals("1,23:00,07:00", PrefsUtil.getNoDisturbSettings(screen));
        assertEquals("23:00-07:00", pushPeriod());

        screen.findViewById(R.id.kssjLayout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 5);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1,22:05,07:00", PrefsUtil.getNoDisturbSettings(screen));
        assertEquals("22:05-07:00", pushPeriod());

        NoDisturbActivity_ again = Robolectric.buildActivity(NoDisturbActivity_.class).setup().get();
        assertTrue(((SwitchButton) again.findViewById(R.id.kaiguan)).isChecked());
        assertEquals("22:05", text(again, R.id.kssj));
        ((SwitchButton) again.findViewById(R.id.kaiguan)).performClick();
        assertEquals("0,22:05,07:00", PrefsUtil.getNoDisturbSettings(again));
        assertEquals("00:00-00:00", pushPeriod());
    }

    private String pushPeriod() {
        return app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getString("no_disturb", null);
    }

    @Test
    public void myFinanceListsOwnRecordsFiltersByDateAndOpensOne() {
        TestSupport.loginAs("13800000002");
        MyFinanceActivity_ screen = start(MyFinanceActivity_.class);
        waitFor(() -> screen.adapter.getCount() > 0 && !screen.isLoading());
        List<Integer> ids = new ArrayList<>();
        for (Finance finance : screen.financeList) {
            assertEquals("李娜", finance.UName);
            ids.add(finance.ID);
        }
        assertTrue(ids.containsAll(Arrays.asList(2, 3)));
        XListView list = screen.findViewById(android.R.id.list);

        // the search button unlocks and opens the drawer (it slides in only when drawn)
        DrawerLayout drawer = screen.findViewById(R.id.id_drawerLayout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.RIGHT));
        screen.findViewById(R.id.base_right_btn).performClick();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.RIGHT));
        pickDate(screen, R.id.ksrq, 2024, 2, 16);
        pickDate(screen, R.id.jzrq, 2024, 2, 31);
        assertEquals("2024-03-16", text(screen, R.id.ksrq));
        screen.findViewById(R.id.button1).performClick();
        waitFor(() -> screen.adapter.getCount() == 1 && !screen.isLoading());
        Finance only = (Finance) screen.adapter.getItem(0);
        assertEquals(3, only.ID);
        View row = screen.adapter.getView(0, null, list);
        assertEquals("其它收支", text(row, R.id.text1));
        assertEquals("支出(元)：350.0", text(row, R.id.text4));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinanceDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(only.ID, ((Finance) detail.getSerializableExtra("financeItem")).ID);
    }

    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aboutFindsTheNewVersionAndDownloadsItsPackage() {
        TestSupport.loginAs("13800000001");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity_ about = start(AboutActivity_.class);
        assertEquals("V1.0.0", text(about, R.id.version));

        about.findViewById(R.id.jcgx).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !about.isLoading());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本1.2.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = next(about);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(about.getCacheDir(), "10/elvshi_1.2.0.apk");
        assertEquals(64 * 1024, apk.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutSaysUpToDateWhenNoNewerVersionExists() {
        TestSupport.loginAs("13800000001");
        JsonObject newest = server.table("AppVersion").find(2);
        newest.addProperty("Type", 2);
        try {
            AboutActivity_ about = start(AboutActivity_.class);
            about.findViewById(R.id.jcgx).performClick();
            waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(about.isLoading());
        } finally {
            newest.addProperty("Type", 1);
        }
    }

    @Test
    public void aboutOpensTheAgreementAndDialsAfterThePermission() {
        TestSupport.loginAs("13800000001");
        AboutActivity_ about = start(AboutActivity_.class);
        about.findViewById(R.id.yhxy).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(UserAgreementActivity_.class.getName(), agreement.getComponent().getClassName());
        UserAgreementActivity_ page = Robolectric.buildActivity(UserAgreementActivity_.class, agreement).setup().get();
        assertEquals("file:///android_asset/UserAgreement.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("用户协议", text(page, R.id.base_id_title));

        about.findViewById(R.id.lxdh).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(about).getNextStartedActivity().getAction());
        int code = shadowOf(about).getLastRequestedPermission().requestCode;
        about.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }
}
