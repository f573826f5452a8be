/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. Written
 * from the app's callers.
 */
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient} on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
