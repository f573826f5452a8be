package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.waitFor;

import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.DatabaseHelper;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.preference.ContactsPreferences;

import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;

/**
 * Helpers of the contacts tests: the local database, the syncs, stored entries.
 */
final class ContactsFixture {

    private ContactsFixture() {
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
