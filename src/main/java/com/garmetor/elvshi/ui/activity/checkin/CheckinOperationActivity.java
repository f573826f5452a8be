/*
 * Check-in statistics menu with two entries. One opens the user list screen, and the other opens
 * the record screen for the signed-in user. navigateToLogin sets the title and hides the user
 * entry and its divider unless the current role passes checkRole(16).
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

/**
 * 签到统计
 */
public class CheckinOperationActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    View userButton;

    View recordButton;

    View dividerView;


    void openUserActivity(View view) {
        Intent intent = new Intent(this, CheckinUserActivity_.class);
        startActivity(intent);
    }

    void openRecordActivity(View view) {
        Intent intent = new Intent(this, CheckinRecordActivity_.class);
        // The signed-in user's WUid is turned into a string and passed as the userid extra.
        intent.putExtra("userid", "" + AppGlobal.mUser.WUid);
        startActivity(intent);
    }

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("签到统计");

        //根据角色判断签到用户是否可见
        if (!AppGlobal.mUser.mRole.checkRole(16)) {
            userButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
    }
}
