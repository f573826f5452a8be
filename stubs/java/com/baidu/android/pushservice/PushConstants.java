/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves.
 */
package com.baidu.android.pushservice;

public final class PushConstants {

    /**
     * {@link PushManager#startWork(android.content.Context, int, String)} with the app's API key.
     */
    public static final int LOGIN_TYPE_API_KEY = 0;

    private PushConstants() {
    }
}
