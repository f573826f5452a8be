/*
 * Base for a contacts list screen whose title is chosen by the category index; a subclass binds
 * the views and calls navigateToLogin.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class ContactsListActivity extends BaseActivity {

    int category;

    View rootView;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    private final static String[] titles = {"个人通讯录", "律所通讯录", "公共通讯录"};


    void navigateToLogin() {
        rootView.setVisibility(View.VISIBLE);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsListActivity.this.finish();
            }
        });
        // category indexes titles, so it must be 0, 1 or 2; with no extra it stays 0.
        titleView.setText(titles[category]);
    }
}
