/*
 * Acts as the launch screen. onCreate shows the layout and closes itself if another task already
 * owns it. Otherwise it posts message 1 to LaunchHandler for one second later and starts database
 * setup. When the message arrives, the user goes to the home screen on tab 2 if AppGlobal.mUser is
 * set, or to login if not, and this activity finishes. MainActivity_ overrides initDatabase to
 * move the work to a background thread.
 */
package com.garmetor.elvshi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.ui.activity.HomeActivity_;
import com.garmetor.elvshi.ui.activity.LoginActivity_;

import java.sql.SQLException;

public class MainActivity extends AppCompatActivity {

    private LaunchHandler launchHandler;

    private void scheduleLaunch() {
        // The what value 1 must match the check in handleMessage, and the 1000 ms delay is how
        // long this screen stays visible.
        launchHandler.sendEmptyMessageDelayed(1, 1000);
    }

    void initDatabase() {
        try {
            // Opening the helper's database creates main.db and its tables off the main thread.
            new ContactSyncDao(this).dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // When the app is started again while its task already exists, this extra instance closes
        // and the existing activity stack is kept.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        // Must be created before scheduleLaunch, which sends through this field.
        launchHandler = new LaunchHandler();

        scheduleLaunch();

        initDatabase();
    }

    private class LaunchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Skips navigation if the activity is already closing during the delay, for
                // example after the user pressed back.
                if (isFinishing()) return;

                Intent intent = null;
                if (AppGlobal.mUser != null) {
                    intent = new Intent(MainActivity.this, HomeActivity_.class);
                    intent.putExtra("home_tab", 2);
                } else {
                    intent = new Intent(MainActivity.this, LoginActivity_.class);
                }
                startActivity(intent);
                finish();
            }
        }
    }

}
