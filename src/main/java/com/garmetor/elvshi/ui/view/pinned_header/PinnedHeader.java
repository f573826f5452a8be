package com.garmetor.elvshi.ui.view.pinned_header;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * The header pinned over the top of an ExpandableListView that shows the first visible group,
 * shared by {@link PinnedHeaderExpandableListView} and {@link PinnedHeaderXExpandableListView}.
 * The list measures, draws and refreshes it through these calls, and gives it its scroll events:
 * it hands them on to the list's own scroll listener and refreshes itself on each (the list fires
 * one on every layout too). When the next group's row reaches the header, it pushes the header up.
 */
final class PinnedHeader implements AbsListView.OnScrollListener {

    /**
     * Fills the header for the first visible group (-1 when a non-group row is at the top).
     */
    interface Updater {
        void update(View header, int firstVisibleGroupPos);
    }

    private final ExpandableListView list;
    private AbsListView.OnScrollListener scrollListener;
    private Updater updater;
    private View view;
    private int widthSpec;
    private int heightSpec;
    private int top;
    private boolean groupClickable;
    private boolean touched;

    PinnedHeader(ExpandableListView list) {
        this.list = list;
    }

    /**
     * Sets the header view and the updater that fills it (both null for no header), then fills it.
     */
    void setView(View header, Updater headerUpdater) {
        view = header;
        updater = headerUpdater;
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        list.requestLayout();
        refresh();
    }

    /**
     * The scroll listener the app set on the list; it gets every scroll event first.
     */
    void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(listView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        refresh();
    }

    /**
     * Whether a tap on the header clicks the group it shows; otherwise taps reach the rows below.
     */
    void setGroupClickable(boolean clickable) {
        groupClickable = clickable;
    }

    void measure(int listWidthSpec, int listHeightSpec) {
        widthSpec = listWidthSpec;
        heightSpec = listHeightSpec;
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(ViewGroup.getChildMeasureSpec(widthSpec, list.getPaddingLeft() + list.getPaddingRight(), lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, list.getPaddingTop() + list.getPaddingBottom(), lp.height));
        }
    }

    /**
     * Lets the updater fill the header for the first visible group, then places it.
     */
    void refresh() {
        if (view == null || updater == null) {
            return;
        }
        int firstVisiblePos = list.getFirstVisiblePosition();
        int firstVisibleGroupPos = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(firstVisiblePos));
        int nextGroupPos = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(firstVisiblePos + 1));
        updater.update(view, firstVisibleGroupPos);
        measure(widthSpec, heightSpec);
        int height = view.getMeasuredHeight();
        top = 0;
        View next = list.getChildAt(1);
        if (firstVisibleGroupPos >= 0 && nextGroupPos == firstVisibleGroupPos + 1 && next != null && next.getTop() < height) {
            top = next.getTop() - height;
        }
        view.layout(list.getPaddingLeft(), top, list.getPaddingLeft() + view.getMeasuredWidth(), top + height);
        list.invalidate();
    }

    void draw(Canvas canvas) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            canvas.save();
            canvas.translate(view.getLeft(), view.getTop());
            view.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Returns true when the event was a tap on the header that it took as a group click.
     */
    boolean onTouchEvent(MotionEvent ev) {
        if (!groupClickable || view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        boolean inside = ev.getY() >= view.getTop() && ev.getY() < view.getBottom();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touched = inside;
        } else if (action == MotionEvent.ACTION_UP && touched && inside) {
            touched = false;
            int group = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
            if (group >= 0) {
                long packed = ExpandableListView.getPackedPositionForGroup(group);
                list.performItemClick(view, list.getFlatListPosition(packed), list.getExpandableListAdapter().getGroupId(group));
            }
            return true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            touched = false;
        }
        return touched;
    }
}
