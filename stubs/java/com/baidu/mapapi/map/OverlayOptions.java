/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map), which no registry serves. Written from
 * the app's callers.
 */
package com.baidu.mapapi.map;

/**
 * The description of an {@link Overlay}, which {@link BaiduMap#addOverlay(OverlayOptions)} makes.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
