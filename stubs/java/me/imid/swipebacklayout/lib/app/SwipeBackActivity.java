/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout), which no registry
 * serves. Written from the app's callers: an AppCompatActivity (so a FragmentActivity) whose
 * activity a swipe from the left edge closes.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    /**
     * Turns the swipe-back gesture on or off.
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getSwipeBackLayout().onTouchEvent(ev)) {
            // The views that saw the swipe begin see it cancelled, not as a click.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
