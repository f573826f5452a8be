package com.garmetor.elvshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.baidu.location.DeviceGeocoder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.User;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.dao.DatabaseHelper;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;

import org.androidannotations.api.BackgroundExecutor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the Robolectric tests: the firm's API stand-in, a signed-in user, waiting for
 * background work, and what the tests do on screens (fields, lists, dialogs, started screens,
 * the device's location).
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the firm's API stand-in (once) and returns it. Called first by every test: it also
     * lets the requests that an earlier test left running finish and drops their late replies,
     * so that they don't land in this test's screens. It forgets the database helper of an
     * earlier test (its application is gone), so that the test's own main.db is opened, and the
     * velocity trackers that Android pools: the clock starts again with each test, and a tracker
     * that saw an earlier test's later times measures no speed in a fling.
     */
    public static FirmServer server() {
        settle();
        try {
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field pool = VelocityTracker.class.getDeclaredField("sPool");
            pool.setAccessible(true);
            Object trackers = pool.get(null);
            Method acquire = trackers.getClass().getMethod("acquire");
            acquire.setAccessible(true);
            while (acquire.invoke(trackers) != null) {
                // dropped
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return FirmServer.start();
    }

    /**
     * Lets the requests that an earlier test left running finish and drops their late replies;
     * for the tests that need no server.
     */
    public static void settle() {
        List<ThreadPoolExecutor> pools = new ArrayList<>();
        try {
            for (Class<?> owner : new Class<?>[] {AgnettyFuture.class,
                    com.android.agnetty.future.download.DownloadFuture.class}) {
                Field field = owner.getDeclaredField("EXECUTOR");
                field.setAccessible(true);
                pools.add((ThreadPoolExecutor) field.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        pools.add((ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR);
        pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        // A late reply may start the next request, so this ends only when the workers and the
        // main looper are idle together.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        boolean busy = true;
        while (busy && System.currentTimeMillis() < deadline) {
            busy = false;
            for (ThreadPoolExecutor pool : pools) {
                busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            while (!main.isIdle()) {
                busy = true;
                try {
                    main.runOneTask();
                } catch (RuntimeException ignored) {
                    // a late reply for a screen of the earlier test
                }
            }
            if (busy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Signs the seeded user of that phone in through Login.ashx and sets AppGlobal.mUser as
     * LoginActivity does (the first User of the Results).
     */
    public static User loginAs(String phone) {
        JsonObject row = server().table("User").first("Mobile", phone);
        if (row == null) {
            throw new AssertionError("no seeded user " + phone);
        }
        AppGlobal.mUser = null;
        Context context = RuntimeEnvironment.getApplication();
        AppRequest request = new AppRequest.Build(context, "Login.ashx")
                .addParam("LoginUname", phone)
                .addParam("LoginUpwd", Table.str(row, "Password"))
                .addParam("Model", "1")
                .addParam("IsKey", "0")
                .create();
        final Object[] reply = new Object[1];
        new HttpFormFuture.Builder(context).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                reply[0] = result.getAttach();
            }

            @Override
            public void onException(AgnettyResult result) {
                reply[0] = result.getException();
            }
        }).execute();
        waitFor(() -> reply[0] != null);
        if (!(reply[0] instanceof AppResponse) || ((AppResponse) reply[0]).Status != 0) {
            throw new AssertionError("login of " + phone + " failed: " + reply[0]);
        }
        List<User> users = new Gson().fromJson(((AppResponse) reply[0]).Results,
                new TypeToken<List<User>>() { }.getType());
        AppGlobal.mUser = users.get(0);
        return AppGlobal.mUser;
    }

    /**
     * Runs the main looper and sleeps briefly until the condition holds; fails after about 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Types the text into that field of the screen.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * The text of that view of the screen.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The text of that view within a row or another view.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The text of that view in the list's row at that position (headers counted).
     */
    public static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /**
     * The rows of a list under a header or footer: the adapter it wraps.
     */
    public static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The groups an ExpandableListView shows.
     */
    public static int groups(View list) {
        return ((ExpandableListView) list).getExpandableListAdapter().getGroupCount();
    }

    /**
     * The rows of a table of the local database.
     */
    public static long count(Dao<?, ?> table) {
        try {
            return table.countOf();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks that view of the screen and runs the main looper.
     */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next screen the activity starts; waits for it.
     */
    public static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The screen the activity has started for a result.
     */
    public static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(next);
        return next;
    }

    /**
     * Clicks that button of the dialog just shown.
     */
    public static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the item at that index of the list dialog just shown.
     */
    public static void pick(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the field until the list dialog it opens (once its items are loaded) shows, then picks
     * the item at that index.
     */
    public static void pick(View field, int index) {
        ShadowDialog.reset();
        waitFor(() -> {
            field.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && !(dialog instanceof ProgressDialog);
        });
        pick(index);
    }

    /**
     * Submits the form (its android.R.id.button1) and returns the result it finished with.
     */
    public static Intent submit(Activity form) {
        form.findViewById(android.R.id.button1).performClick();
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return shadowOf(form).getResultIntent();
    }

    /**
     * A place the device's geocoder finds: its name, its address line and its point.
     */
    public static Address address(String name, String line, double lat, double lng) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /**
     * Grants the location permission and gives the device a GPS fix at the point, with the
     * addresses its geocoder finds there.
     */
    public static void locateAt(double lat, double lng, Address... found) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Arrays.asList(found));
    }
}
