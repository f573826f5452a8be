/*
 * Shows a case's details, including case type, source, agent identity and the four Slfy values,
 * and opens its contract file on request. Case2InfoActivity_ assigns the view fields and caseItem,
 * then calls navigateToLogin. That method prepares the back button and title, then either fills
 * the views from caseItem or shows a toast and closes when no case was passed.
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

public class Case2InfoActivity extends BaseActivity {
	
	View backButton;
	
	TextView titleView;

	ImageView rightButton;

	TextView rightTextView;

	TextView colsNameView;

	TextView beginTimeView;

	TextView causeView;

	TextView plaintiffView;

	TextView priceView;
	
	TextView payMethodView;

	TextView buTieView;

	TextView bondAmountView;
	
	TextView stageView;

	TextView courtNameView;

	TextView caseTypeView;
	
	TextView caseSourceView;
	
	TextView agentIdentityView;
	
	TextView acceptInfo1View;

	TextView acceptInfo2View;

	TextView acceptInfo3View;

	TextView acceptInfo4View;
	
	TextView provinceView;

	TextView cityView;
	
	TextView contractView;

	TextView descriptionView;
	
	/**
	 * Set from the Intent extra before the views are bound; null means no case was passed.
	 */
	Case caseItem;

	void navigateToLogin() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		titleView.setText("案件简介");

		// The else is needed because finish() only schedules closing and the method keeps running;
		// without it, showCaseDetails would read a null caseItem.
		if (caseItem == null) {
			ToastUtil.show(this, "案件不存在");
			finish();
		} else {
			showCaseDetails();
		}

	}

	private void showCaseDetails() {
		colsNameView.setText(caseItem.ColsTxt);
		causeView.setText(caseItem.AyMake);
		beginTimeView.setText(caseItem.Begtime);
		plaintiffView.setText(caseItem.TWtr);
		// Empty-string concatenation turns Price and BuTiePrice into text whatever their type; a
		// null reference shows as null.
		priceView.setText("" + caseItem.Price);
		payMethodView.setText(caseItem.PayCols);
		buTieView.setText(caseItem.IsBuTie);
		bondAmountView.setText(""+caseItem.BuTiePrice);
		stageView.setText(caseItem.TSscx);
		courtNameView.setText(caseItem.TSsdw);
		
		caseTypeView.setText(caseItem.AjXz);
		caseSourceView.setText(caseItem.AjLy);
		agentIdentityView.setText(caseItem.DLShenFen);
		
		// Slfy1 to Slfy4 fill four separate views, which Case2InfoActivity_ binds from the ga,
		// jcy, fy and kss ids.
		acceptInfo1View.setText(caseItem.Slfy1);
		acceptInfo2View.setText(caseItem.Slfy2);
		acceptInfo3View.setText(caseItem.Slfy3);
		acceptInfo4View.setText(caseItem.Slfy4);
		
		provinceView.setText(caseItem.Province);
		cityView.setText(caseItem.City);
		// Only the file name is shown; openContract opens the full FilePath.
		contractView.setText(FileUtil.getFileName(caseItem.FilePath));
		
		descriptionView.setText(caseItem.Des);
	}
	

	void openContract(View view){
		// Skipped for a null or empty path. A failure to start a viewer for the URI is caught and
		// only its stack trace printed, so the user gets no message.
		if (caseItem!=null && !TextUtils.isEmpty(caseItem.FilePath)) {
			Intent intent;
			try {
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");   
				Uri content_url = Uri.parse(caseItem.FilePath);   
				intent.setData(content_url);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
