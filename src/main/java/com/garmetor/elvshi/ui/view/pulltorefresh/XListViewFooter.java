package com.garmetor.elvshi.ui.view.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmetor.elvshi.R;

/**
 * The load-more footer of {@link XListView} and {@link XExpandableListView}: a hint, or a spinner
 * while the next page loads. Hidden, it takes no height.
 */
class XListViewFooter extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_LOADING = 1;

    private final View content;
    private final ProgressBar progressBar;
    private final TextView hintView;

    XListViewFooter(Context context) {
        super(context);
        content = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        addView(content);
        progressBar = (ProgressBar) content.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) content.findViewById(R.id.xlistview_footer_hint_textview);
    }

    void setState(int state) {
        boolean loading = state == STATE_LOADING;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        hintView.setText(loading ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
    }

    void setShown(boolean shown) {
        content.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
