package com.garmetor.elvshi.ui.view.loopview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that {@link LoopViewPager} builds on; its page listener is a plain ViewPager one.
 */
public class BaseViewPager extends ViewPager {

    /**
     * The three ViewPager page callbacks; positions are the pager's own (see LoopAdapterWrapper).
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
