/*
 * Shows one case's details read-only and lets the user open its contract file. Case1InfoActivity_
 * fills the view fields and caseItem, then calls navigateToLogin last. That method sets up the
 * back button and title, then either fills each text view from caseItem or, when no case was
 * passed, shows a toast and closes the screen.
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

public class Case1InfoActivity extends BaseActivity {
	
	View backButton;
	
	TextView titleView;

	ImageView rightButton;

	TextView rightTextView;

	TextView colsNameView;

	TextView beginTimeView;

	TextView causeView;

	TextView plaintiffView;

	TextView defendantView;

	TextView acceptDeptView;

	TextView subjectView;

	TextView priceView;
	
	TextView payMethodView;

	TextView buTieView;

	TextView bondAmountView;
	
	TextView stageView;

	TextView courtNameView;

	TextView provinceView;

	TextView cityView;
	
	TextView contractView;

	TextView descriptionView;
	
	/**
	 * Read from the launching Intent's caseItem extra; it stays null when that extra is absent.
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

		// finish() does not return early, so the else is what keeps showCaseDetails from reading a
		// null caseItem.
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
		defendantView.setText(caseItem.TDfdsr);
		plaintiffView.setText(caseItem.TWtr);
		acceptDeptView.setText(caseItem.Slfy);
		subjectView.setText(caseItem.Ssbd);
		// Concatenating with an empty string hands setText text whatever Price's type is; a null
		// reference would show as the text null.
		priceView.setText("" + caseItem.Price);
		provinceView.setText(caseItem.Province);
		cityView.setText(caseItem.City);
		courtNameView.setText(caseItem.TSsdw);
		descriptionView.setText(caseItem.Des);
		stageView.setText(caseItem.TSscx);
		bondAmountView.setText(""+caseItem.BuTiePrice);
		payMethodView.setText(caseItem.PayCols);
		// The view shows only the name derived from FilePath, while openContract uses the full
		// FilePath.
		contractView.setText(FileUtil.getFileName(caseItem.FilePath));
		buTieView.setText(caseItem.IsBuTie);
	}
	

	void openContract(View view){
		// Null or empty paths are ignored. Any failure to start a viewer, such as no app handling
		// the URI, only has its stack trace printed and the user sees nothing.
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
