/*
 * Shows one schedule entry read-only and lets the user open its linked case, edit it or delete it.
 * The view fields and schedule are assigned by ScheduleDetailActivity_ before navigateToLogin
 * runs. That method sets up the header buttons and calls populateFields, which copies the Schedule
 * into the text fields, maps numeric codes to option labels and, when a case id is present,
 * fetches the case through an HTTP form request. Editing starts ScheduleAddActivity_ with request
 * code 1, and onScheduleEdited refreshes the screen from its result; deleting posts a request
 * after confirmation and closes with RESULT_OK.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;

public class ScheduleDetailActivity
    extends BaseActivity
{

    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView rightText;
    EditText v1Edit;
    EditText v2Edit;
    EditText titleEdit;
    EditText beginTimeEdit;
    EditText endTimeEdit;
    EditText remindEdit;
    EditText userListEdit;
    EditText descriptionEdit;
    EditText addressEdit;
    EditText openStatEdit;
    EditText caseMakeEdit;
    EditText caseIdEdit;
    EditText trialCourtEdit;
    EditText caseContactEdit;
    EditText caseBlsEdit;
    /**
     * Labels for the OpenStat code; populateFields shows the entry whose id equals it, here 0 or
     * 1.
     */
    private YesNo[] openStatOptions = {
        new YesNo(0, "不公开"), 
        new YesNo(1, "公开")
    };
    // Reminder lead times in minutes
    private YesNo[] remindOptions = {
        new YesNo(0, "不提醒"), 
        new YesNo(5, "5 分钟"), 
        new YesNo(10, "10 分钟"), 
        new YesNo(15, "15 分钟"), 
        new YesNo(30, "30 分钟"), 
        new YesNo(45, "45 分钟"), 
        new YesNo(60, "1 小时"), 
        new YesNo(90, "1.5 小时"), 
        new YesNo(120, "2 小时"), 
        new YesNo(150, "2.5 小时"), 
        new YesNo(180, "3 小时"), 
        new YesNo(240, "4 小时"), 
        new YesNo(300, "5 小时"), 
        new YesNo(360, "6 小时"), 
        new YesNo(420, "7 小时"), 
        new YesNo(480, "8 小时"), 
        new YesNo(540, "9 小时"), 
        new YesNo(600, "10 小时"), 
        new YesNo(660, "11 小时"), 
        new YesNo(720, "12 小时"), 
        new YesNo(1080, "18 小时"), 
        new YesNo(1440, "1 天"), 
        new YesNo(2880, "2 天"), 
        new YesNo(4320, "3 天"), 
        new YesNo(5760, "4 天"), 
        new YesNo(10080, "1 周"), 
        new YesNo(20160, "2 周")
    };
    /**
     * Entry currently shown; populateFields dereferences it without a null check, so it must be
     * set before navigateToLogin runs.
     */
    Schedule schedule;

    /**
     * Can run more than once, at start-up and after each successful edit, so it rewrites the
     * fields and sets the user row's visibility both ways.
     */
    private void populateFields() {
        // The whole row containing the user list is hidden when there are no users
        View userListEditWrapper = ((View) userListEdit.getParent().getParent());
        v1Edit.setText(schedule.V1Txt);
        v2Edit.setText(schedule.V2Txt);
        titleEdit.setText(schedule.Title);
        beginTimeEdit.setText(schedule.BegTime);
        endTimeEdit.setText(schedule.EndTime);
        // UsersList counts as empty when null or made only of commas and spaces: for ",," the
        // replace gives "  ", trim gives "" and the row is hidden. The text shown comes from
        // UserListTxt, not UsersList.
        boolean noList = TextUtils.isEmpty(((schedule.UsersList == null)? null: schedule.UsersList.replace(",", " ").trim()));
        if (noList) {
            userListEditWrapper.setVisibility(View.GONE);
        } else {
            userListEditWrapper.setVisibility(View.VISIBLE);
            userListEdit.setText(schedule.UserListTxt);
        }
        descriptionEdit.setText(schedule.Des);
        addressEdit.setText(schedule.Address);
        // Linear search; with no matching id the field keeps its previous text, which matters when
        // populateFields reruns after an edit.
        for (YesNo option : openStatOptions) {
            if (option.id == schedule.OpenStat) {
                openStatEdit.setText(option.toString());
                break;
            }
        }
        // Same lookup on reminder minutes: a RemindDate of 90 selects the entry with id 90, and an
        // unlisted value leaves the field unchanged.
        for (YesNo option : remindOptions) {
            if (option.id == schedule.RemindDate) {
                remindEdit.setText(option.toString());
                break;
            }
        }
        // Case details are fetched only when a case id is present; otherwise the case fields keep
        // whatever they held.
        if (!TextUtils.isEmpty(schedule.CaseId)) {
            loadCaseDetail();
        }
    }

    /**
     * Posts CaseId to case/Des.ashx; onStart shows the loading indicator and both completion paths
     * hide it. On Status 0 the first returned Case fills the case fields and is stored as
     * caseMakeEdit's tag, which openCaseDetail later reads.
     */
    private void loadCaseDetail() {
        AppRequest caseRequest = new AppRequest.Build(this,"case/Des.ashx").addParam("CaseId", schedule.CaseId).create();
        new HttpFormFuture.Builder(this).setData(caseRequest).setListener(new AgnettyFutureListener() {


            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse caseResponse = (AppResponse) result.getAttach();
                if (caseResponse.Status == 0) {
                    Case caseItem = (Case) caseResponse.resultsToList(Case.class).get(0);
                    caseMakeEdit.setText(caseItem.AyMake);
                    caseMakeEdit.setTag(caseItem);
                    caseIdEdit.setText(caseItem.CaseID);
                    trialCourtEdit.setText(caseItem.TWtr);
                    caseContactEdit.setText(caseItem.LxRen);
                    caseBlsEdit.setText(caseItem.ZBLS);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
            }

            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }
        }
        ).execute();
    }

    /**
     * setCancelable(false) blocks dismissal by the back key, so only the two buttons close this
     * dialog; OK goes on to deleteSchedule.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.notice);
        alertBuilder.setMessage(R.string.confirm_delete);
        alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteSchedule();
            }

        }
        );
        alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }

        }
        );
        alertBuilder.setCancelable(false);
        alertBuilder.create().show();
    }

    private void deleteSchedule() {
        // The numeric id is sent as text through string concatenation, together with the fixed
        // table name Rc.
        AppRequest deleteRequest = new AppRequest.Build(this,"Delete.ashx").addParam("Id", ("" + schedule.ID)).addParam("TableName", "Rc").create();
        new HttpFormFuture.Builder(this).setData(deleteRequest).setListener(new AgnettyFutureListener() {


            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse deleteResponse = (AppResponse) result.getAttach();
                // Only Status 0 closes the screen, reporting RESULT_OK to the caller; any other
                // status or an exception leaves the screen open.
                if (deleteResponse.Status == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
            }

            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }
        }
        ).execute();
    }

    /**
     * Handles the edit screen's result: on RESULT_OK it reports RESULT_OK upward at once, so the
     * caller sees the change even if the user later leaves with back, then replaces schedule with
     * the one in the result's scheduleItem extra and redraws. Other result codes leave everything
     * as is.
     */
    void onScheduleEdited(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            schedule = ((Schedule) data.getSerializableExtra("scheduleItem"));
            populateFields();
        }
    }

    void openCaseDetail(View view) {
        // The tag is set only after loadCaseDetail succeeds, so taps before then, or on entries
        // without a case, do nothing.
        Case caseItem = ((Case) view.getTag());
        if (caseItem == null) {
            return;
        }
        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", caseItem);
        startActivity(intent);
    }

    /**
     * Sets up the shared header: back closes the screen, the right image opens the edit screen for
     * request code 1 with the current schedule, and the right text shows only a delete icon that
     * asks for confirmation. It must run after the views are bound, and it ends by filling the
     * fields.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                finish();
            }

        }
        );
        titleText.setText("事件详情");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.edit_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScheduleDetailActivity.this, ScheduleAddActivity_.class);
                intent.putExtra("scheduleItem", schedule);
                startActivityForResult(intent, 1);
            }

        }
        );
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("");
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.delete_normal, 0, 0, 0);
        rightText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                showDeleteConfirm();
            }

        }
        );
        populateFields();
    }

}
