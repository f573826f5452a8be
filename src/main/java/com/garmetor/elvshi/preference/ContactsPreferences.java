package com.garmetor.elvshi.preference;

import android.content.Context;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.event.PublicContactsProgressEvent;
import com.garmetor.elvshi.pojo.event.PublicContactsSyncEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;
import java.util.List;

/**
 * The public directory kept in public_contacts: its sync state and whether it is browsed by
 * category. A sync (one at a time) loads the categories changed since the newest stored one
 * (PhoneBook/CategoryList.ashx, by pages), the directory's size (PhoneBook/PublicCount.ashx), the
 * contacts changed since the newest stored one (PhoneBook/PublicList.ashx, by pages), then the ids
 * of the entries the user has bought (PhoneBook/BoughtList.ashx). Each step answers Status 1 when
 * no page is left. Progress goes out as PublicContactsProgressEvent: the stored share of the
 * directory in percent (below 100), 100 while the bought entries are synced, 1000 when done and -1
 * when a step fails; a finished sync then posts PublicContactsSyncEvent.
 */
public class ContactsPreferences {

    private static ContactsPreferences instance;

    private final Context appContext;
    private PublicContactsDao dao;
    private boolean syncing;
    private float progress;

    private ContactsPreferences(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized ContactsPreferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ContactsPreferences(appContext);
        }
        return instance;
    }

    public boolean isSyncing() {
        return syncing;
    }

    /**
     * The last progress posted, see the class comment.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Starts a sync unless one is running.
     */
    public void startSync() {
        if (syncing) {
            return;
        }
        try {
            dao();
        } catch (SQLException e) {
            e.printStackTrace();
            publish(-1);
            return;
        }
        syncing = true;
        publish(0);
        loadCategories(dao.getLastCategoryUpdateTime(), 1);
    }

    /**
     * Whether the public directory opens on its categories: true once the local directory holds
     * a category.
     */
    public boolean isCategoryMode() {
        try {
            return dao().publicDao.queryBuilder()
                    .where().eq("category_id", 0).and().eq("is_delete", 0)
                    .countOf() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    private PublicContactsDao dao() throws SQLException {
        if (dao == null) {
            dao = new PublicContactsDao(appContext);
        }
        return dao;
    }

    private void loadCategories(final String time, final int page) {
        post(new AppRequest.Build(appContext, "PhoneBook/CategoryList.ashx")
                .addParam("Time", time)
                .addParam("Pages", "" + page)
                .create(), new Step() {
            @Override
            void onReply(AppResponse response) {
                if (response.Status == 1) {
                    countContacts();
                } else if (dao.savePublicContacts(response.resultsToList(PublicContacts.class))) {
                    loadCategories(time, page + 1);
                } else {
                    fail();
                }
            }
        });
    }

    private void countContacts() {
        post(new AppRequest.Build(appContext, "PhoneBook/PublicCount.ashx").create(), new Step() {
            @Override
            void onReply(AppResponse response) {
                if (response.Status == 1) {
                    fail();
                    return;
                }
                loadContacts(dao.getLastNonCategoryUpdateTime(), 1, Integer.parseInt(response.Results.trim()));
            }
        });
    }

    private void loadContacts(final String time, final int page, final int total) {
        post(new AppRequest.Build(appContext, "PhoneBook/PublicList.ashx")
                .addParam("Time", time)
                .addParam("Pages", "" + page)
                .create(), new Step() {
            @Override
            void onReply(AppResponse response) {
                if (response.Status == 1) {
                    publish(100);
                    loadBought();
                    return;
                }
                List<PublicContacts> list = response.resultsToList(PublicContacts.class);
                if (!dao.mergePublicContacts(list)) {
                    fail();
                    return;
                }
                publish(Math.min(99, dao.countNonCategoryContacts() * 100 / Math.max(total, 1)));
                loadContacts(time, page + 1, total);
            }
        });
    }

    /**
     * A merge writes the server's rows over the stored ones, bought flag included, so the bought
     * entries are marked again last.
     */
    private void loadBought() {
        post(new AppRequest.Build(appContext, "PhoneBook/BoughtList.ashx").create(), new Step() {
            @Override
            void onReply(AppResponse response) {
                if (response.Status != 1) {
                    dao.markBoughtByIds(response.Results);
                }
                syncing = false;
                publish(1000);
                EventBus.getDefault().post(new PublicContactsSyncEvent());
            }
        });
    }

    private void fail() {
        syncing = false;
        publish(-1);
    }

    private void publish(float value) {
        progress = value;
        EventBus.getDefault().post(new PublicContactsProgressEvent(value));
    }

    private void post(AppRequest request, final Step step) {
        new HttpFormFuture.Builder(appContext).setData(request).setListener(step).execute();
    }

    /**
     * One request of the sync: Status 0 and 1 go to onReply, anything else (or no answer, or an
     * unreadable one) fails the sync.
     */
    private abstract class Step extends AgnettyFutureListener {
        abstract void onReply(AppResponse response);

        @Override
        public void onComplete(AgnettyResult result) {
            AppResponse response = (AppResponse) result.getAttach();
            if (response.Status != 0 && response.Status != 1) {
                fail();
                return;
            }
            try {
                onReply(response);
            } catch (RuntimeException e) {
                e.printStackTrace();
                fail();
            }
        }

        @Override
        public void onException(AgnettyResult result) {
            fail();
        }
    }
}
