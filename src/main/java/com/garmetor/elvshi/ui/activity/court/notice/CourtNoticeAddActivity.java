/*
 * Creates or edits a court-date reminder: the form is filled from a passed-in notice or from a
 * case id, checked in a fixed order, then posted as a form request. The subclass binds views and
 * extras and then calls navigateToLogin, which builds the validator and runs fillForm. loadCase
 * fetches the linked case and stores it as the tag of xgaj, which doCommit later reads for the
 * case id. The date pickers write into the date fields and default the matching reminder fields to
 * "1". submit starts validation, and on success doCommit posts the form, returns the built notice
 * to the caller under "noticeItem" and finishes.
 */
package com.garmetor.elvshi.ui.activity.court.notice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.dialog.DateTimePickerDialog;
import com.garmetor.elvshi.ui.validation.OptionalPhone;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CourtNoticeAddActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    @NotEmpty(message = "诉讼阶段不能为空")
    @Order(1)
    EditText ssjd;

    @Order(2)
    EditText larq;

    @Order(3)
    EditText larqtx;

    @Order(4)
    EditText ktsj;

    @Order(5)
    EditText ktsjtx;

    @Order(6)
    EditText xprq;

    @Order(7)
    EditText xprqtx;

    @Order(8)
    EditText ssrq;

    @Order(9)
    EditText ssrqtx;

    @NotEmpty(message = "受理法院不能为空")
    @Order(10)
    EditText slfy;

    EditText ft;

    EditText zsfg;

    /**
     * A custom rule from the app's validation package; when it fails, its message is shown on fgdh
     * or in a toast.
     */
    @Order(11)
    @OptionalPhone(message = "法官电话格式不正确")
    EditText fgdh;

    EditText sjy;

    @Order(12)
    @OptionalPhone(message = "书记员电话格式不正确")
    EditText sjydh;

    EditText ajbz;

    /**
     * An edited notice passes this rule even before its case loads, because fillForm puts a
     * placeholder text here first.
     */
    @NotEmpty(message = "相关案件不能为空")
    @Order(13)
    EditText xgaj;

    /**
     * ah, wtr, dsr and zbls only display the linked case: loadCase and onSelectCaseResult set
     * them, and doCommit never reads them.
     */
    EditText ah;

    EditText wtr;

    EditText dsr;

    EditText zbls;

    private Validator validator;

    /**
     * Null when creating. When it is set from the "noticeItem" extra, the form is prefilled, its
     * CaseId is the fallback, "Ids" is sent and its ID is copied into the returned item.
     */
    CourtNotice notice;

    /**
     * Read from the "CaseId" extra and used only when notice is null.
     */
    String caseId;

    private void setupValidator() {
        validator = new Validator(this);
        // Immediate mode halts at the first failing view, so usually a single error reaches the
        // listener.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                for (ValidationError error : errors) {
                    View view = error.getView();
                    // Collates the messages of every rule that failed on this one view into one
                    // string.
                    String message = error.getCollatedErrorMessage(getBaseContext());
                    // A focusable EditText gets focus and an inline error. Any other view gets a
                    // toast.
                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();
                        EditText field = (EditText) view;
                        field.setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                // Posting happens only from here, so a form that fails any rule is never sent.
                doCommit();
            }
        });
    }

    /**
     * Runs after all views are bound. The validator is created before fillForm, and submit relies
     * on it existing.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("创建提醒");

        setupValidator();
        fillForm();
    }

    // Fills the form from the notice being edited (if any), then loads the related case.
    private void fillForm() {
        // Picks the case to load. With no notice and an empty caseId the method returns early: the
        // form stays blank and no request is made.
        String id;
        if (notice == null) {
            if (TextUtils.isEmpty(caseId)) return;
            id = caseId;
        } else {
            // A placeholder so the required xgaj field is not empty while loadCase runs. If the
            // load fails, the placeholder stays.
            xgaj.setText("-------");

            ssjd.setText(notice.Title);
            larq.setText(DateParser.formatDate(notice.LiAnDate));
            // The hearing value uses formatDateTime because ktsj is edited with a date-time
            // dialog. The other three dates use date-only pickers.
            ktsj.setText(DateParser.formatDateTime(notice.KaiTingDate));
            xprq.setText(DateParser.formatDate(notice.XuanPanDate));
            ssrq.setText(DateParser.formatDate(notice.ShangSuDate));
            larqtx.setText(notice.LiAnRemind);
            ktsjtx.setText(notice.KaiTingRemind);
            xprqtx.setText(notice.XuanPanRemind);
            ssrqtx.setText(notice.ShangSuRemind);
            slfy.setText(notice.FaYuan);
            ft.setText(notice.FaTing);
            zsfg.setText(notice.FaGuan);
            fgdh.setText(notice.FaGuanPhone);
            sjy.setText(notice.ShujiYuan);
            sjydh.setText(notice.ShuJiPhone);
            ajbz.setText(notice.Des);

            id = notice.CaseId;
        }

        // The loaded case overwrites xgaj and sets the tag that doCommit reads for CaseId.
        loadCase(id);
    }

    private void loadCase(String caseId) {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx").addParam("CaseId", caseId).create();
        new HttpFormFuture.Builder(this) //
                .setData(request) //
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        // onStart shows the loading indicator, and each of the three callbacks
                        // hides it.
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            // Only the first result is used.
                            Case caseItem = response.resultsToList(Case.class).get(0);
                            xgaj.setText(caseItem.AyMake);
                            // The tag, not the shown text, is what doCommit sends as CaseId.
                            xgaj.setTag(caseItem);
                            ah.setText(caseItem.CaseID);
                            wtr.setText(caseItem.TWtr);
                            dsr.setText(caseItem.LxRen);
                            zbls.setText(caseItem.ZBLS);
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
                }) //
                .execute();
    }


    /**
     * Request code 1 is what the subclass's onActivityResult routes to onSelectCaseResult.
     */
    void selectCase(View v) {
        Intent intent = new Intent(this, SelectCaseActivity_.class);
        startActivityForResult(intent, 1);
    }

    void submit(View v) {
        // Results arrive through the listener from setupValidator: success calls doCommit, and
        // failure marks the fields.
        validator.validate();
    }

    void onSelectCaseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Replaces the tag, so a later doCommit sends the newly chosen case's ID, not the
            // edited notice's.
            Case caseItem = (Case) data.getSerializableExtra("caseItem");
            xgaj.setText(caseItem.AyMake);
            xgaj.setTag(caseItem);
            ah.setText(caseItem.CaseID);
            wtr.setText(caseItem.Title);
            dsr.setText(caseItem.LxRen);
            zbls.setText(caseItem.ZBLS);
        }
    }

    void pickAcceptDate(View v) {
        String acceptDateText = larq.getText().toString();
        final Date time;
        // An empty field opens the picker on today. Otherwise the text is parsed with the same
        // pattern the picker writes.
        if (TextUtils.isEmpty(acceptDateText)) {
            time = new Date();
        } else {
            time = DateParser.parse(acceptDateText, "yyyy-MM-dd");
        }
        final Calendar cc = Calendar.getInstance();
        cc.setTime(time);
        int mYear = cc.get(Calendar.YEAR);
        int mMonth = cc.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, as is the DatePickerDialog month, so it is passed
        // unchanged: March is 2 in both.
        int mDay = cc.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The time of day carried over from cc is dropped, because only the date is
                // formatted.
                cc.set(Calendar.YEAR, year);
                cc.set(Calendar.MONTH, monthOfYear);
                cc.set(Calendar.DATE, dayOfMonth);
                String dateText = DateUtil.format(cc, "yyyy-MM-dd");
                larq.setText(dateText);
                String remindText = larqtx.getText().toString();
                // An empty or "0" reminder becomes "1". Any other value, for example "3", is kept.
                if (remindText.length() == 0 || "0".equals(remindText)) {
                    larqtx.setText("1");
                }
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    void pickHearingDate(View v) {
        String hearingDateText = ktsj.getText().toString();
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, hearingDateText);
        // ktsj is handed to the dialog. The listener below only adjusts ktsjtx.
        dateTimePickerDialog.showDialog(ktsj);
        dateTimePickerDialog.setListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date) {
                String remindText = ktsjtx.getText().toString();
                if (remindText.length() == 0 || "0".equals(remindText)) {
                    ktsjtx.setText("1");
                }
            }
        });
    }

    /**
     * Same flow as pickAcceptDate, applied to xprq and its reminder field xprqtx.
     */
    void pickVerdictDate(View v) {
        String verdictDateText = xprq.getText().toString();
        final Date time;
        if (TextUtils.isEmpty(verdictDateText)) {
            time = new Date();
        } else {
            time = DateParser.parse(verdictDateText, "yyyy-MM-dd");
        }
        final Calendar cc = Calendar.getInstance();
        cc.setTime(time);
        int mYear = cc.get(Calendar.YEAR);
        int mMonth = cc.get(Calendar.MONTH);
        int mDay = cc.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(CourtNoticeAddActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cc.set(Calendar.YEAR, year);
                cc.set(Calendar.MONTH, monthOfYear);
                cc.set(Calendar.DATE, dayOfMonth);
                String dateText = DateUtil.format(cc, "yyyy-MM-dd");
                xprq.setText(dateText);
                String remindText = xprqtx.getText().toString();
                if (remindText.length() == 0 || "0".equals(remindText)) {
                    xprqtx.setText("1");
                }
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    /**
     * Same flow as pickAcceptDate, applied to ssrq and its reminder field ssrqtx.
     */
    void pickAppealDate(View v) {
        String appealDateText = ssrq.getText().toString();
        final Date time;
        if (TextUtils.isEmpty(appealDateText)) {
            time = new Date();
        } else {
            time = DateParser.parse(appealDateText, "yyyy-MM-dd");
        }
        final Calendar cc = Calendar.getInstance();
        cc.setTime(time);
        int mYear = cc.get(Calendar.YEAR);
        int mMonth = cc.get(Calendar.MONTH);
        int mDay = cc.get(Calendar.DATE);
        DatePickerDialog dialog = new DatePickerDialog(CourtNoticeAddActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cc.set(Calendar.YEAR, year);
                cc.set(Calendar.MONTH, monthOfYear);
                cc.set(Calendar.DATE, dayOfMonth);
                String dateText = DateUtil.format(cc, "yyyy-MM-dd");
                ssrq.setText(dateText);
                String remindText = ssrqtx.getText().toString();
                if (remindText.length() == 0 || "0".equals(remindText)) {
                    ssrqtx.setText("1");
                }
            }
        }, mYear, mMonth, mDay);
        dialog.show();
    }

    private void doCommit() {
        LogUtil.d("+++++++++++doCommit+++");

        // Built fresh from the current field text, so the item returned to the caller reflects the
        // edits and not the original notice.
        final CourtNotice courtNotice = new CourtNotice();

        // The tag is set only by loadCase or onSelectCaseResult. The text in xgaj is not what
        // identifies the case. An edited notice whose case did not load keeps its own CaseId.
        Case linkedCase = (Case) xgaj.getTag();
        courtNotice.CaseId = linkedCase != null ? linkedCase.ID : notice.CaseId;
        courtNotice.Title = ssjd.getText().toString();
        // Dates are sent as the displayed text, in the form the pickers or fillForm produced.
        courtNotice.LiAnDate = larq.getText().toString();
        courtNotice.KaiTingDate = ktsj.getText().toString();
        courtNotice.XuanPanDate = xprq.getText().toString();
        courtNotice.ShangSuDate = ssrq.getText().toString();
        courtNotice.LiAnRemind = larqtx.getText().toString();
        courtNotice.KaiTingRemind = ktsjtx.getText().toString();
        courtNotice.XuanPanRemind = xprqtx.getText().toString();
        courtNotice.ShangSuRemind = ssrqtx.getText().toString();
        courtNotice.FaYuan = slfy.getText().toString();
        courtNotice.FaTing = ft.getText().toString();
        courtNotice.FaGuan = zsfg.getText().toString();
        courtNotice.FaGuanPhone = fgdh.getText().toString();
        courtNotice.ShujiYuan = sjy.getText().toString();
        courtNotice.ShuJiPhone = sjydh.getText().toString();
        courtNotice.Des = ajbz.getText().toString();

        // Creating and editing use the same endpoint. Only the "Ids" parameter below marks an
        // edit.
        AppRequest.Build builder = new AppRequest.Build(this, "Case/Court/Edit.ashx") //
                .addParam("CaseId", courtNotice.CaseId) //
                .addParam("Title", courtNotice.Title) //
                .addParam("LiAnDate", courtNotice.LiAnDate) //
                .addParam("KaiTingDate", courtNotice.KaiTingDate) //
                .addParam("XuanPanDate", courtNotice.XuanPanDate) //
                .addParam("ShangSuDate", courtNotice.ShangSuDate) //
                .addParam("LiAnRemind", courtNotice.LiAnRemind) //
                .addParam("KaiTingRemind", courtNotice.KaiTingRemind) //
                .addParam("XuanPanRemind", courtNotice.XuanPanRemind) //
                .addParam("ShangSuRemind", courtNotice.ShangSuRemind) //
                .addParam("FaYuan", courtNotice.FaYuan) //
                .addParam("FaTing", courtNotice.FaTing) //
                .addParam("FaGuan", courtNotice.FaGuan) //
                .addParam("FaGuanPhone", courtNotice.FaGuanPhone) //
                .addParam("ShujiYuan", courtNotice.ShujiYuan) //
                .addParam("ShuJiPhone", courtNotice.ShuJiPhone) //
                .addParam("Des", courtNotice.Des);

        // Editing an existing notice: send its id
        if (notice != null) {
            // The string concatenation turns the ID into a parameter value.
            builder.addParam("Ids", "" + notice.ID);
        }

        AppRequest request = builder //
                .create();

        new HttpFormFuture.Builder(this) //
                .setData(request) //
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // Only status 0 closes the screen. Any other status leaves the form open
                        // with its input intact.
                        if (response.Status == 0) {
                            Intent data = new Intent();
                            // For an edit, the ID is copied back so the caller can match the item.
                            // A new notice is returned without one.
                            if (notice != null) courtNotice.ID = notice.ID;
                            data.putExtra("noticeItem", courtNotice);
                            setResult(Activity.RESULT_OK, data);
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
                }) //
                .execute();
    }
}
