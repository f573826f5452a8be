package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.waitFor;

import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.DatabaseHelper;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.preference.ContactsPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.sql.SQLException;

/**
 * Helpers of the contacts tests: a fresh local database per test, the syncs, stored entries.
 */
public final class ContactsFixture {

    private ContactsFixture() {
    }

    /**
     * Starts the server and forgets the database helper of an earlier test (its application is
     * gone), so that the test's own main.db is opened.
     */
    public static void freshDatabase() {
        TestSupport.server();
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the public-directory sync to its end.
     */
    static void syncPublicDirectory() {
        ContactsPreferences sync = ContactsPreferences.getInstance(RuntimeEnvironment.getApplication());
        sync.startSync();
        waitFor(() -> !sync.isSyncing());
    }

    /**
     * The stored directory entry of that server ID.
     */
    static PublicContacts entry(int dbId) throws SQLException {
        return new PublicContactsDao(RuntimeEnvironment.getApplication()).publicDao.queryBuilder()
                .where().eq("db_id", dbId).and().ne("category_id", 0).queryForFirst();
    }
}
