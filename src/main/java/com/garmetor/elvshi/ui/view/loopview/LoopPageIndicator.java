package com.garmetor.elvshi.ui.view.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per banner page, the selected one drawn with the focus image.
 */
public class LoopPageIndicator extends LinearLayout {

    private int normalRes;
    private int focusRes;

    public LoopPageIndicator(Context context) {
        super(context);
    }

    public LoopPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes count dots, the one at first selected.
     */
    public void setup(int first, int count, int normalRes, int focusRes) {
        this.normalRes = normalRes;
        this.focusRes = focusRes;
        removeAllViews();
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        setSelectedPage(first);
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == page ? focusRes : normalRes);
        }
    }
}
