/*
 * Displays a Case on a shorter detail screen with no contract link. navigateToLogin sets up the
 * back button and title. It then either closes the screen with a toast when caseItem is null or
 * fills the text views through fillDetails. Views and caseItem must be assigned before
 * navigateToLogin is called.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class Case5InfoActivity extends BaseActivity {


    View backView;

    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    TextView colsNameView;
    TextView caseTypeView;
    TextView beginDateView;
    TextView belongView;
    TextView payTypeView;
    TextView priceView;
    TextView clientView;


    TextView remarkView;

    Case caseItem;

    void navigateToLogin(){
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("案件简介");
        // Returning right after finish() keeps fillDetails from reading a null case.
        if(caseItem == null) {
            ToastUtil.show(this, "案件不存在");
            finish();
            return;
        }
        fillDetails();
    }

    private void fillDetails(){
        colsNameView.setText(caseItem.ColsTxt);
        beginDateView.setText(caseItem.Begtime);
        belongView.setText(caseItem.Ssbd);
        payTypeView.setText(caseItem.AyMake);
        // Appending an empty string hands setText the value as text.
        priceView.setText(caseItem.Price + "");
        clientView.setText(caseItem.TWtr);
        remarkView.setText(caseItem.Des);
        caseTypeView.setText(caseItem.AyTxt);
    }
}
