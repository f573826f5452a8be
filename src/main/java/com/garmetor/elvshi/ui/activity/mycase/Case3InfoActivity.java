/*
 * Displays a smaller set of case fields, including CaseTime1 and CaseTime2, and opens the contract
 * file on request. navigateToLogin expects the view fields and caseItem to be assigned already. It
 * sets up the back button and title, then fills the views, or shows a toast and finishes when
 * there is no case.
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

public class Case3InfoActivity extends BaseActivity {
	
	View backButton;
	
	TextView titleView;

	ImageView rightButton;

	TextView rightTextView;

	TextView colsNameView;

	TextView beginTimeView;

	TextView plaintiffView;

	TextView priceView;
	
	TextView payMethodView;

	TextView provinceView;

	TextView cityView;
	
	TextView caseTime1View;

	TextView caseTime2View;

	TextView contractView;

	TextView descriptionView;
	
	/**
	 * Null means no case; navigateToLogin then shows a toast and finishes instead of showing
	 * details.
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

		// finish() does not stop this method, so the else guards showCaseDetails against a null
		// caseItem.
		if (caseItem == null) {
			ToastUtil.show(this, "案件不存在");
			finish();
		} else {
			showCaseDetails();
		}

	}

	private void showCaseDetails() {
		colsNameView.setText(caseItem.ColsTxt);
		beginTimeView.setText(caseItem.Begtime);
		plaintiffView.setText(caseItem.TWtr);
		// Empty-string concatenation turns Price into text whatever its type.
		priceView.setText("" + caseItem.Price);
		payMethodView.setText(caseItem.PayCols);
		
		provinceView.setText(caseItem.Province);
		cityView.setText(caseItem.City);
		caseTime1View.setText(caseItem.CaseTime1);
		caseTime2View.setText(caseItem.CaseTime2);
		// Shows only the name taken from FilePath; openContract uses the whole path as a URI.
		contractView.setText(FileUtil.getFileName(caseItem.FilePath));
		descriptionView.setText(caseItem.Des);
	}
	

	void openContract(View view){
		// Null or empty paths do nothing. Any exception from starting the viewer is caught and
		// printed, with no message to the user.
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
