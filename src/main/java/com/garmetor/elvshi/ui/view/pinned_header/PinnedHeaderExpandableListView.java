package com.garmetor.elvshi.ui.view.pinned_header;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps a header over its top showing the first visible group; the
 * next group's row pushes it up as it arrives. The listener makes the header and fills it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    /**
     * Makes the pinned header once, and fills it for the first visible group (a negative position
     * when none is at the top).
     */
    public interface OnHeaderUpdateListener {
        View createContentView();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private final PinnedHeader pinnedHeader = new PinnedHeader(this);

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(pinnedHeader);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        pinnedHeader.setView(listener == null ? null : listener.createContentView(),
                listener == null ? null : listener::updatePinnedHeader);
    }

    /**
     * @param headerGroupClickable whether a tap on the pinned header clicks the group it shows
     */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerGroupClickable) {
        setOnGroupClickListener(listener);
        pinnedHeader.setGroupClickable(headerGroupClickable);
    }

    /**
     * Asks the listener to fill the header again for the rows now on screen.
     */
    public void requestRefreshHeader() {
        pinnedHeader.refresh();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        pinnedHeader.setOnScrollListener(l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        pinnedHeader.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pinnedHeader.draw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return pinnedHeader.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
