package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that turns a horizontal fling over it (children included) into a month change:
 * a fling to the right shows the previous month, a fling to the left the next one.
 */
public class TouchLinearLayout extends LinearLayout {

    /**
     * Told of a horizontal fling over the layout.
     */
    public interface TouchListener {
        void previousMonth();

        void nextMonth();
    }

    /** The least horizontal travel, in dp, that counts as a fling. */
    private static final int MIN_FLING_DP = 50;

    private TouchListener touchListener;
    private final GestureDetector gestureDetector;

    public TouchLinearLayout(Context context) {
        this(context, null);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float minDistance = MIN_FLING_DP * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (touchListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) < minDistance || Math.abs(dx) <= Math.abs(dy)) {
                    return false;
                }
                if (dx > 0) {
                    touchListener.previousMonth();
                } else {
                    touchListener.nextMonth();
                }
                return true;
            }
        });
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
