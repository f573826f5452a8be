package com.garmetor.elvshi.ui.view.loopview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Repeats the pages of a {@link LoopPagerAdapter} many times over, so the pager can keep going in
 * either direction. Pager position p shows page p % count; a single page is not repeated.
 */
public class LoopAdapterWrapper extends PagerAdapter {

    /** Enough laps for any user; small enough that page offsets stay exact. */
    private static final int LAPS = 1000;

    private final LoopPagerAdapter adapter;

    public LoopAdapterWrapper(LoopPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A position in the middle laps that shows page 0.
     */
    int getStartPosition() {
        int count = adapter.getCount();
        return count > 1 ? count * (LAPS / 2) : 0;
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        return count > 1 ? count * LAPS : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % adapter.getCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % adapter.getCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
