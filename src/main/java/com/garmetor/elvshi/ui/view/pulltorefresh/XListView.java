package com.garmetor.elvshi.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with a pull-to-refresh header that shows the last refresh time, and a load-more
 * footer. Pull-to-refresh starts enabled; load-more starts disabled and hidden.
 */
public class XListView extends ListView {

    /**
     * Told when the user asks for a refresh or the next page.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullRefreshHelper helper;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new PullRefreshHelper(this);
        super.setOnScrollListener(helper);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        helper.addFooterOnce();
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (helper == null) {
            super.setOnScrollListener(l);
        } else {
            helper.setOnScrollListener(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(XListViewListener listener) {
        helper.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setPullRefreshEnable(enable);
    }

    /**
     * Shows or hides the footer; either way a load in progress is taken as finished.
     */
    public void setPullLoadEnable(boolean enable) {
        helper.setPullLoadEnable(enable);
    }

    /**
     * With auto-load, the footer coming into view loads the next page as a click on it does.
     */
    public void setAutoLoadEnable(boolean enable) {
        helper.setAutoLoadEnable(enable);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopLoadMore() {
        helper.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        helper.setRefreshTime(time);
    }
}
