package com.garmetor.elvshi.ui.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The pull-to-refresh and load-more behaviour shared by {@link XListView} and
 * {@link XExpandableListView}. The list hands its touch events and scroll callbacks here; the header is its first row and the footer its last.
 * <p>
 * Pulling the top of the list down past the header's content height and letting go starts a
 * refresh, which lasts until stopRefresh. While load-more is enabled, a click on the footer, or
 * with auto-load the footer coming into view, starts loading, which lasts until stopLoadMore or
 * the next setPullLoadEnable.
 */
final class PullRefreshHelper implements AbsListView.OnScrollListener {
    /** The finger moves this many times farther than the header grows. */
    private static final float PULL_RATIO = 1.8f;
    private static final int RESET_DURATION = 400;

    private final ListView list;
    private final XListViewHeader header;
    private final XListViewFooter footer;
    private ValueAnimator headerAnimator;
    private AbsListView.OnScrollListener scrollListener;
    private XListView.XListViewListener listener;
    private float lastY = -1;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loadEnabled;
    private boolean loading;
    private boolean autoLoad;
    private boolean footerAdded;

    PullRefreshHelper(ListView list) {
        this.list = list;
        header = new XListViewHeader(list.getContext());
        header.setState(XListViewHeader.STATE_NORMAL);
        list.addHeaderView(header, null, false);
        footer = new XListViewFooter(list.getContext());
        footer.setState(XListViewFooter.STATE_NORMAL);
        footer.setShown(false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * Called before each setAdapter, so the footer comes after any footer the caller adds first.
     */
    void addFooterOnce() {
        if (!footerAdded) {
            footerAdded = true;
            list.addFooterView(footer, null, false);
        }
    }

    void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    void setListener(XListView.XListViewListener l) {
        listener = l;
    }

    void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        header.setContentVisible(enable);
    }

    void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        loading = false;
        footer.setState(XListViewFooter.STATE_NORMAL);
        footer.setShown(enable);
    }

    void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    void setRefreshTime(String time) {
        header.setTime(time);
    }

    void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    void onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (refreshEnabled && !refreshing && list.getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(header.getVisibleHeight() + (int) (deltaY / PULL_RATIO));
                    list.setSelection(0);
                }
                break;
            default:
                lastY = -1;
                if (list.getFirstVisiblePosition() == 0) {
                    if (refreshEnabled && !refreshing && header.getVisibleHeight() > header.getContentHeight()) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // the footer is the last row: it shows when the visible rows reach the end
        if (autoLoad && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        header.setVisibleHeight(height);
        header.setState(height > header.getContentHeight() ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
    }

    /**
     * Slides the header back: to its content height while refreshing, else out of sight.
     */
    private void resetHeaderHeight() {
        int height = header.getVisibleHeight();
        int target = refreshing ? Math.min(height, header.getContentHeight()) : 0;
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        if (height != target) {
            headerAnimator = ValueAnimator.ofInt(height, target).setDuration(RESET_DURATION);
            headerAnimator.setInterpolator(new DecelerateInterpolator());
            headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    header.setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            headerAnimator.start();
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!loadEnabled || loading) {
            return;
        }
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}
