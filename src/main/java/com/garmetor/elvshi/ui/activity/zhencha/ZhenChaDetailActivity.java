/*
 * Shows one ZhenCha record read-only and acts on it: placing a phone call, opening the linked
 * case, editing and deleting. The subclass binds the view fields and zhenCha, then calls
 * navigateToLogin, which sets up the header buttons and calls fillFields. fillFields copies the
 * record into the fields and starts loadDetail. loadDetail posts the CaseId to "case/Des.ashx" and
 * fills the case fields from the first result. An edit goes to ZhenChaAddActivity_ under request
 * code 1 and returns through onEditResult, which reloads the record; a confirmed delete posts to
 * "Delete.ashx" and finishes with RESULT_OK on success.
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
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;

public class ZhenChaDetailActivity extends BaseActivity{
    /**
     * Every view field stays null until the subclass binds it after setContentView, so no method
     * here may touch them before then.
     */
    View rootLayout;
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    EditText caseIdField;
    EditText addressField;
    EditText titleField;
    EditText zhenChaNums;
    EditText department;
    EditText contactPerson;
    EditText phone;
    EditText xjDate;
    EditText dbDate;
    EditText zcPeriod;
    EditText bczcPeriod;
    EditText ecbczcPeriod;
    EditText description;
    EditText ayMake;
    EditText trustee;
    EditText contact;

    /**
     * Set from the "zhenchaItem" extra and replaced by onEditResult; while it is null, fillFields
     * does nothing and the edit button passes null on.
     */
    ZhenCha zhenCha;

    private void fillFields() {
        if (zhenCha != null) {
            // Placeholder text, shown until loadDetail's response writes the real CaseID.
            caseIdField.setText("-------");
            // Java string concatenation turns a null part into "null", so a missing Capital shows
            // as "<Province> null <City>"; the three period fields join begin and end with " - "
            // the same way.
            addressField.setText(zhenCha.Province + " " + zhenCha.Capital + " " + zhenCha.City);
            zhenChaNums.setText(zhenCha.ZhenChaNums);
            department.setText(zhenCha.BuMen);
            contactPerson.setText(zhenCha.LxRen);
            phone.setText(zhenCha.Phone);
            titleField.setText(zhenCha.Title);
            xjDate.setText(zhenCha.XjDate);
            dbDate.setText(zhenCha.DbDate);
            zcPeriod.setText(zhenCha.ZcBegDate + " - " + zhenCha.ZcEndDate);
            bczcPeriod.setText(zhenCha.ZcBegDate1 + " - " + zhenCha.ZcEndDate1);
            ecbczcPeriod.setText(zhenCha.ZcBegDate2 + " - " + zhenCha.ZcEndDate2);
            description.setText(zhenCha.Des);

            // Every fillFields call, including the one after an edit, sends a fresh request, so
            // the case fields and the caseIdField tag are refreshed too.
            loadDetail();
        }
    }

    private void loadDetail() {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", zhenCha.CaseId)
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();

                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Only a Status of 0 updates the view, and only the first Case in the
                        // results is used; any other status leaves the placeholder and a null tag.
                        if (response.Status == 0) {
                            Case zm = (Case) response.resultsToList(Case.class).get(0);
                            caseIdField.setText(zm.CaseID);
                            // The Case stored here is what caseClicked opens; before a successful
                            // response the tag is null and taps are ignored.
                            caseIdField.setTag(zm);
                            ayMake.setText(zm.AyMake);
                            trustee.setText(zm.TWtr);
                            contact.setText(zm.LxRen);
                        }
                    }

                    // A failed request only hides the loading indicator; the fields keep the
                    // placeholder and earlier values.
                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();

    }

    /**
     * The number is whatever text the tapped EditText holds, so an empty field yields the URI
     * "tel:"; the cast assumes the listener sits on an EditText.
     */
    void phoneClicked(View v) {
        EditText title = (EditText) v;
        final String phoneNumber = title.getText().toString();
        // When this check passes, the call starts at once. Otherwise it goes through the callback
        // below, whose onGranted() places the call and whose onDenied() does nothing.
        if (!permission.runtime.helper.PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            final permission.runtime.helper.PermissionCallback callback = new permission.runtime.helper.PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(phoneNumber);
                }

                @Override
                public void onDenied() {
                }
            };
            // When a rationale is due, an indefinite Snackbar anchored on rootLayout waits for OK
            // before the system prompt is requested; otherwise the request goes out at once.
            if (permission.runtime.helper.PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout
                        , "播打电话需要开启播号权限。"
                        , Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                permission.runtime.helper.PermissionHelper.requestPermission(ZhenChaDetailActivity.this
                                        , Manifest.permission.CALL_PHONE
                                        , callback);
                            }
                        })
                        .show();
            } else {
                permission.runtime.helper.PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callPhone(phoneNumber);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised with the application context in onCreate, before phoneClicked can be reached
        // through a tap.
        permission.runtime.helper.PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is passed to PermissionHelper and not to the superclass, since that helper
        // issued the requests started in phoneClicked.
        permission.runtime.helper.PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * ACTION_CALL throws SecurityException when the permission is not held; the catch only prints
     * the trace, so no call is placed and the activity keeps running.
     */
    private void callPhone(String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL
                    , Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    void caseClicked(View v) {
        Case c = (Case) v.getTag();
        // The tag is set only by a successful loadDetail response, so a tap before that does
        // nothing.
        if (c == null) return;
        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", c);
        startActivity(intent);
    }

    /**
     * Only RESULT_OK acts. It copies that result to this activity and reloads from the returned
     * "zhenchaItem", reading data without a null check.
     */
    void onEditResult(int result, Intent data) {
        if (result == RESULT_OK) {
            setResult(RESULT_OK);
            zhenCha = (ZhenCha) data.getSerializableExtra("zhenchaItem");
            fillFields();
        }
    }

    /**
     * Must run after the view fields are bound, because it uses them directly and ends by filling
     * them through fillFields.
     */
    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("侦查详情");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.edit_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add = new Intent(ZhenChaDetailActivity.this, ZhenChaAddActivity_.class);
                // The current record goes out as "zhenchaItem", which the add screen reads into
                // editedZhenCha; request code 1 is the code the subclass routes to onEditResult.
                add.putExtra("zhenchaItem", zhenCha);
                startActivityForResult(add, 1);
            }
        });

        rightText.setVisibility(View.VISIBLE);
        // The text is cleared so the left-hand delete drawable is the only thing shown.
        rightText.setText("");
        rightText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.delete_normal, 0, 0, 0);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        fillFields();
    }

    private void confirmDelete() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示消息");
        builder.setMessage("确定删除");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                deleteRecord();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.cancel();
            }
        });
        // Non-cancelable, so back or an outside tap does not close it; only the two buttons do.
        builder.setCancelable(false);
        builder.create().show();
    }

    private void deleteRecord() {
        AppRequest request = new AppRequest
                .Build(this, "Delete.ashx")
                .addParam("Id", zhenCha.ID + "")
                .addParam("TableName", "Zcjg")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();

                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // On Status 0 the caller gets RESULT_OK and this screen closes; any other
                        // status or an exception leaves the record on screen.
                        if (response.Status == 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();

    }
}
