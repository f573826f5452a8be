/*
 * Shows one court notice received through the "noticeItem" extra in read-only fields, then fetches
 * the linked case from the server and fills the case fields below it. The edit button opens
 * CourtNoticeAddActivity_ with request code 1. A successful edit comes back through
 * handleEditResult, which swaps in the updated notice and refills every field. The delete button
 * asks for confirmation, posts a delete request and, on success, finishes with RESULT_OK. The two
 * phone fields dial their number once CALL_PHONE is granted through PermissionHelper. The notice
 * field must be set before navigateToLogin runs, which is the order CourtNoticeDetailActivity_
 * keeps when it binds extras and views.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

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
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;

import java.util.List;

import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

/**
 *
 * 类名：CourtNoticeDetailActivity.java
 * 类描述：法院/法庭提醒详情页面
 *
 */
public class CourtNoticeDetailActivity extends BaseActivity {
    /**
     * Anchor view for the permission-rationale Snackbar.
     */
    View rootView;

    View backView;

    TextView titleView;

    ImageView rightIconView;

    TextView rightTextView;

    EditText caseTitleEdit;

    EditText liAnDateEdit;

    EditText liAnRemindEdit;

    EditText kaiTingDateEdit;

    EditText kaiTingRemindEdit;

    EditText xuanPanDateEdit;

    EditText xuanPanRemindEdit;

    EditText shangSuDateEdit;

    EditText shangSuRemindEdit;

    EditText courtNameEdit;

    EditText courtDivisionEdit;

    EditText courtGuanEdit;

    EditText courtGuanPhoneEdit;

    EditText shujiYuanEdit;

    EditText shujiYuanPhoneEdit;

    EditText desEdit;

    EditText caseMakeEdit;

    EditText caseIdEdit;

    EditText clientEdit;

    EditText opponentEdit;

    EditText zbLsEdit;

    /**
     * The record on screen; fillFields, loadCaseDetail and deleteNotice all dereference it, so it
     * must be non-null by the time navigateToLogin is called.
     */
    CourtNotice notice;

    /**
     * Sets up the toolbar and fills the form; it reads the bound view fields, so it may only run
     * after they are assigned, and it ends in fillFields, which also starts the case request.
     */
    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("法院提醒详情");
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(R.mipmap.edit_normal);
        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current notice goes to the edit screen; request code 1 is the code that
                // onActivityResult routes to handleEditResult.
                Intent i = new Intent(CourtNoticeDetailActivity.this, CourtNoticeAddActivity_.class);
                i.putExtra("noticeItem", notice);
                startActivityForResult(i, 1);
            }
        });

        rightTextView.setVisibility(View.VISIBLE);
        // Text is cleared so only the left compound drawable shows, making this text view act as
        // an icon button.
        rightTextView.setText("");
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.delete_normal, 0, 0, 0);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        fillFields();
    }

    /**
     * Reads the number from the clicked field at click time and dials it at once if CALL_PHONE is
     * already held; otherwise the callback dials the same captured number after the user grants
     * it.
     */
    void dialGuanPhone(View view) {
        EditText phoneText = (EditText) view;
        final String phone = phoneText.getText().toString();
        if (!PermissionHelper.hasPermission(android.Manifest.permission.CALL_PHONE)) {
            final PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(phone);
                }

                @Override
                public void onDenied() {

                }
            };
            // When a rationale is due, the request waits behind an indefinite Snackbar until the
            // user taps OK; otherwise the system prompt is shown at once.
            if (PermissionHelper.shouldShowRationale(this, android.Manifest.permission.CALL_PHONE)) {
                // Explain why the permission is needed, then ask for it.
                Snackbar
                        .make(rootView, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(CourtNoticeDetailActivity.this, android.Manifest.permission.CALL_PHONE, callback);

                            }
                        })
                        .show();
            } else {
                // Request the permission directly.
                PermissionHelper.requestPermission(this, android.Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callPhone(phone);
        }
    }

    /**
     * Same permission-then-dial flow as dialGuanPhone, driven by the clerk phone field.
     */
    void dialShujiPhone(View view) {
        EditText phoneText = (EditText) view;
        final String phone = phoneText.getText().toString();
        if (!PermissionHelper.hasPermission(android.Manifest.permission.CALL_PHONE)) {
            final PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(phone);
                }

                @Override
                public void onDenied() {

                }
            };
            if (PermissionHelper.shouldShowRationale(this, android.Manifest.permission.CALL_PHONE)) {
                // Explain why the permission is needed, then ask for it.
                Snackbar
                        .make(rootView, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(CourtNoticeDetailActivity.this, android.Manifest.permission.CALL_PHONE, callback);

                            }
                        })
                        .show();
            } else {
                // Request the permission directly.
                PermissionHelper.requestPermission(this, android.Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callPhone(phone);
        }
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE; if the permission is missing at
     * this point, the SecurityException is caught and only logged, so nothing is dialed.
     */
    private void callPhone(String toCall){
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + toCall));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag holds a Case only after loadCaseDetail succeeds; before that it is null and the
     * click does nothing.
     */
    void openCase(View view) {
        Case item = (Case) view.getTag();
        if (item == null) return;

        Intent i = new Intent(CourtNoticeDetailActivity.this, CaseDetailActivity_.class);
        i.putExtra("caseItem", item);
        startActivity(i);
    }

    /**
     * Dates go through DateParser, with KaiTingDate formatted with its time. Remind counts get the
     * 天 suffix, so a LiAnRemind of 3 shows as "3天". The case field shows a dash placeholder until
     * loadCaseDetail replaces it, and every refill fetches the case again.
     */
    private void fillFields() {
        caseMakeEdit.setText("-------");
        caseTitleEdit.setText(notice.Title);
        liAnDateEdit.setText(DateParser.formatDate(notice.LiAnDate));
        kaiTingDateEdit.setText(DateParser.formatDateTime(notice.KaiTingDate));
        xuanPanDateEdit.setText(DateParser.formatDate(notice.XuanPanDate));
        shangSuDateEdit.setText(DateParser.formatDate(notice.ShangSuDate));
        liAnRemindEdit.setText(notice.LiAnRemind + "天");
        kaiTingRemindEdit.setText(notice.KaiTingRemind + "天");
        xuanPanRemindEdit.setText(notice.XuanPanRemind + "天");
        shangSuRemindEdit.setText(notice.ShangSuRemind + "天");
        courtNameEdit.setText(notice.FaYuan);
        courtDivisionEdit.setText(notice.FaTing);
        courtGuanEdit.setText(notice.FaGuan);
        courtGuanPhoneEdit.setText(notice.FaGuanPhone);
        shujiYuanEdit.setText(notice.ShujiYuan);
        shujiYuanPhoneEdit.setText(notice.ShuJiPhone);
        desEdit.setText(notice.Des);

        loadCaseDetail();
    }

    /**
     * RESULT_OK is passed on to this screen's caller so it knows the notice changed. The updated
     * record is read from the returned "noticeItem" extra. Any other result code leaves the screen
     * as it was.
     */
    void handleEditResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);

            notice = (CourtNotice) data.getSerializableExtra("noticeItem");
            fillFields();
        }
    }

    /**
     * Posts the notice's CaseId to case/Des.ashx. Only a Status of 0 fills the case fields, using
     * the first element of the result list. An empty list returns early and leaves the placeholder
     * text. The loading indicator is shown in onStart and hidden in every completion path.
     */
    private void loadCaseDetail() {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", notice.CaseId)
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<Case> list = response.resultsToList(Case.class);
                            if (list.isEmpty()) return;
                            Case detail = list.get(0);
                            caseMakeEdit.setText(detail.AyMake);
                            // Stores the Case so openCase can hand it to the case detail screen.
                            caseMakeEdit.setTag(detail);
                            caseIdEdit.setText(detail.CaseID);
                            clientEdit.setText(detail.TWtr);
                            opponentEdit.setText(detail.LxRen);
                            zbLsEdit.setText(detail.ZBLS);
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
                })
                .execute();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so only the OK button leads to
     * deleteNotice.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the dialog title
        builder.setTitle("提示消息")
                .setMessage("确定删除")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteNotice();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // Set other dialog properties
        builder.setCancelable(false);

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the notice ID, turned into a string, with the fixed table name "Fytx". Only a Status
     * of 0 sets RESULT_OK and closes the screen. Other statuses or a failure just hide the loading
     * indicator and keep the screen open.
     */
    private void deleteNotice() {
        AppRequest request = new AppRequest.Build(this, "Delete.ashx")
                .addParam("Id", notice.ID + "")
                .addParam("TableName", "Fytx")
                .create();
        new HttpFormFuture.Builder(CourtNoticeDetailActivity.this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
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
                })
                .execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PermissionHelper is initialised here, before any click can reach the hasPermission
        // checks in the dial methods.
        PermissionHelper.init(getApplicationContext());
    }

    /**
     * Forwarded so PermissionHelper can call the pending callback's onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
