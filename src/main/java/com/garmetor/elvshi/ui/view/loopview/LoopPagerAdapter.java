package com.garmetor.elvshi.ui.view.loopview;

import android.view.View;
import android.view.ViewGroup;

/**
 * The pages of a looping banner, numbered 0 to getCount()-1. A {@link LoopAdapterWrapper} repeats
 * them for a {@link LoopViewPager}; the methods mean what PagerAdapter's do.
 */
public abstract class LoopPagerAdapter {

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);
}
