package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.count;
import static com.garmetor.elvshi.TestSupport.groups;
import static com.garmetor.elvshi.TestSupport.loginAs;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.preference.ContactsPreferences;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The firm's own and its customers' directories: the sync from the hub, the lists and the
 * details.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Opens the hub (which syncs both books) and waits for both tables to fill.
     */
    private static void syncFirmBooks() throws Exception {
        ContactSyncDao dao = new ContactSyncDao(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ContactsActivity_.class).setup();
        waitFor(() -> count(dao.lawFirmDao) == 5 && count(dao.customerDao) == 4);
    }

    @Test
    public void syncFillsBothBooksAndReloadsTheOpenLists() throws Exception {
        loginAs("13800000001");
        ActivityController<LawFirmContactsListActivity_> lawFirm =
                Robolectric.buildActivity(LawFirmContactsListActivity_.class).setup();
        ActivityController<CustomerContactsListActivity_> customers =
                Robolectric.buildActivity(CustomerContactsListActivity_.class).setup();
        View lawList = lawFirm.get().findViewById(android.R.id.list);
        View customerList = customers.get().findViewById(android.R.id.list);
        assertEquals(0, groups(lawList));

        syncFirmBooks();
        // The deleted member is stored but not listed; groups follow the pinyin: C, L, W, Z.
        waitFor(() -> groups(lawList) == 4 && groups(customerList) == 4);
        ExpandableListAdapter adapter = ((ExpandableListView) lawList).getExpandableListAdapter();
        assertEquals("C", adapter.getGroup(0));
        assertEquals("陈静", ((LawFirmContacts) adapter.getChild(0, 0)).FullName);

        // The name filter runs on each keystroke.
        ((TextView) lawFirm.get().findViewById(R.id.searchEdit)).setText("li");
        waitFor(() -> groups(lawList) == 1);
        assertEquals("李娜", ((LawFirmContacts) adapter.getChild(0, 0)).FullName);

        // Customers added on the server later, more than a page of them, all come with the next
        // sync, which asks only for rows newer than the stored ones.
        Table table = TestSupport.server().table("CustomerContacts");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("Wid", 1);
            row.addProperty("FullName", "安阳新兴实业公司" + i);
            row.addProperty("EnName", "anyangxinxingshiye" + i);
            row.addProperty("IsDelete", 0);
            row.addProperty("Addtime", "2099-01-01 00:00:00");
            added.add(table.insert(row));
        }
        try {
            Robolectric.buildActivity(ContactsActivity_.class).setup();
            ContactSyncDao dao = new ContactSyncDao(RuntimeEnvironment.getApplication());
            waitFor(() -> count(dao.customerDao) == 15 && groups(customerList) == 5);
            assertEquals("A", ((ExpandableListView) customerList).getExpandableListAdapter().getGroup(0));
        } finally {
            for (JsonObject row : added) {
                table.delete(Table.str(row, "ID"));
            }
            lawFirm.destroy();
            customers.destroy();
        }
    }

    @Test
    public void aGuestGetsNoFirmContactsAndNoFirmEntry() throws Exception {
        loginAs("13800000009");
        ContactsActivity_ hub = Robolectric.buildActivity(ContactsActivity_.class).setup().get();
        ContactSyncDao dao = new ContactSyncDao(hub);
        ListView list = hub.findViewById(android.R.id.list);
        assertEquals(View.GONE, list.findViewById(R.id.text1).getVisibility());
        list.findViewById(R.id.text2).performClick();
        assertEquals(CustomerContactsListActivity_.class.getName(), next(hub).getComponent().getClassName());
        waitFor(() -> !ContactsPreferences.getInstance(hub).isSyncing() && count(dao.customerDao) == 0);
        assertEquals(0, dao.lawFirmDao.countOf());
        // With the directory's categories stored, the search box opens them.
        hub.findViewById(R.id.searchEdit).performClick();
        assertEquals(PublicContactsCategoryActivity_.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void logoutsClearingEmptiesTheBooksAndForgetsPurchases() throws Exception {
        loginAs("13800000001");
        syncFirmBooks();
        ContactSyncDao dao = new ContactSyncDao(RuntimeEnvironment.getApplication());
        waitFor(() -> !ContactsPreferences.getInstance(RuntimeEnvironment.getApplication()).isSyncing());
        CommonContacts recent = new CommonContacts();
        recent.name = "张明";
        dao.commonDao.create(recent);
        dao.publicDao.updateBuilder().updateColumnValue("bought", 1).update();

        dao.clearContactTables();
        assertEquals(0, dao.lawFirmDao.countOf() + dao.customerDao.countOf() + dao.commonDao.countOf());
        assertEquals(0, dao.publicDao.queryBuilder().where().eq("bought", 1).countOf());
        assertEquals(19, dao.publicDao.countOf());
    }

    @Test
    public void lawFirmDetailShowsTheContactKeepsItAndActs() throws Exception {
        loginAs("13800000001");
        syncFirmBooks();
        ActivityController<LawFirmContactsListActivity_> list =
                Robolectric.buildActivity(LawFirmContactsListActivity_.class).setup();
        ExpandableListView view = list.get().findViewById(android.R.id.list);
        waitFor(() -> groups(view) == 4);
        // 王磊 has no phone, fax or address: those rows are hidden.
        view.performItemClick(null, view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        Intent open = next(list.get());
        list.destroy();
        LawFirmContacterActivity_ detail = Robolectric.buildActivity(LawFirmContacterActivity_.class, open).setup().get();
        assertEquals("王磊", ((TextView) detail.findViewById(R.id.fullName)).getText().toString());
        assertEquals("刑事部", ((TextView) detail.findViewById(R.id.department)).getText().toString());
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.phone).getParent().getParent()).getVisibility());
        assertEquals(View.GONE, ((View) detail.findViewById(R.id.fax).getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) detail.findViewById(R.id.email).getParent().getParent()).getVisibility());
        CommonContacts recent = db().getCommonDao().queryForAll().get(0);
        assertEquals(2, recent.contactsType);
        assertEquals(3, recent.contactsId);

        detail.findViewById(R.id.messageBtn).performClick();
        assertEquals("smsto:13800000003", next(detail).getDataString());
        detail.findViewById(R.id.addressBtn).performClick();
        assertEquals("无效地址", ShadowToast.getTextOfLatestToast());
        // Calling waits for the permission.
        detail.findViewById(R.id.callMobileBtn).performClick();
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(detail).getAction());
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        // The hub lists it first among the recent contacts and opens it again.
        ContactsActivity_ hub = Robolectric.buildActivity(ContactsActivity_.class).setup().get();
        ListView recentList = hub.findViewById(android.R.id.list);
        waitFor(() -> recentList.getAdapter().getCount() == 2);
        recentList.performItemClick(null, 1, 0);
        LawFirmContacts again = (LawFirmContacts) next(hub).getSerializableExtra("lawFirmContactsItem");
        assertEquals("王磊", again.FullName);

        // With an address, the map opens on it, for the whole country.
        LawFirmContacts zhang = db().getLawFirmDao().queryForId(1);
        LawFirmContacterActivity_ first = Robolectric.buildActivity(LawFirmContacterActivity_.class,
                new Intent().putExtra("lawFirmContactsItem", zhang)).setup().get();
        first.findViewById(R.id.addressBtn).performClick();
        Intent map = next(first);
        assertEquals(CommonLocationActivity_.class.getName(), map.getComponent().getClassName());
        assertEquals("中国", map.getStringExtra("targetCity"));
        assertEquals("郑州市金水区花园路88号", map.getStringExtra("targetAddress"));
        first.findViewById(R.id.button1).performClick();
        Intent save = next(first);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, save.getAction());
        assertEquals("正言律师事务所", save.getStringExtra("company"));
    }

    @Test
    public void customerSearchFallsBackToTheServersWordsThenShowsEmpty() throws Exception {
        loginAs("13800000001");
        syncFirmBooks();
        ActivityController<CustomerContactsListActivity_> controller =
                Robolectric.buildActivity(CustomerContactsListActivity_.class).setup();
        CustomerContactsListActivity_ list = controller.get();
        ExpandableListView view = list.findViewById(android.R.id.list);
        IconCenterEditText search = list.findViewById(R.id.searchEdit);
        waitFor(() -> groups(view) == 4);

        // No customer holds "北京贸易" as such; the server splits it into 北京 and 贸易.
        search.setText("北京贸易");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> groups(view) == 1);
        assertEquals("北京恒信贸易有限公司", ((CustomerContacts) view.getExpandableListAdapter().getChild(0, 0)).FullName);

        search.setText("火星来客");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.findViewById(R.id.empty_result_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.search_result_layout).getVisibility());

        search.setText("");
        waitFor(() -> groups(view) == 4 && list.findViewById(R.id.search_result_layout).getVisibility() == View.VISIBLE);
        controller.destroy();

        // The detail adds the optional fields' rows above the layout's last child.
        CustomerContacts huayuan = db().getCustomerDao().queryForId(1);
        CustomerContacterActivity_ detail = Robolectric.buildActivity(CustomerContacterActivity_.class,
                new Intent().putExtra("customerContactsItem", huayuan)).setup().get();
        LinearLayout content = detail.findViewById(R.id.contentLayout);
        assertEquals(10, content.getChildCount());
        assertEquals(R.id.button1, content.getChildAt(9).getId());
        assertEquals("业务联系人：", ((TextView) content.getChildAt(4).findViewById(R.id.text1)).getText().toString());
        assertEquals("常年法律顾问单位", ((TextView) content.getChildAt(8).findViewById(R.id.text2)).getText().toString());
        assertEquals(3, db().getCommonDao().queryForAll().get(0).contactsType);
        detail.findViewById(R.id.addressBtn).performClick();
        assertEquals("郑州", next(detail).getStringExtra("targetCity"));
    }
}
