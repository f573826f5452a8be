/*
 * Base screen for the app's activities, with a left-edge swipe-back gesture, a shared loading
 * dialog, form-error display and a relogin prompt. When the screen resumes with no logged-in user
 * in AppGlobal, the relogin dialog appears at once; otherwise an inner subscriber is put on the
 * default EventBus until onPause, so a LogoutEvent posted while the screen is in front brings up
 * the same dialog. The dialog's only button clears the task and opens the login screen.
 */
package com.garmetor.elvshi.ui.activity.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.dao.DatabaseHelper;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.event.LogoutEvent;
import com.garmetor.elvshi.ui.activity.LoginActivity_;
import com.mobsandgeeks.saripaar.ValidationError;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class BaseActivity extends SwipeBackActivity {

    /**
     * Released in onDestroy through OpenHelperManager, but only when non-null.
     */
    private DatabaseHelper databaseHelper = null;

    /**
     * Holds the dialog returned by ToastUtil; null whenever no loading dialog is kept.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set on the first showReloginDialog call and never reset, so each activity instance builds
     * the relogin dialog at most once.
     */
    private AlertDialog reloginDialog;
    private SwipeBackLayout swipeBackLayout;

    /**
     * Inner event receiver.
     */
    private BaseActivity.LogoutSubscriber logoutSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = getSwipeBackLayout();
        // Only a swipe starting at the left edge closes the screen.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Listener
        logoutSubscriber = new BaseActivity.LogoutSubscriber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(logoutSubscriber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no user, the subscriber stays unregistered and the relogin dialog blocks the
        // screen; onPause still calls unregister in both cases.
        if (AppGlobal.mUser == null) {
            showReloginDialog();
        } else {
            EventBus.getDefault().register(logoutSubscriber);
        }
    }

    /**
     * Check whether a loading progress dialog is visible or not.
     */
    public boolean isLoading() {
        return (loadingDialog != null && loadingDialog.isShowing());
    }

    /**
     * Display the loading progress dialog.
     */
    public void showLoading() {
        // A dialog that is already showing is reused, so repeated calls while loading do not stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ToastUtil.showProgressDialog(this, R.string.wait_loading);
        }
    }

    /**
     * Hide the loading progress dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Clearing the field lets the next showLoading create a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Shows a form's failed checks: a focusable EditText takes focus and shows its message inline,
     * any other field's message is a toast.
     */
    public void showValidationErrors(List<ValidationError> errors) {
        // Every failing EditText requests focus in turn, so with two bad fields the later one in
        // the list ends up focused.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getBaseContext());
            if (view instanceof EditText && view.isFocusable()) {
                view.requestFocus();
                ((EditText) view).setError(message);
            } else {
                ToastUtil.show(getBaseContext(), message);
            }
        }
    }

    /**
     * Show relogin alert dialog.
     */
    public void showReloginDialog() {
        // Later calls are ignored once the dialog exists, for example when a LogoutEvent arrives
        // while it is already shown.
        if (reloginDialog != null) {
            return;
        }
        reloginDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.relogin_message)
                .setCancelable(false)
                .setPositiveButton(R.string.relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        navigateToLogin();
                    }
                }).show();
    }

    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivity_.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from the
        // login screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Logout event receiver.
     */
    public class LogoutSubscriber {
        /**
         * MAIN thread mode makes the dialog get built on the UI thread whatever thread posted the
         * event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(LogoutEvent event) {
            showReloginDialog();
        }
    }
}
