package com.garmetor.elvshi.ui.view.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmetor.elvshi.R;

/**
 * The pull-to-refresh header of {@link XListView} and {@link XExpandableListView}: an arrow or a
 * spinner, a hint and the last refresh time. Its visible height follows the finger; the content
 * sits at its bottom edge.
 */
class XListViewHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final View container;
    private final View content;
    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private final TextView timeView;
    /** The state shown; -1 until the first setState. */
    private int state = -1;

    XListViewHeader(Context context) {
        super(context);
        container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        content = container.findViewById(R.id.xlistview_header_content);
        arrowView = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
        progressBar = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
        hintView = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
        timeView = (TextView) container.findViewById(R.id.xlistview_header_time);
    }

    /**
     * Shows the state; called on every move of the finger, so an unchanged state is left as it is.
     */
    void setState(int state) {
        if (state == this.state) {
            return;
        }
        this.state = state;
        boolean refreshing = state == STATE_REFRESHING;
        arrowView.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        arrowView.setRotation(state == STATE_READY ? 180 : 0);
        hintView.setText(refreshing ? R.string.xlistview_header_hint_loading
                : state == STATE_READY ? R.string.xlistview_header_hint_ready
                : R.string.xlistview_header_hint_normal);
    }

    /**
     * A disabled header keeps its place but shows nothing.
     */
    void setContentVisible(boolean visible) {
        content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setTime(String time) {
        timeView.setText(getContext().getString(R.string.xlistview_header_last_time, time));
    }

    int getVisibleHeight() {
        return container.getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = Math.max(0, height);
        container.setLayoutParams(params);
    }

    /**
     * The height at which a release starts a refresh, and which the header keeps while refreshing.
     */
    int getContentHeight() {
        return content.getLayoutParams().height;
    }
}
