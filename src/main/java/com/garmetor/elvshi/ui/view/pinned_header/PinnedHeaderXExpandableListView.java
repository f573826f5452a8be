package com.garmetor.elvshi.ui.view.pinned_header;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmetor.elvshi.ui.view.pulltorefresh.XExpandableListView;

/**
 * An {@link XExpandableListView} (pull-to-refresh, load-more) that keeps a header over its top
 * showing the first visible group, as {@link PinnedHeaderExpandableListView} does.
 */
public class PinnedHeaderXExpandableListView extends XExpandableListView {

    /**
     * Gives the pinned header once, and fills it for the first visible group (a negative position
     * when none is at the top, e.g. while the refresh header shows).
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private final PinnedHeader pinnedHeader = new PinnedHeader(this);

    public PinnedHeaderXExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderXExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public PinnedHeaderXExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(pinnedHeader);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        pinnedHeader.setView(listener == null ? null : listener.getPinnedHeader(),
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
