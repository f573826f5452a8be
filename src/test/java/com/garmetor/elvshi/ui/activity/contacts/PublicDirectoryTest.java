package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.clickDialog;
import static com.garmetor.elvshi.TestSupport.groups;
import static com.garmetor.elvshi.TestSupport.loginAs;
import static com.garmetor.elvshi.TestSupport.next;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.db;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.entry;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.syncPublicDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.pojo.event.PublicContactsProgressEvent;
import com.garmetor.elvshi.preference.ContactsPreferences;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.CityPickerActivity_;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The public directory: its sync, the category grid, the lists of a category, a unit and a
 * department, and an entry's detail (paid for by guests).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicDirectoryTest {

    private final Table book = TestSupport.server().table("PhoneBook");

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Records the progress the sync posts.
     */
    public static class ProgressRecorder {
        final List<Float> progress = new ArrayList<>();

        @Subscribe
        public void onEvent(PublicContactsProgressEvent event) {
            progress.add(event.progress);
        }
    }

    @Test
    public void syncLoadsTheDirectoryAndThenOnlyWhatChanged() throws Exception {
        loginAs("13800000001");
        ProgressRecorder recorder = new ProgressRecorder();
        EventBus.getDefault().register(recorder);
        JsonObject changed = book.find(302);
        String oldPhone = Table.str(changed, "phone");
        try {
            syncPublicDirectory();
            List<Float> progress = recorder.progress;
            assertEquals(0f, progress.get(0), 0);
            assertEquals(99f, progress.get(progress.size() - 3), 0);
            assertEquals(100f, progress.get(progress.size() - 2), 0);
            assertEquals(1000f, progress.get(progress.size() - 1), 0);
            assertEquals(4 + 15, db().getPublicDao().countOf());
            assertEquals("010-68640112", entry(302).phone);
            assertTrue(ContactsPreferences.getInstance(RuntimeEnvironment.getApplication()).isCategoryMode());

            // The next sync asks for the rows changed since the newest stored one and updates
            // the stored row in place.
            int uuid = entry(302).uuid;
            changed.addProperty("phone", "010-68649999");
            changed.addProperty("updateTime", "2099-01-01 00:00:00");
            recorder.progress.clear();
            syncPublicDirectory();
            assertEquals(1000f, recorder.progress.get(recorder.progress.size() - 1), 0);
            assertEquals(4 + 15, db().getPublicDao().countOf());
            assertEquals(uuid, entry(302).uuid);
            assertEquals("010-68649999", entry(302).phone);
        } finally {
            EventBus.getDefault().unregister(recorder);
            changed.addProperty("phone", oldPhone);
            changed.addProperty("updateTime", "2024-02-10 08:00:00");
        }
    }

    @Test
    public void aFailedSyncAsksToRetryOnTheCategoryScreen() throws Exception {
        loginAs("13800000001");
        Table categories = TestSupport.server().table("PhoneBookCategory");
        JsonObject broken = new JsonObject();
        broken.addProperty("fullName", "坏数据");
        broken.addProperty("orderId", "not a number");
        broken.addProperty("updateTime", "2099-01-01 00:00:00");
        categories.insert(broken);
        ContactsPreferences.getInstance(RuntimeEnvironment.getApplication()).startSync();
        ActivityController<PublicContactsCategoryActivity_> controller =
                Robolectric.buildActivity(PublicContactsCategoryActivity_.class).setup();
        PublicContactsCategoryActivity_ screen = controller.get();
        try {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("通讯录同步异常，是否重试",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            categories.delete(Table.str(broken, "ID"));
            clickDialog(DialogInterface.BUTTON_POSITIVE);
            GridView grid = screen.findViewById(R.id.gridView);
            waitFor(() -> grid.getAdapter().getCount() == 4);
            assertEquals(View.GONE, screen.findViewById(R.id.loadingLayout).getVisibility());
            assertEquals("法院", ((PublicContacts) grid.getAdapter().getItem(0)).fullName);
        } finally {
            categories.delete(Table.str(broken, "ID"));
            controller.destroy();
        }
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void browsingByCategoryCityUnitAndDepartmentReachesTheDetail() throws Exception {
        loginAs("13800000001");
        syncPublicDirectory();
        ActivityController<PublicContactsCategoryActivity_> grid =
                Robolectric.buildActivity(PublicContactsCategoryActivity_.class).setup();
        GridView categories = grid.get().findViewById(R.id.gridView);
        categories.performItemClick(null, 0, 0);
        Intent courts = next(grid.get());
        grid.destroy();

        // The courts' units; the city picked narrows them to Zhengzhou's.
        PublicContactsCategoryListActivity_ list = start(PublicContactsCategoryListActivity_.class, courts);
        ExpandableListView units = list.findViewById(android.R.id.list);
        waitFor(() -> groups(units) == 2);
        list.findViewById(R.id.cityBtn).performClick();
        Intent pick = next(list);
        assertEquals(CityPickerActivity_.class.getName(), pick.getComponent().getClassName());
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "郑州"));
        waitFor(() -> groups(units) == 1);
        units.performItemClick(null, 1, 0);
        Intent unit = next(list);
        assertEquals(PublicContactsListActivity_.class.getName(), unit.getComponent().getClassName());

        // The unit lists its department under itself; the department lists its people.
        PublicContactsListActivity_ unitList = start(PublicContactsListActivity_.class, unit);
        ListView rows = unitList.findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("地址：郑州市中原区嵩山北路1号", ((TextView) unitList.findViewById(R.id.compName)).getText().toString());
        rows.performItemClick(null, 1, 0);
        PublicContactsListActivity_ department = start(PublicContactsListActivity_.class, next(unitList));
        assertEquals("刑事审判庭", ((TextView) department.findViewById(R.id.base_id_title)).getText().toString());
        ListView people = department.findViewById(android.R.id.list);
        people.performItemClick(null, 1, 0);
        Intent person = next(department);
        assertEquals(PublicContacterActivity_.class.getName(), person.getComponent().getClassName());
        assertEquals(2, shadowOf(department).getNextStartedActivityForResult().requestCode);

        PublicContacterActivity_ detail = start(PublicContacterActivity_.class, person);
        TextView phone = detail.findViewById(R.id.phone);
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("0371-67880311", phone.getText().toString());
        assertEquals("陈永红", ((TextView) detail.findViewById(R.id.fullName)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, db().getCommonDao().queryForAll().get(0).contactsType);
        assertEquals(entry(304).uuid, db().getCommonDao().queryForAll().get(0).contactsId);

        // A unit's correction link opens the unit editor.
        PublicContacterActivity_ unitDetail = start(PublicContacterActivity_.class,
                new Intent().putExtra("publicContacterItem", entry(102)));
        TextView link = unitDetail.findViewById(R.id.contacterEdit);
        waitFor(() -> ((TextView) unitDetail.findViewById(R.id.phone)).getText().length() > 0);
        ((Spanned) link.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(link);
        assertEquals(PublicContacterEditGsActivity_.class.getName(),
                next(unitDetail).getComponent().getClassName());
    }

    @Test
    public void aGuestPaysPointsOnceToSeeAnEntry() throws Exception {
        loginAs("13800000009");
        JsonObject account = TestSupport.server().table("PhoneBookPoints").first("WUid", "3");
        Table bought = TestSupport.server().table("PhoneBookBought");
        try {
            syncPublicDirectory();
            // The sync leaves out what a guest has not bought.
            assertEquals("", entry(301).phone);
            assertEquals(0, entry(301).bought);

            // Declining the price closes the screen.
            PublicContacterActivity_ declined = start(PublicContacterActivity_.class,
                    new Intent().putExtra("publicContacterItem", entry(301)));
            priceDialog();
            clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(declined.isFinishing());
            assertEquals(10, account.get("Points").getAsInt());

            PublicContacterActivity_ detail = start(PublicContacterActivity_.class,
                    new Intent().putExtra("publicContacterItem", entry(301)));
            AlertDialog price = priceDialog();
            assertEquals("查看联系人详细信息，将扣除积分2个,当前剩余积分10个",
                    ((TextView) price.findViewById(android.R.id.message)).getText().toString());
            price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TextView phone = detail.findViewById(R.id.phone);
            waitFor(() -> phone.getText().length() > 0);
            assertEquals("010-68640111-8011", phone.getText().toString());
            assertEquals(8, account.get("Points").getAsInt());
            assertEquals(1, entry(301).bought);
            assertFalse(detail.isFinishing());

            // Too few points: the server refuses and the screen closes.
            account.addProperty("Points", 1);
            PublicContacterActivity_ poor = start(PublicContacterActivity_.class,
                    new Intent().putExtra("publicContacterItem", entry(302)));
            waitFor(poor::isFinishing);
            assertEquals("积分不足，无法查看该联系人", ShadowToast.getTextOfLatestToast());

            // A new sync keeps the mark, and the bought entry opens without a second charge.
            syncPublicDirectory();
            assertEquals(1, entry(301).bought);
            PublicContacterActivity_ again = start(PublicContacterActivity_.class,
                    new Intent().putExtra("publicContacterItem", entry(301)));
            TextView shown = again.findViewById(R.id.phone);
            waitFor(() -> shown.getText().length() > 0);
            assertEquals(1, account.get("Points").getAsInt());
            assertEquals(1, bought.rows().size());
        } finally {
            account.addProperty("Points", 10);
            for (JsonObject row : bought.rows()) {
                bought.delete(Table.str(row, "ID"));
            }
        }
    }

    /**
     * Waits for the price question, past the loading dialog that shows while the price is fetched.
     */
    private static AlertDialog priceDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
