/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A marker's image: a bitmap or a drawable resource id. The stand-in map draws neither.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
