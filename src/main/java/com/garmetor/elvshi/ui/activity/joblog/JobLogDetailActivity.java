/*
 * Shows one work-log entry read-only and lets the user edit or delete it. The subclass fills the
 * view fields and jobLog, then calls navigateToLogin, which wires the header buttons and ends with
 * showJobLog to copy the entry into the form. When the entry has a CaseId, showJobLog also starts
 * loadCaseInfo. Its response fills the case fields and stores the Case as caseView's tag, which
 * openCaseDetail later reads. Editing goes out through startActivityForResult with request code 1
 * and comes back through handleEditResult. A successful delete or edit sets RESULT_OK so the
 * calling screen can refresh.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;

import java.util.List;

public class JobLogDetailActivity extends BaseActivity {
	
	View backView;
	TextView titleView;
	ImageView rightButton;
	TextView rightText;
	EditText caseIdView;
	EditText caseView;
	EditText clientView;
	EditText contactView;
	EditText lawyerView;
	EditText colsNameView;
	EditText colsName2View;
	EditText custNameView;
	EditText begTimeView;
	EditText endTimeView;
	EditText hoursView;
	EditText minutesView;
	EditText descView;
	EditText attachView;
	EditText openStatView;

	/**
	 * Entry on screen; set from the "joblogItem" extra before navigateToLogin runs, and replaced
	 * after a successful edit.
	 */
	JobLog jobLog;
	
	/**
	 * Choices for OpenStat; showJobLog shows the toString text of the one whose id matches, so a
	 * value other than 0 or 1 leaves openStatView unchanged.
	 */
	private YesNo[] openOptions = {
			new YesNo(0, "不公开"),
			new YesNo(1, "公开")
	};
	
	/**
	 * Must run after the view fields and jobLog are set, because it ends with showJobLog, which
	 * reads both. Back finishes the screen, the edit icon opens the add/edit screen with this
	 * entry under request code 1, and the delete icon asks for confirmation.
	 */
	void navigateToLogin(){
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("工作日志详情");	
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.mipmap.edit_normal);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobLogDetailActivity.this, JobLogAddActivity_.class);
				intent.putExtra("joblogItem", jobLog);
				startActivityForResult(intent, 1);
			}
		});
		rightText.setVisibility(View.VISIBLE);
		// Text is cleared so the delete icon set just below is the only thing this header view
		// shows.
		rightText.setText("");
		rightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.delete_normal, 0, 0, 0);
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
		showJobLog();
	}
	
	private void showJobLog() {
		// The code splits LongTime as minutes: 135 gives hour 2 and minute 15.
		int hour = jobLog.LongTime/60;
		int minute = jobLog.LongTime%60;
		
		// Placeholder until loadCaseInfo fills in the case name; when there is no CaseId the row
		// is hidden instead.
		caseView.setText("-------");
		colsNameView.setText(jobLog.ColsName);
		colsName2View.setText(jobLog.ColsName2);
		begTimeView.setText(jobLog.BegTime);
		endTimeView.setText(jobLog.EndTime);
		hoursView.setText(hour+"");
		minutesView.setText(minute+"");
		descView.setText(jobLog.Des);
		attachView.setText(FileUtil.getFileName(jobLog.FilePath));
		
		// Each field sits two levels inside its row container, so the grandparent is hidden or
		// shown to toggle the whole row.
		View caseParent = (View)caseView.getParent().getParent();
		View custParent = (View)custNameView.getParent().getParent();
		// An entry without CaseId skips the network call; with one, the case fields are filled
		// later, when the response arrives.
		if (TextUtils.isEmpty(jobLog.CaseId)) {
			caseParent.setVisibility(View.GONE);
		}else {
			caseParent.setVisibility(View.VISIBLE);
			loadCaseInfo();
		}
		if (TextUtils.isEmpty(jobLog.CustName)) {
			custParent.setVisibility(View.GONE);
		}else {
			custParent.setVisibility(View.VISIBLE);
			custNameView.setText(jobLog.CustName);
		}
		
		for (YesNo yesNo: openOptions) {
			if (yesNo.id==jobLog.OpenStat) {
				openStatView.setText(yesNo.toString());
				break;
			}
		}
	}

	/**
	 * Asks case/Des.ashx for the case with jobLog.CaseId. On Status 0 it fills the case fields
	 * from the first returned Case; an empty list or another status leaves the placeholders. The
	 * Case is stored as caseView's tag for openCaseDetail.
	 */
	private void loadCaseInfo() {
		AppRequest appRequest = new AppRequest.Build(this, "case/Des.ashx")
				.addParam("CaseId", jobLog.CaseId).create();
		new HttpFormFuture.Builder(this)
				.setData(appRequest).setListener(new AgnettyFutureListener() {
					@Override
					public void onStart(AgnettyResult result) {
						showLoading();
					}
					@Override
					public void onComplete(AgnettyResult result) {
						hideLoading();
						AppResponse r = (AppResponse)result.getAttach();
						if (r.Status==0) {
							List<Case> caseItems = r.resultsToList(Case.class);
							if (caseItems.isEmpty()) {
								return;
							}
							Case caseItem = caseItems.get(0);
							caseView.setText(caseItem.AyMake);
							caseView.setTag(caseItem);
							caseIdView.setText(caseItem.CaseID);
							clientView.setText(caseItem.TWtr);
							contactView.setText(caseItem.LxRen);
							lawyerView.setText(caseItem.ZBLS);
						}
					}
					@Override
					public void onException(AgnettyResult result) {
						// On failure only the loading indicator is removed, and the case fields
						// keep their placeholder.
						hideLoading();
					}
				}).execute();
	}

	/**
	 * The dialog is not cancelable, so a back press or an outside tap does not dismiss it; only OK
	 * runs deleteJobLog.
	 */
	private void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.confirm_delete);
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int id) {
				 deleteJobLog();
			 }
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Deletes the row with this ID from the table named Gzrz. On Status 0 it returns RESULT_OK and
	 * closes so the list can reload; any other status or an exception keeps the screen open with
	 * no message.
	 */
	private void deleteJobLog() {
		AppRequest appRequest = new AppRequest.Build(this, "Delete.ashx")
				.addParam("Id", jobLog.ID + "").addParam("TableName", "Gzrz").create();
		new HttpFormFuture.Builder(this)
				.setData(appRequest).setListener(new AgnettyFutureListener() {
					@Override
					public void onStart(AgnettyResult result) {
						showLoading();
					}
					
					@Override
					public void onComplete(AgnettyResult result) {
						hideLoading();
						AppResponse r = (AppResponse)result.getAttach();
						if (r.Status==0) {
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
					
					@Override
					public void onException(AgnettyResult result) {
						hideLoading();
					}
				}).execute();
	}
	
	/**
	 * Handles the edit screen's result for request code 1. On RESULT_OK it passes RESULT_OK on to
	 * this screen's caller and redraws from the edited entry returned in "joblogItem", which loads
	 * case info again when there is a CaseId.
	 */
	void handleEditResult(int resultCode, Intent data){		
		if (resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			jobLog = (JobLog)data.getSerializableExtra("joblogItem");
			showJobLog();
		}
	}
	
	/**
	 * Does nothing without a FilePath; otherwise it asks the system to view FilePath as a URI, and
	 * an exception, such as no app to handle it, is only printed.
	 */
	void openAttachment(View v){
		if (jobLog==null || TextUtils.isEmpty(jobLog.FilePath)) {
			return;
		}
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(jobLog.FilePath));
			startActivity(intent); 
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * v is caseView; its tag stays null until loadCaseInfo succeeds, so taps before then are
	 * ignored.
	 */
	void openCaseDetail(View v){
		Case caseItem = (Case)v.getTag();
		if (caseItem==null) {
			return;
		}
		Intent intent = new Intent(this, CaseDetailActivity_.class);
		intent.putExtra("caseItem", caseItem);
		startActivity(intent);
	}
}
