package com.garmetor.elvshi.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with the pull-to-refresh header and load-more footer of
 * {@link XListView}, and the same switches.
 */
public class XExpandableListView extends ExpandableListView {

    /**
     * Told when the user asks for a refresh or the next page.
     */
    public interface XListViewListener extends XListView.XListViewListener {
    }

    private PullRefreshHelper helper;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new PullRefreshHelper(this);
        super.setOnScrollListener(helper);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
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

    public void setAutoLoadEnable(boolean enable) {
        helper.setAutoLoadEnable(enable);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void setRefreshTime(String time) {
        helper.setRefreshTime(time);
    }
}
