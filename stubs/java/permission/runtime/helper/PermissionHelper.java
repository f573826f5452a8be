/*
 * Stand-in for the runtime-permission helper library the app was built with (no artifact of it
 * can be had). Written from the app's callers: it checks, asks for and dispatches runtime
 * permissions through the support library.
 */
package permission.runtime.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Runtime permissions: each request gets its own request code, and the screen that asked forwards
 * its onRequestPermissionsResult here, which hands the answer to the callback of that request.
 */
public final class PermissionHelper {

    /**
     * Request codes stay within the low 16 bits, as FragmentActivity requires.
     */
    private static final int MAX_REQUEST_CODE = 0xffff;

    private static Context appContext;

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    private static int lastRequestCode;

    private PermissionHelper() {
    }

    /**
     * Keeps the application context that {@link #hasPermission(String)} checks against.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Whether the permission is granted to the app. Needs {@link #init(Context)} first.
     */
    public static boolean hasPermission(String permission) {
        if (appContext == null) {
            throw new IllegalStateException("PermissionHelper.init(Context) was not called");
        }
        return ContextCompat.checkSelfPermission(appContext, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermission(Activity activity, String permission,
            PermissionCallback callback) {
        requestPermissions(activity, new String[]{permission}, callback);
    }

    public static void requestPermissions(Activity activity, String[] permissions,
            PermissionCallback callback) {
        init(activity);
        ActivityCompat.requestPermissions(activity, permissions, register(callback));
    }

    /**
     * The answer reaches the fragment's onRequestPermissionsResult, which forwards it here.
     */
    public static void requestPermission(Fragment fragment, String permission,
            PermissionCallback callback) {
        init(fragment.getActivity());
        fragment.requestPermissions(new String[]{permission}, register(callback));
    }

    /**
     * Hands the answer to the callback of the request with this code, once. All permissions
     * granted calls onGranted, anything else (a denial, an empty answer of a cancelled request)
     * onDenied. A code this helper did not hand out is ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // A FragmentActivity that forwards a fragment's answer passes the code with the
        // fragment's index in the high bits.
        int code = requestCode & MAX_REQUEST_CODE;
        PermissionCallback callback;
        synchronized (pending) {
            callback = pending.get(code);
            if (callback == null) {
                return;
            }
            pending.remove(code);
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    private static int register(PermissionCallback callback) {
        synchronized (pending) {
            lastRequestCode = lastRequestCode % MAX_REQUEST_CODE + 1;
            pending.put(lastRequestCode, callback);
            return lastRequestCode;
        }
    }
}
