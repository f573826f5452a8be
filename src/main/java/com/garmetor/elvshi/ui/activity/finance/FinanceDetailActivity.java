/*
 * Shows one finance record held in the finance field. navigateToLogin sets up the back button and
 * title, then calls fillViews, which copies the record's fields into the text views. When the
 * record has a CaseId, loadCase posts it to "case/Des.ashx". On success it replaces the shown text
 * with the case's CaseID and stores the Case as the view's tag, which openCaseDetail later reads
 * to open the case screen. The views and finance must be set before navigateToLogin runs.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;

public class FinanceDetailActivity extends BaseActivity{

    View backButton;

    TextView titleView;
    
    ImageView rightButton;
    
    TextView rightTextView;

    TextView caseIdView;

    TextView dateView;

    TextView amountView;

    TextView categoryView;

    TextView payTypeView;

    TextView remarkView;

    /**
     * This is the record on display. fillViews reads it without a null check, so it must be
     * assigned before navigateToLogin.
     */
    Finance finance;

    void navigateToLogin(){
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("收支详情");
        fillViews();
    }
    
    private void fillViews() {
        // An empty or null CaseId hides the whole row by hiding the label's parent view, and no
        // case request is made.
        if(TextUtils.isEmpty(finance.CaseId))
            ((View)caseIdView.getParent()).setVisibility(View.GONE);
        else {
            caseIdView.setText(finance.CaseIdTxt);
            loadCase();
        }
        dateView.setText(finance.Ptime);
        // Concatenating with an empty string hands setText text rather than a number.
        amountView.setText(""+finance.Price);
        categoryView.setText(finance.ColName);
        payTypeView.setText(finance.PayColsName);
        remarkView.setText(finance.Make);
    }
    
    private void loadCase(){
        AppRequest request=new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", finance.CaseId)
                .create();
        
        HttpFormFuture.Builder builder=new HttpFormFuture.Builder(this);
        builder.setData(request);
        builder.setListener(new AgnettyFutureListener() {
            
            @Override 
            public void onStart(AgnettyResult result) {
                showLoading();
            }
            
            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
            }
            
            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response=(AppResponse) result.getAttach();
                // Only Status 0 updates the row. On any other status, or on an exception, the view
                // keeps CaseIdTxt and has no tag.
                if(response.Status==0){
                    Case casee=(Case) response.resultsToList(Case.class).get(0);
                    caseIdView.setText(casee.CaseID);
                    caseIdView.setTag(casee);
                }
                
            }
        });
        builder.execute();
    }
    
    void openCaseDetail(View view){
        // The tag is set only after loadCase succeeds, so a tap before then, or after a failed
        // load, does nothing.
        Case casee=(Case) view.getTag();
        if(casee==null)
            return;
        Intent intent=new Intent(this,CaseDetailActivity_.class);
        intent.putExtra("caseItem", casee);
        startActivity(intent);
    }
}
