package com.garmetor.elvshi.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The paged lists rest on XListView asking for a refresh or the next page once, and again only
 * after the screen has handled the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    private XListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        TestSupport.settle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        idle();
    }

    @Test
    public void pullRefreshesOnceUntilStopped() {
        list.setPullRefreshEnable(true);
        pull(300);
        assertEquals(1, refreshes);
        pull(300);
        assertEquals("no second refresh while one runs", 1, refreshes);

        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(30);
        assertEquals("a short pull does not refresh", 1, refreshes);
        pull(300);
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsOnceUntilPageHandled() {
        list.setAutoLoadEnable(true);
        list.setPullLoadEnable(true);
        idle();
        assertEquals("the footer in view loads the next page", 1, loads);
        list.requestLayout();
        idle();
        assertEquals(1, loads);

        // a page arrived and more may follow
        list.setPullLoadEnable(true);
        idle();
        assertEquals(2, loads);

        list.setPullLoadEnable(false);
        list.requestLayout();
        idle();
        assertEquals(2, loads);

        list.setAutoLoadEnable(false);
        list.setPullLoadEnable(true);
        idle();
        assertEquals(2, loads);
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("a click on the footer loads", 3, loads);
        list.stopLoadMore();
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(4, loads);
    }

    private void pull(int distance) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 10; y <= 10 + distance; y += 10) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
