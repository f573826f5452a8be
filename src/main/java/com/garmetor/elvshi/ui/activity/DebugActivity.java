/*
 * Debug screen whose only action copies the app's main.db file from its fixed path to a fixed path
 * on the SD card.
 */
package com.garmetor.elvshi.ui.activity;

import android.view.View;
import android.widget.Button;

import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.FileUtil;

public class DebugActivity extends BaseActivity {

    Button copyDbButton;


    /**
     * Left empty here, so this screen sets up no header or data.
     */
    void navigateToLogin() {
    }

    // Copies the app database to external storage
    void copyDatabase(View view) {
        FileUtil.copyFile("/data/data/com.garmetor.elvshi/databases/main.db", "/mnt/sdcard/main.db");
    }
}
