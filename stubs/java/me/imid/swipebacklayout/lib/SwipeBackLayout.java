/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which no registry serves. Written from
 * the app's callers: it draws no sliding page; a swipe from the tracked edge closes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Watches the touches of one activity: a swipe that starts at the tracked edge and runs a third of
 * the screen width to the right, more sideways than up or down, finishes the activity.
 */
public class SwipeBackLayout {

    public static final int EDGE_LEFT = 1;

    /**
     * Width of the edge zone in dp.
     */
    private static final int EDGE_SIZE_DP = 20;

    private final Activity activity;

    private boolean enabled = true;

    private int edgeFlags = EDGE_LEFT;

    private boolean tracking;

    private float downX;

    private float downY;

    public SwipeBackLayout(Activity activity) {
        this.activity = activity;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * Turns the swipe on or off; a swipe under way is dropped.
     */
    public void setEnableGesture(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            tracking = false;
        }
    }

    /**
     * Follows one touch event of the activity. Returns true when the swipe is complete and the
     * activity is finishing: the caller then cancels the gesture for its views.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float density = activity.getResources().getDisplayMetrics().density;
                tracking = enabled && (edgeFlags & EDGE_LEFT) != 0
                        && event.getX() <= EDGE_SIZE_DP * density;
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                float dx = event.getX() - downX;
                float dy = Math.abs(event.getY() - downY);
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                if (dx > width / 3f && dx > dy) {
                    activity.finish();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }
}
