package com.garmetor.elvshi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.agnetty.core.AgnettyFuture;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.User;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.server.FirmServer;
import com.garmetor.elvshi.server.Table;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Helpers of the Robolectric tests: the firm's API stand-in, a signed-in user, waiting for
 * background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the firm's API stand-in (once) and returns it. Called first by every test: it also
     * lets the requests that an earlier test left running finish and drops their late replies,
     * so that they don't land in this test's screens.
     */
    public static FirmServer server() {
        settle();
        return FirmServer.start();
    }

    private static void settle() {
        try {
            long deadline = System.currentTimeMillis() + 10000;
            for (Class<?> owner : new Class<?>[] {AgnettyFuture.class,
                    com.android.agnetty.future.download.DownloadFuture.class}) {
                Field field = owner.getDeclaredField("EXECUTOR");
                field.setAccessible(true);
                ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
                while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
                        && System.currentTimeMillis() < deadline) {
                    Thread.sleep(10);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            try {
                main.runOneTask();
            } catch (RuntimeException ignored) {
                // a late reply for a screen of the earlier test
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
}
