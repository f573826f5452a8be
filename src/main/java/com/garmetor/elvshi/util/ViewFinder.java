package com.garmetor.elvshi.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Child lookup for adapter rows: the found views are kept in a SparseArray in the row's tag, so a
 * recycled row finds them without walking the tree again. A row whose tag holds something else is
 * searched every time.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View row, int id) {
        Object tag = row.getTag();
        if (tag != null && !(tag instanceof SparseArray)) {
            return (T) row.findViewById(id);
        }
        SparseArray<View> views = (SparseArray<View>) tag;
        if (views == null) {
            views = new SparseArray<>();
            row.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
