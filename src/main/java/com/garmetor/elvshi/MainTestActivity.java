/*
 * Shows the activity_main_test layout on top of BaseActivity's setup and adds nothing else.
 */
package com.garmetor.elvshi;

import android.os.Bundle;

import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class MainTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test);
    }
}
