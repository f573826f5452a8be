package com.garmetor.elvshi.future;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.server.Table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The job path of every screen: a signed form post through HttpFormFuture and its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpFormFutureTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private AppResponse response;

    @Before
    public void setUp() {
        TestSupport.server();
        AppGlobal.mUser = null;
    }

    private void post(AppRequest request) {
        new HttpFormFuture.Builder(context).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                calls.add("start");
            }

            @Override
            public void onComplete(AgnettyResult result) {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "complete on main" : "complete");
                response = (AppResponse) result.getAttach();
            }

            @Override
            public void onException(AgnettyResult result) {
                calls.add("exception " + result.getException());
            }
        }).execute();
        TestSupport.waitFor(() -> calls.size() == 2);
    }

    @Test
    public void signedPostReachesServerAndRepliesOnMainThread() {
        TestSupport.loginAs("13800000002");
        post(new AppRequest.Build(context, "/App_Log.ashx")
                .addParam("app_type", "1")
                .addParam("crash_log", "空指针异常 at Main.java:1")
                .create());

        assertEquals("[start, complete on main]", calls.toString());
        assertEquals(0, response.Status);
        List<com.google.gson.JsonObject> logs = TestSupport.server().table("AppLog")
                .filter(row -> Table.str(row, "crash_log").equals("空指针异常 at Main.java:1"));
        assertEquals(1, logs.size());
    }
}
