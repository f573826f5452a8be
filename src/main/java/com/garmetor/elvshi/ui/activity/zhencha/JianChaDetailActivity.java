/*
 * Shows one JianCha record in a detail screen and lets the user call its phone number, open the
 * linked case, edit the record or delete it. The jianChaItem field is the shared state: it must be
 * set before showDetails runs, and showDetails, loadCaseDetail, deleteRecord and the edit button
 * all read it. showDetails fills the record fields right away, then loadCaseDetail fetches the
 * linked case from "case/Des.ashx" and fills the case fields when the reply arrives. A successful
 * delete or edit calls setResult(RESULT_OK) so the screen that opened this one can tell the record
 * changed.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

public class JianChaDetailActivity extends BaseActivity {

    /**
     * Anchor view for the permission rationale Snackbar in onPhoneFieldClick.
     */
    View rootLayout;

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    EditText caseIdInput;

    EditText addressInput;

    EditText titleInput;

    EditText departmentInput;

    EditText personInput;

    EditText phoneInput;

    EditText dateRangeInput;

    EditText descriptionInput;

    EditText caseReasonInput;

    EditText trusteeInput;

    EditText contactInput;

    /**
     * Record on display; while it is null, showDetails leaves every field untouched.
     */
    JianCha jianChaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised here, before any click can reach PermissionHelper.hasPermission in
        // onPhoneFieldClick.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the grant result to PermissionHelper, the same helper that was given the
        // PermissionCallback in onPhoneFieldClick.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE; a SecurityException is only logged, so
     * a missing grant does not crash the screen.
     */
    private void callPhone(String phoneNumber) {
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void showDetails() {
        if (jianChaItem != null) {
            // Placeholder text until loadCaseDetail replaces it with the real case id.
            caseIdInput.setText("-------");
            // Parts are joined with single spaces, e.g. "A", "B", "C" gives "A B C"; by Java
            // string concatenation a null part shows as "null".
            addressInput.setText(jianChaItem.Province + " " + jianChaItem.Capital + " " + jianChaItem.City);
            departmentInput.setText(jianChaItem.BuMen);
            personInput.setText(jianChaItem.LxRen);
            phoneInput.setText(jianChaItem.Phone);
            titleInput.setText(jianChaItem.Title);
            dateRangeInput.setText(jianChaItem.ScBegDate + " - " + jianChaItem.ScEndDate);
            descriptionInput.setText(jianChaItem.Des);
            // Case fields are filled later, asynchronously, once the request completes.
            loadCaseDetail();
        }
    }

    private void loadCaseDetail() {
        // Only the CaseId of the current record is sent.
        AppRequest req = new AppRequest.Build(this, "case/Des.ashx").addParam("CaseId", jianChaItem.CaseId).create();

        new HttpFormFuture.Builder(this).setData(req).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult agnettyResult) {
                // Every path that ends the request calls hideLoading, pairing with showLoading in
                // onStart.
                hideLoading();
                AppResponse appResponse = (AppResponse) agnettyResult.getAttach();
                // Status 0 counts as success and only the first result is used; on any other
                // status the case fields keep their earlier text.
                if (appResponse.Status == 0) {
                    Case caseItem = (Case) appResponse.resultsToList(Case.class).get(0);
                    caseIdInput.setText(caseItem.CaseID);
                    // The Case is kept on the view so openCaseDetail can get it back when the
                    // field is clicked.
                    caseIdInput.setTag(caseItem);
                    caseReasonInput.setText(caseItem.AyMake);
                    trusteeInput.setText(caseItem.TWtr);
                    contactInput.setText(caseItem.LxRen);
                }
            }

            @Override
            public void onException(AgnettyResult agnettyResult) {
                hideLoading();
            }

            @Override
            public void onStart(AgnettyResult agnettyResult) {
                showLoading();
            }
        }).execute();
    }

    /**
     * Dialog cannot be dismissed by back or outside touch, so the user must pick a button; only
     * the positive one calls deleteRecord.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.confirm_delete);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteRecord();
            }

        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void deleteRecord() {
        // The numeric ID becomes a string through concatenation with "", and it is sent together
        // with the fixed table name "Jcjg".
        AppRequest req = new AppRequest.Build(this, "Delete.ashx")
                .addParam("Id", jianChaItem.ID + "")
                .addParam("TableName", "Jcjg").create();

        new HttpFormFuture.Builder(this).setData(req).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult agnettyResult) {
                hideLoading();

                AppResponse appResponse = (AppResponse) agnettyResult.getAttach();
                if (appResponse.Status == 0) {
                    // Closes the screen with RESULT_OK only on status 0; otherwise the screen
                    // stays open showing the record.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onException(AgnettyResult agnettyResult) {
                hideLoading();
            }

            @Override
            public void onStart(AgnettyResult agnettyResult) {
                showLoading();
            }
        }).execute();
    }

    /**
     * Reached from onActivityResult for request code 1. The edited record is read under
     * "jianchaItem", the same key used when the editor was launched, and RESULT_OK is set so the
     * caller sees a change even if this screen is then closed with back.
     */
    void handleEditResult(int result, Intent data) {
        if (result == RESULT_OK) {
            setResult(RESULT_OK);
            jianChaItem = (JianCha) data.getSerializableExtra("jianchaItem");
            showDetails();
        }
    }

    void onPhoneFieldClick(View v) {
        // The number is read from the clicked field at click time, so whatever text it shows then
        // is what gets dialled.
        final String phone = ((EditText) v).getText().toString();

        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(phone);
                }

                @Override
                public void onDenied() {

                }
            };
            // When a rationale is due, the request is sent only after the user taps OK on the
            // Snackbar, which stays until dismissed.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionHelper.requestPermission(JianChaDetailActivity.this, Manifest.permission.CALL_PHONE, callback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermission(JianChaDetailActivity.this, Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callPhone(phone);
        }
    }

    void openCaseDetail(View v) {
        Case c = (Case) v.getTag();
        // The tag is set only after loadCaseDetail succeeds, so clicks before that do nothing.
        if (c == null) return;

        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", c);
        startActivity(intent);
    }

    /**
     * Configures the title bar: back closes the screen, the image button opens the editor, and the
     * text button asks to delete; it then shows the record.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("检察详情");

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.edit_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JianChaDetailActivity.this, JianChaAddActivity_.class);
                intent.putExtra("jianchaItem", jianChaItem);
                // Request code 1 is the one that onActivityResult routes to handleEditResult.
                startActivityForResult(intent, 1);
            }
        });

        rightText.setVisibility(View.VISIBLE);
        // Text is cleared so only the delete icon is visible.
        rightText.setText("");
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.delete_normal, 0, 0, 0);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        // Runs last, after the title bar is set up, so the fields are already bound when they are
        // filled.
        showDetails();
    }
}
