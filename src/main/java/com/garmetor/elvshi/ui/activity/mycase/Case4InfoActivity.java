/*
 * Shows one Case on a read-only detail screen. navigateToLogin wires the back button and title,
 * then either closes the screen with a toast when caseItem is null or copies the case fields into
 * the text views. The views and caseItem are plain fields that must be assigned before
 * navigateToLogin runs. openContractFile hands the case's file path to another app for viewing.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class Case4InfoActivity extends BaseActivity{

    View backView;

    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    TextView colsNameView;
    TextView beginDateView;
    TextView caseTypeView;
    TextView clientView;
    TextView opponentView;
    TextView belongView;
    TextView priceView;

    TextView payMethodView;
    TextView payStatusView;

    TextView buTiePriceView;
    TextView province;
    TextView city;
    TextView contractLink;
    TextView caseRemark;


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
        // The return after finish() matters, because fillDetails would dereference the null
        // caseItem.
        if(caseItem==null){
            ToastUtil.show(this, "案件不存在");
            finish();
            return;
        }
        fillDetails();
    }

    private void fillDetails(){
        colsNameView.setText(caseItem.ColsTxt);
        beginDateView.setText(caseItem.Begtime);
        caseTypeView.setText(caseItem.AyMake);
        clientView.setText(caseItem.TWtr);
        opponentView.setText(caseItem.TDfdsr);
        belongView.setText(caseItem.Ssbd);
        // Concatenating with an empty string passes the value as text, so setText receives a
        // CharSequence whatever type Price has.
        priceView.setText(""+ caseItem.Price);
        payMethodView.setText(caseItem.PayCols);
        payStatusView.setText(caseItem.IsBuTie);
        buTiePriceView.setText(""+caseItem.BuTiePrice);
        province.setText(caseItem.Province);
        city.setText(caseItem.City);
        // Shows the name FileUtil.getFileName returns for the path rather than the full path.
        contractLink.setText(FileUtil.getFileName(caseItem.FilePath));
        caseRemark.setText(caseItem.Des);
    }


    void openContractFile(View view){
        // Does nothing when there is no case or the path is null or empty.
        if(caseItem==null||TextUtils.isEmpty(caseItem.FilePath)) return;
        try{
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(caseItem.FilePath);
            intent.setData(content_url);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.show(this, "无法打开合同文件");
        }
    }

}
