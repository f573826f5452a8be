package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.loginAs;
import static com.garmetor.elvshi.TestSupport.nextForResult;
import static com.garmetor.elvshi.TestSupport.pick;
import static com.garmetor.elvshi.TestSupport.text;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.entry;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.syncPublicDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.server.Table;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * What users send about the public directory: corrections of an entry and new information with
 * attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryInputTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = TestSupport.server().table(table).rows();
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    @Test
    public void correctionsOfAPersonAndADepartmentReachTheServer() throws Exception {
        loginAs("13800000001");
        syncPublicDirectory();
        Table corrections = TestSupport.server().table("PhoneBookCorrection");
        PublicContacterEditActivity_ edit = Robolectric.buildActivity(PublicContacterEditActivity_.class,
                new Intent().putExtra("publicContacterItem", entry(301))).setup().get();
        assertEquals("王建华", text(edit, R.id.fullName));
        assertEquals("北京市", text(edit, R.id.province));
        // Picking a province resets the city to its first one; the city picker lists its cities.
        edit.findViewById(R.id.province).performClick();
        pick(15);
        assertEquals("河南省", text(edit, R.id.province));
        assertEquals("郑州市", text(edit, R.id.city));
        edit.findViewById(R.id.city).performClick();
        pick(2);
        assertEquals("洛阳市", text(edit, R.id.city));
        ((EditText) edit.findViewById(R.id.mobile)).setText("13700009999");
        edit.findViewById(android.R.id.button1).performClick();
        waitFor(edit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject sent = last("PhoneBookCorrection");
        assertEquals("301", Table.str(sent, "Eid"));
        assertEquals("洛阳市", Table.str(sent, "City"));
        assertEquals("13700009999", Table.str(sent, "Mobile"));
        assertEquals("立案庭", Table.str(sent, "BuMen"));

        PublicContacterEditBmActivity_ department = Robolectric.buildActivity(PublicContacterEditBmActivity_.class,
                new Intent().putExtra("publicContacterItem", entry(202))).setup().get();
        assertEquals("北京市第一中级人民法院", text(department, R.id.compName));
        ((EditText) department.findViewById(R.id.department)).setText("民一庭");
        department.findViewById(android.R.id.button1).performClick();
        waitFor(department::isFinishing);
        assertEquals("民一庭", Table.str(last("PhoneBookCorrection"), "BuMen"));
        assertEquals("202", Table.str(last("PhoneBookCorrection"), "Eid"));

        // An entry the server does not know: its message, and the form stays open.
        PublicContacts gone = entry(202);
        gone.dbId = 9999;
        PublicContacterEditGsActivity_ unknown = Robolectric.buildActivity(PublicContacterEditGsActivity_.class,
                new Intent().putExtra("publicContacterItem", gone)).setup().get();
        int stored = corrections.rows().size();
        unknown.findViewById(android.R.id.button1).performClick();
        waitFor(() -> "该联系人不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals(stored, corrections.rows().size());
        for (JsonObject row : corrections.rows()) {
            corrections.delete(Table.str(row, "ID"));
        }
    }

    /**
     * Picks a file through the file chooser, as the file manager answers it.
     */
    private static void attach(PublicContacterAddActivity_ add, File file) {
        add.findViewById(R.id.fileBtn).performClick();
        ShadowActivity.IntentForResult chooser = nextForResult(add);
        assertEquals(3, chooser.requestCode);
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static File file(String name, long size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void newInformationGoesUpWithAtMostFiveSmallAttachments() throws Exception {
        loginAs("13800000009");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PublicContacterAddActivity_ add = Robolectric.buildActivity(PublicContacterAddActivity_.class).setup().get();
        LinearLayout attachments = add.findViewById(R.id.fujian);
        add.findViewById(android.R.id.button1).performClick();
        assertEquals("请填写内容或添加附件！", ShadowToast.getTextOfLatestToast());

        attach(add, file("big.pdf", 5 * 1024 * 1024 + 1));
        assertEquals("单个文件大小不能超过5M", ShadowToast.getTextOfLatestToast());
        attach(add, new File(app.getCacheDir(), "missing.doc"));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, attachments.getChildCount());

        for (int i = 1; i <= 5; i++) {
            attach(add, file("photo" + i + ".jpg", i == 5 ? 5 * 1024 * 1024 : 1024));
        }
        assertEquals(5, attachments.getChildCount());
        add.findViewById(R.id.fileBtn).performClick();
        assertEquals("最多添加5个附件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivityForResult());
        // The first row's delete icon drops it; the rest go up as file0..file3.
        attachments.getChildAt(0).findViewById(R.id.image).performClick();

        ((EditText) add.findViewById(R.id.content)).setText("新增：洛阳市中级人民法院 立案庭 0379-63210000");
        add.findViewById(android.R.id.button1).performClick();
        waitFor(add::isFinishing);
        JsonObject sent = last("PhoneBookSubmission");
        assertEquals("新增：洛阳市中级人民法院 立案庭 0379-63210000", Table.str(sent, "Make"));
        JsonArray files = sent.getAsJsonArray("Files");
        assertEquals(4, files.size());
        assertEquals("file0", Table.str(files.get(0).getAsJsonObject(), "Field"));
        assertEquals("photo2.jpg", Table.str(files.get(0).getAsJsonObject(), "Name"));
        assertEquals(5 * 1024 * 1024, files.get(3).getAsJsonObject().get("Size").getAsInt());
        assertTrue(Table.str(sent, "WUid").equals("3"));
        TestSupport.server().table("PhoneBookSubmission").delete(Table.str(sent, "ID"));
    }
}
