package com.garmetor.elvshi.ui.activity.suggestion;

import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.Suggestion;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.activity.other.PhotoActivity_;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Suggestions: the list from the office grid (unread mark, paging), the reply screen from a row or
 * from a push message (a Suggestion holding only its ID), its photos and the reply with
 * attachments sent as multipart files.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    private Application app;
    private Table suggestions;
    private Table replies;

    /**
     * The device's media store: every image it is asked about is the current file.
     */
    public static class MediaProvider extends ContentProvider {
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(MediaStore.Images.ImageColumns.DISPLAY_NAME) ? file.getName()
                        : column.equals(MediaStore.Images.ImageColumns.DATA) ? file.getAbsolutePath()
                        : column.equals(MediaStore.Images.ImageColumns._ID) ? "7" : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "7");
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        suggestions = TestSupport.server().table("Suggestion");
        replies = TestSupport.server().table("SuggestionReply");
        TestSupport.loginAs("13800000001");
    }

    private static Intent replyOf(int id) {
        Suggestion stub = new Suggestion();
        stub.ID = id;
        return new Intent(RuntimeEnvironment.getApplication(), ReplySuggestionActivity_.class).putExtra("suggestionItem", stub);
    }

    @Test
    public void listMarksUnreadUntilTheReplyScreenReadsIt() {
        JsonObject unread = suggestions.find(1);
        try {
            SuggestionListActivity_ list = Robolectric.buildActivity(SuggestionListActivity_.class).setup().get();
            ListView listView = list.findViewById(android.R.id.list);
            waitFor(() -> list.adapter.getCount() == 2);
            View row = list.adapter.getView(0, null, listView);
            assertEquals("希望加快案件进度反馈", ((TextView) row.findViewById(R.id.text4)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
            assertEquals(View.INVISIBLE, list.adapter.getView(1, null, listView).findViewById(R.id.image).getVisibility());

            listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
            Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
            ReplySuggestionActivity_ reply = Robolectric.buildActivity(ReplySuggestionActivity_.class, open).setup().get();
            waitFor(() -> shadowOf(reply).getResultCode() == Activity.RESULT_OK);
            assertEquals(1, unread.get("Stat").getAsInt());

            list.onActivityResult(1, Activity.RESULT_OK, null);
            waitFor(() -> ((Suggestion) list.adapter.getItem(0)).Stat == 1);
            assertEquals(View.INVISIBLE, list.adapter.getView(0, null, listView).findViewById(R.id.image).getVisibility());
        } finally {
            unread.addProperty("Stat", 0);
        }
    }

    @Test
    public void replySendsTextAndPhotosAndShowsTheReply() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "scene.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        }
        File large = new File(app.getCacheDir(), "large.jpg");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            file.setLength(6 * 1024 * 1024);
        }
        ReplySuggestionActivity_ screen = Robolectric.buildActivity(ReplySuggestionActivity_.class, replyOf(2)).setup().get();
        ListView listView = screen.findViewById(android.R.id.list);
        waitFor(() -> screen.adapter.getCount() == 1);
        assertEquals("客户名称：孙丽", ((TextView) listView.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        // the footer's attachment rows (each reply row has a fujian of its own)
        ViewGroup attachments = ((View) screen.findViewById(R.id.content).getParent()).findViewById(R.id.fujian);
        int before = replies.rows().size();
        try {
            screen.findViewById(android.R.id.button1).performClick();
            assertEquals("请填写内容或添加附件！", ShadowToast.getTextOfLatestToast());

            pick(screen, R.id.imageBtn, large);
            assertEquals("单个文件大小不能超过5M", ShadowToast.getTextOfLatestToast());
            assertEquals(0, attachments.getChildCount());
            pick(screen, R.id.cameraBtn, photo);
            pick(screen, R.id.imageBtn, photo);
            pick(screen, R.id.imageBtn, photo);
            pick(screen, R.id.imageBtn, photo);
            assertEquals(4, attachments.getChildCount());
            screen.findViewById(R.id.imageBtn).performClick();
            assertEquals("最多添加4个附件", ShadowToast.getTextOfLatestToast());
            attachments.getChildAt(3).findViewById(R.id.image).performClick();
            attachments.getChildAt(2).findViewById(R.id.image).performClick();

            ((EditText) screen.findViewById(R.id.content)).setText("已补开发票，请查收附件");
            screen.findViewById(android.R.id.button1).performClick();
            waitFor(() -> screen.adapter.getCount() == 2);
            assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
            assertEquals(0, attachments.getChildCount());
            JsonObject stored = replies.rows().get(before);
            assertEquals("已补开发票，请查收附件", Table.str(stored, "Des"));
            assertEquals("张明", Table.str(stored, "Name"));
            assertEquals(2, Table.str(stored, "FileList").split(",").length);
            assertTrue(Table.str(stored, "FileList").contains("_file0_scene.jpg"));

            View newRow = screen.adapter.getView(1, null, listView);
            ViewGroup images = newRow.findViewById(R.id.fujian);
            assertEquals(2, images.getChildCount());
            images.getChildAt(1).performClick();
            Intent photos = shadowOf(screen).getNextStartedActivity();
            assertEquals(PhotoActivity_.class.getName(), photos.getComponent().getClassName());
            assertEquals(1, photos.getIntExtra("index", -1));
            assertTrue(photos.getStringArrayExtra("photos")[1].startsWith(TestSupport.server().baseUrl()));
        } finally {
            while (replies.rows().size() > before) {
                replies.delete(Table.str(replies.rows().get(before), "ID"));
            }
        }
    }

    /**
     * Taps the camera or gallery button and answers the started screen with that file, as the
     * media store describes it.
     */
    private void pick(ReplySuggestionActivity_ screen, int button, File file) {
        MediaProvider.file = file;
        screen.findViewById(button).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, data);
    }
}
