/*
 * Stand-in for the runtime-permission helper library the app was built with (no artifact of it
 * can be had). Written from the app's callers.
 */
package permission.runtime.helper;

/**
 * Answer to one permission request made through {@link PermissionHelper}.
 */
public interface PermissionCallback {

    /**
     * Every requested permission was granted.
     */
    void onGranted();

    /**
     * At least one requested permission was denied, or the request was cancelled.
     */
    void onDenied();
}
