/*
 * Shows the personal centre tab: it sets the title and opens the profile, finance, password,
 * no-disturb and about screens from click handlers that ignore their View argument. Logout clears
 * the global user and the stored user data, stops push work and empties the local contact tables.
 * It then opens the login screen and finishes the host activity. initView must run first, because
 * every handler uses the activity it stores.
 */
package com.garmetor.elvshi.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.garmetor.elvshi.application.AppApplication;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.ui.activity.HomeActivity;
import com.garmetor.elvshi.ui.activity.LoginActivity_;
import com.garmetor.elvshi.ui.activity.personal.AboutActivity_;
import com.garmetor.elvshi.ui.activity.personal.ModifyPasswordActivity_;
import com.garmetor.elvshi.ui.activity.personal.MyFinanceActivity_;
import com.garmetor.elvshi.ui.activity.personal.NoDisturbActivity_;
import com.garmetor.elvshi.ui.activity.personal.ProfileActivity_;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.util.PrefsUtil;

import java.sql.SQLException;

public class PersonalFragment extends BaseFragment {

    TextView titleView;

    private HomeActivity activity;

    /**
     * Stores the host activity, which later handlers use as the Intent context.
     */
    void initView() {
        activity = (HomeActivity) getActivity();
        titleView.setText("个人中心");
    }

    void openProfile(View view) {
        startActivity(new Intent(activity, ProfileActivity_.class));
    }

    void clearLocalData() {
        // A SQLException is only printed, so a failed clear does not stop logout.
        try {
            // The application context: MineFragment runs this in the background, after logout has
            // finished the activity and onDestroy has dropped it.
            ContactSyncDao dao = new ContactSyncDao(AppApplication.getInstance());
            dao.clearContactTables();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void openFinance(View view) {
        startActivity(new Intent(activity, MyFinanceActivity_.class));
    }

    void openModifyPassword(View v) {
        startActivity(new Intent(activity, ModifyPasswordActivity_.class));
    }

    void openNoDisturb(View view) {
        startActivity(new Intent(activity, NoDisturbActivity_.class));
    }

    void onLogoutClick(View view) {
        logout();
    }

    /**
     * Runs on the calling thread. The login screen is started before the host is finished, so the
     * app moves straight from the home screen to login.
     */
    private void logout() {
        AppGlobal.mUser = null;
        PrefsUtil.saveUserData(activity, "");
        PushManager.stopWork(activity);
        clearLocalData();
        //跳转到登录页面
        Intent intent = new Intent(activity, LoginActivity_.class);
        startActivity(intent);
        activity.finish();
    }

    void openAbout(View view) {
        startActivity(new Intent(activity, AboutActivity_.class));
    }

    @Override
    public void onDestroy() {
        // Releases the host and the view tree when the fragment is destroyed.
        activity = null;
        contentView = null;
        super.onDestroy();
    }


}
