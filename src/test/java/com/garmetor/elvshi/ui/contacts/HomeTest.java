package com.garmetor.elvshi.ui.contacts;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.count;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.rows;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.preference.ContactsPreferences;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.HomeActivity_;
import com.garmetor.elvshi.ui.activity.LoginActivity_;
import com.garmetor.elvshi.ui.activity.allcase.AllCaseListActivity_;
import com.garmetor.elvshi.ui.activity.auditing.AuditingListActivity_;
import com.garmetor.elvshi.ui.activity.auditing.OfficialAuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu1AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu2AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu3AuditActivity_;
import com.garmetor.elvshi.ui.activity.auditing.Yewu4AuditActivity_;
import com.garmetor.elvshi.ui.activity.checkin.CheckinActivity_;
import com.garmetor.elvshi.ui.activity.contacts.CustomerContactsListActivity_;
import com.garmetor.elvshi.ui.activity.contacts.LawFirmContacterActivity_;
import com.garmetor.elvshi.ui.activity.contacts.LawFirmContactsListActivity_;
import com.garmetor.elvshi.ui.activity.contacts.PublicContactsCategoryActivity_;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeDetailActivity_;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeListActivity_;
import com.garmetor.elvshi.ui.activity.finance.FinanceDetailActivity_;
import com.garmetor.elvshi.ui.activity.finance.FinanceListActivity_;
import com.garmetor.elvshi.ui.activity.joblog.JobLogListActivity_;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.mycase.MyCaseListActivity_;
import com.garmetor.elvshi.ui.activity.mycase.UnPayCaseListActivity_;
import com.garmetor.elvshi.ui.activity.notice.NoticeDetailActivity_;
import com.garmetor.elvshi.ui.activity.notice.NoticeListActivity_;
import com.garmetor.elvshi.ui.activity.office.CustomListActivity_;
import com.garmetor.elvshi.ui.activity.office.Office41Activity_;
import com.garmetor.elvshi.ui.activity.office.Office_addCustomActivity_;
import com.garmetor.elvshi.ui.activity.personal.AboutActivity_;
import com.garmetor.elvshi.ui.activity.personal.ModifyPasswordActivity_;
import com.garmetor.elvshi.ui.activity.personal.MyFinanceActivity_;
import com.garmetor.elvshi.ui.activity.personal.NoDisturbActivity_;
import com.garmetor.elvshi.ui.activity.personal.ProfileActivity_;
import com.garmetor.elvshi.ui.activity.schedule.ScheduleDetailActivity_;
import com.garmetor.elvshi.ui.activity.schedule.ScheduleListActivity_;
import com.garmetor.elvshi.ui.activity.suggestion.ReplySuggestionActivity_;
import com.garmetor.elvshi.ui.activity.suggestion.SuggestionListActivity_;
import com.garmetor.elvshi.ui.activity.webtools.ToolWebViewActivity_;
import com.garmetor.elvshi.ui.activity.zhencha.ZhenChaListActivity_;
import com.garmetor.elvshi.ui.view.MyGridLayout;
import com.garmetor.elvshi.ui.view.loopview.LoopPageIndicator;
import com.garmetor.elvshi.util.PrefsUtil;
import com.google.gson.JsonObject;

import org.androidannotations.api.BackgroundExecutor;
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
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The home screen as LoginActivity and MainActivity start it (home_tab 2): its five tabs, the
 * messages, tools, office grid, contacts and personal tabs, push, and the roles behind the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private FirmServer server;
    private Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Destroys the home screens, so that their fragments leave EventBus.
     */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Home as LoginActivity starts it, for the user of that phone (null: the current one), once the
     * user's roles have arrived.
     */
    private HomeActivity_ home(String phone) {
        if (phone != null) {
            TestSupport.loginAs(phone);
        }
        ActivityController<HomeActivity_> controller = Robolectric.buildActivity(HomeActivity_.class,
                new Intent(app, HomeActivity_.class).putExtra("home_tab", 2)).setup();
        started.add(controller);
        if (AppGlobal.mUser != null) {
            waitFor(() -> AppGlobal.mUser.mRole != null);
        }
        return controller.get();
    }

    /**
     * Clicks the tab and returns the fragment it shows.
     */
    private static Fragment tab(HomeActivity_ home, int tabId) {
        home.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theFiveTabsFollowTheirPagesAndHomeTabPicksTheFirst() {
        HomeActivity_ home = home("13800000001");
        assertTrue(home.findViewById(R.id.tab3).isSelected());
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
        Class<?>[] fragments = {MessageFragmentBinder.class, ToolFragmentInjected.class,
                OfficeFragmentInjected.class, AnnotatedContactsFragment.class, MineFragment.class};
        String[] titles = {"消息中心", "应用工具", "正言律师事务所", "司法通讯录", "个人中心"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            Fragment shown = tab(home, tabs[i]);
            assertEquals(fragments[i], shown.getClass());
            assertEquals(titles[i], text(shown.getView().findViewById(R.id.base_id_title)));
        }
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());

        // Recreated (a rotation), the screen shows its first tab over the restored ones.
        TestSupport.settle();
        home = (HomeActivity_) started.get(0).recreate().get();
        List<Fragment> restored = home.getSupportFragmentManager().getFragments();
        assertEquals(5, restored.size());
        assertEquals(1, restored.stream().filter(fragment -> !fragment.isHidden()).count());
        assertEquals(OfficeFragmentInjected.class, tab(home, R.id.tab3).getClass());
    }

    @Test
    public void messagesPageReloadOnAPushAndEachKeyOpensItsScreen() throws Exception {
        Object[][] keys = {
                {"JianMianPrice", "2", Yewu1AuditActivity_.class, "auditItem"},
                {"JieAn", "1", Yewu2AuditActivity_.class, "auditItem"},
                {"GuiDangPrice", "1", Yewu3AuditActivity_.class, "auditItem"},
                {"TuiFei", "1", Yewu4AuditActivity_.class, "auditItem"},
                {"Finance", "1", FinanceDetailActivity_.class, "financeItem"},
                {"CaseCourt", "1", CourtNoticeDetailActivity_.class, "noticeItem"},
                {"CaseTimeEnd", "3", CaseDetailActivity_.class, "caseItem"},
                {"Audit", "4", CaseDetailActivity_.class, "caseItem"},
                {"Official2", "3", OfficialAuditActivity_.class, "officialItem"},
                {"GongGao", "1", NoticeDetailActivity_.class, "noticeItem"},
                {"MyJobs", "2", ScheduleDetailActivity_.class, "scheduleItem"},
                {"Suggestion", "1", ReplySuggestionActivity_.class, "suggestionItem"}};
        Table messages = server.table("PushMessage");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            added.add(message(keys[i][0] + "消息", (String) keys[i][0], (String) keys[i][1],
                    String.format("2030-01-01 00:00:%02d", 59 - i)));
        }
        try {
            HomeActivity_ home = home("13800000005");
            Fragment fragment = tab(home, R.id.tab1);
            ListView list = fragment.getView().findViewById(android.R.id.list);
            waitFor(() -> rows(list).getCount() == 10);
            // The footer loads the next page.
            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
            waitFor(() -> rows(list).getCount() >= keys.length);

            for (int i = 0; i < keys.length; i++) {
                View row = rows(list).getView(i, null, list);
                assertEquals(keys[i][0] + "消息", text(row.findViewById(R.id.text1)));
                assertEquals("01-01", text(row.findViewById(R.id.text2)));
                row.findViewById(R.id.contentLayout).performClick();
                Intent intent = next(home);
                assertStarts((Class<?>) keys[i][2], intent);
                Object item = intent.getSerializableExtra((String) keys[i][3]);
                assertEquals(keys[i][1], String.valueOf(item.getClass().getField("ID").get(item)));
            }

            // A notification from the push service reloads the list from its first page.
            added.add(message("新的开庭提醒", "CaseCourt", "1", "2031-01-01 08:00:00"));
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION)
                    .setPackage(app.getPackageName()).putExtra(PushMessageReceiver.EXTRA_TITLE, "开庭提醒"));
            waitFor(() -> rows(list).getCount() > 0
                    && "新的开庭提醒".equals(text(rows(list).getView(0, null, list).findViewById(R.id.text1))));
        } finally {
            for (JsonObject row : added) {
                messages.delete(Table.str(row, "ID"));
            }
        }
    }

    private JsonObject message(String title, String key, String keyId, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("Uid", 5);
        row.addProperty("Wid", 1);
        row.addProperty("Key", key);
        row.addProperty("KeyID", keyId);
        row.addProperty("Title", title);
        row.addProperty("Make", "");
        row.addProperty("Btime", time);
        row.addProperty("SStat", 0);
        return server.table("PushMessage").insert(row);
    }

    @Test
    public void toolsOpenTheirPagesAndNewerFormulaDataIsDownloaded() {
        HomeActivity_ home = home("13800000002");
        Fragment tools = tab(home, R.id.tab2);
        MyGridLayout grid = tools.getView().findViewById(R.id.myGridLayout);
        assertEquals(4, grid.getChildCount());
        assertEquals("诉讼费计算", text(grid.getChildAt(0)));
        assertEquals("利息计算", text(grid.getChildAt(1)));

        // The server's data (1.1) is newer than the app's (1.0).
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的计算公式更新，马上下载新的数据包", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "数据已更新".equals(ShadowToast.getTextOfLatestToast()));
        File page = new File(home.getFilesDir(), "widget/susongfei.html");
        assertTrue(page.exists());
        assertFalse(home.isLoading());

        grid.getChildAt(0).performClick();
        ToolWebViewActivity_ web = Robolectric.buildActivity(ToolWebViewActivity_.class, next(home)).setup().get();
        assertEquals("诉讼费计算", text(web.findViewById(R.id.base_id_title)));
        WebView webView = web.findViewById(R.id.webview);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        web.findViewById(R.id.base_id_back).performClick();
        assertTrue(web.isFinishing());

        // A page the data doesn't hold comes from the app's assets.
        grid.getChildAt(1).performClick();
        web = Robolectric.buildActivity(ToolWebViewActivity_.class, next(home)).setup().get();
        assertEquals("file:///android_asset/widget/lixi.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // With the data up to date, no update is offered.
        Dialog offered = ShadowDialog.getLatestDialog();
        tab(home(null), R.id.tab2);
        settle();
        assertSame(offered, ShadowDialog.getLatestDialog());
    }

    /**
     * Runs the main looper for about a second, for replies that change nothing visible.
     */
    private static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void officeGridShowsTheItemsOfTheUsersRolesAndOpensTheirScreens() {
        HomeActivity_ home = home("13800000001");
        View office = tab(home, R.id.tab3).getView();
        MyGridLayout grid = office.findViewById(R.id.myGridLayout);
        waitFor(() -> grid.getChildCount() == 20);
        Class<?>[] screens = {Office41Activity_.class, Office_addCustomActivity_.class, MyCaseListActivity_.class,
                AllCaseListActivity_.class, UnPayCaseListActivity_.class, CustomListActivity_.class,
                CourtNoticeListActivity_.class, ZhenChaListActivity_.class, JobLogListActivity_.class,
                ScheduleListActivity_.class, CheckinActivity_.class, NoticeListActivity_.class,
                FinanceListActivity_.class, SuggestionListActivity_.class};
        for (int i = 0; i < screens.length; i++) {
            grid.getChildAt(i).performClick();
            assertStarts(screens[i], next(home));
        }
        int[] approvals = {83, 7, 69};
        for (int i = 0; i < approvals.length; i++) {
            grid.getChildAt(screens.length + i).performClick();
            Intent intent = next(home);
            assertStarts(AuditingListActivity_.class, intent);
            assertEquals(approvals[i], intent.getIntExtra("pid", 0));
        }

        // The banner's three images, under the ids the code names.
        assertEquals(2131492872, R.drawable.home_banner1);
        assertEquals(2131492874, R.drawable.home_banner3);
        assertEquals(3, ((LoopPageIndicator) office.findViewById(R.id.loopViewIndicator)).getChildCount());

        // A lawyer sees the items of the roles of the lawyer's group.
        MyGridLayout lawyers = tab(home("13800000002"), R.id.tab3).getView().findViewById(R.id.myGridLayout);
        waitFor(() -> lawyers.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lawyers.getChildCount(); i++) {
            if (lawyers.getChildAt(i) instanceof TextView) {
                names.add(text(lawyers.getChildAt(i)));
            }
        }
        assertEquals(Arrays.asList("客户登记", "我的案件", "开庭提醒", "侦查检察", "工作日志", "日程安排",
                "考勤签到", "通知公告", "意见建议"), names);
    }

    @Test
    public void guestGetsThePersonalEditionItsStatAndTheLogin() {
        JsonObject guest = server.table("User").first("Mobile", "13800000009");
        TestSupport.loginAs("13800000009");
        guest.addProperty("Stat", 2);
        try {
            HomeActivity_ home = home(null);
            waitFor(() -> AppGlobal.mUser.Stat == 2);
            assertTrue(PrefsUtil.getUserData(app).contains("\"Stat\":2"));
            View office = tab(home, R.id.tab3).getView();
            assertEquals("e律师", text(office.findViewById(R.id.base_id_title)));
            MyGridLayout grid = office.findViewById(R.id.myGridLayout);
            assertEquals(4, grid.getChildCount());
            assertEquals("日程安排", text(grid.getChildAt(0)));
            assertEquals("律所用户登录", text(grid.getChildAt(1)));
            grid.getChildAt(1).performClick();
            Intent login = next(home);
            assertStarts(LoginActivity_.class, login);
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            guest.addProperty("Stat", 0);
        }
    }

    @Test
    public void contactsTabSyncsCallsOpensAndClearsRecentContacts() throws Exception {
        HomeActivity_ home = home("13800000001");
        View contacts = tab(home, R.id.tab4).getView();
        ContactSyncDao dao = new ContactSyncDao(app);
        int firm = server.table("LawFirmContacts").filter(row -> Table.str(row, "Wid").equals("1")).size();
        waitFor(() -> count(dao.lawFirmDao) == firm);

        LawFirmContacts lawyer = dao.lawFirmDao.queryForAll().get(0);
        CommonContacts recent = new CommonContacts();
        recent.contactsType = 2;
        recent.contactsId = lawyer.ID;
        recent.name = lawyer.FullName;
        recent.phone = lawyer.Mobile;
        recent.updateTime = "2024-01-01 00:00:00";
        dao.commonDao.create(recent);
        started.get(0).pause().resume();
        ListView list = contacts.findViewById(android.R.id.list);
        // The rows are read in the background and the list refreshed on the main thread after.
        waitFor(() -> list.getAdapter().getCount() == 2
                && contacts.findViewById(R.id.text4).getVisibility() == View.VISIBLE);

        list.performItemClick(null, 1, 0);
        Intent detail = next(home);
        assertStarts(LawFirmContacterActivity_.class, detail);
        assertEquals(lawyer.FullName, ((LawFirmContacts) detail.getSerializableExtra("lawFirmContactsItem")).FullName);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getAdapter().getView(1, null, list).findViewById(R.id.callPhoneBtn).performClick();
        Intent call = next(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + lawyer.Mobile, call.getDataString());
        assertFalse("2024-01-01 00:00:00".equals(dao.commonDao.queryForId(recent.id).updateTime));

        // A resume reads the rows in the background; the adapter's rows change only together with
        // the list's notification, on the main thread.
        CommonContacts another = new CommonContacts();
        another.name = "王律师";
        dao.commonDao.create(another);
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long deadline = System.currentTimeMillis() + 10000;
        tab(home, R.id.tab4).onResume();
        while ((background.getActiveCount() > 0 || !background.getQueue().isEmpty()
                || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(list.getCount(), list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Once the public directory's sync (started by the tab) holds categories, the search box opens them.
        ContactsPreferences sync = ContactsPreferences.getInstance(app);
        waitFor(() -> !sync.isSyncing() && sync.isCategoryMode());
        int[] links = {R.id.text1, R.id.text2, R.id.text3, R.id.searchEdit};
        Class<?>[] screens = {LawFirmContactsListActivity_.class, CustomerContactsListActivity_.class,
                PublicContactsCategoryActivity_.class, PublicContactsCategoryActivity_.class};
        for (int i = 0; i < links.length; i++) {
            contacts.findViewById(links[i]).performClick();
            assertStarts(screens[i], next(home));
        }

        contacts.findViewById(R.id.text4).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dao.commonDao.countOf());
        waitFor(() -> contacts.findViewById(R.id.text4).getVisibility() == View.GONE);
    }

    @Test
    public void personalTabOpensItsScreensAndLogoutClearsTheUser() throws Exception {
        HomeActivity_ home = home("13800000001");
        PrefsUtil.saveUserData(app, "[{\"WUid\":1}]");
        View mine = tab(home, R.id.tab5).getView();
        int[] rows = {R.id.grxx, R.id.wdsz, R.id.xgmm, R.id.wrms, R.id.gywm};
        Class<?>[] screens = {ProfileActivity_.class, MyFinanceActivity_.class, ModifyPasswordActivity_.class,
                NoDisturbActivity_.class, AboutActivity_.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertStarts(screens[i], next(home));
        }

        ContactSyncDao dao = new ContactSyncDao(app);
        CommonContacts recent = new CommonContacts();
        recent.name = "王律师";
        dao.commonDao.create(recent);
        mine.findViewById(R.id.tcdl).performClick();
        assertNull(AppGlobal.mUser);
        assertEquals("", PrefsUtil.getUserData(app));
        assertStarts(LoginActivity_.class, next(home));
        assertTrue(home.isFinishing());
        // The activity ends before the background clearing has run.
        started.get(0).pause().stop().destroy();
        waitFor(() -> count(dao.commonDao) == 0);
    }

    @Test
    public void pushStartsAfterLoginAndKeepsOnlyTheFirmsTag() {
        Context context = app;
        PushManager.setTags(context, Arrays.asList("wid_999", "news"));
        AppGlobal.mBaiDuChannelId = null;
        home("13800000001");
        waitFor(() -> AppGlobal.mBaiDuChannelId != null);
        waitFor(() -> new TreeSet<>(Arrays.asList("news", "wid_1")).equals(
                app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE).getStringSet("tags", null)));
    }

    @Test
    public void withoutUserTheTabsWaitForTheReloginPrompt() {
        AppGlobal.mUser = null;
        HomeActivity_ home = home(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((MyGridLayout) tab(home, R.id.tab3).getView().findViewById(R.id.myGridLayout)).getChildCount());
        ListView contacts = tab(home, R.id.tab4).getView().findViewById(android.R.id.list);
        assertEquals(1, contacts.getAdapter().getCount());
        settle();
    }
}
