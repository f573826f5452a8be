package com.garmetor.elvshi.util;

import android.content.res.Resources;

/**
 * Screen size and dp to pixel conversion from the display metrics.
 */
public class DensityUtil {

    /**
     * Screen width in pixels, set by AppApplication.onCreate from its display metrics.
     */
    public static int screenWidth;

    /**
     * Pixels for the given dp, rounded.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
