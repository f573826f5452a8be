/*
 * First step of recording a payment against a case: it gathers the case, date and amount, then
 * hands them to FinanceAdd2Activity_ for the rest. navigateToLogin, run once the views are bound,
 * sets up the back button, title and validator, fills in today's date and, when caseId is set,
 * fetches that case from case/Des.ashx. The case can also be picked through
 * SelectAllCaseActivity_, and both paths store the Case in caseEdit's tag. Submitting validates
 * the three required fields, builds a Finance and starts the next screen; onFinanceResult passes a
 * RESULT_OK from that screen back up.
 */
package com.garmetor.elvshi.ui.activity.finance;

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
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.allcase.SelectAllCaseActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinanceAddActivity extends BaseActivity {

    View backButton;

    TextView titleText;

    ImageView rightButton;

    TextView rightText;

    @NotEmpty(message = "相关案件不能为空")
    @Order(1)
    EditText caseEdit;

    @NotEmpty(message = "收款日期不能为空")
    @Order(2)
    EditText dateEdit;

    @NotEmpty(message = "收款金额不能为空")
    @Order(3)
    EditText amountEdit;

    /**
     * Optional. When it is non-empty at setup time, the case is loaded from the server instead of
     * waiting for the user to pick one.
     */
    String caseId;

    private Validator validator;

    void onCaseResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            // The chosen case arrives under "caseItem". AyMake is shown, while the whole Case is
            // kept in the tag for submit.
            Case c = (Case)data.getSerializableExtra("caseItem");
            caseEdit.setText(c.AyMake);
            caseEdit.setTag(c);
        }
    }

    /**
     * Propagates success from the second step so the caller gets a single RESULT_OK for the whole
     * entry; any other result leaves this screen open.
     */
    void onFinanceResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void setupValidator() {
        validator = new Validator(this);
        // IMMEDIATE mode stops at the first failing field, following the @Order numbers.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);

        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                submit();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getBaseContext());

                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();
                        ((EditText)view).setError(message);
                    }
                    else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }
        });
    }

    private void loadCase(String caseId) {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", caseId)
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
                        if (response.Status == 0) {
                            // Only the first returned case is used; it fills the field and the tag
                            // the same way a manual pick does.
                            List<Case> cases = response.resultsToList(Case.class);
                            Case c = cases.get(0);
                            caseEdit.setText(c.AyMake);
                            caseEdit.setTag(c);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                })
                .execute();
    }

    private void fillDefaults() {
        Date date = new Date();
        dateEdit.setText(DateUtil.format(date, "yyyy-MM-dd"));

        // A null or empty caseId skips the request and leaves the field for manual selection.
        if (!TextUtils.isEmpty(caseId)) {
            loadCase(caseId);
        }
    }

    private void submit() {
        LogUtil.d("+++++++++++doCommit+++");

        String amountStr = amountEdit.getText().toString();

        Finance finance = new Finance();
        // The Case comes from the tag set by onCaseResult or loadCase; its ID links the Finance
        // record to the case.
        Case c = (Case) caseEdit.getTag();
        finance.CaseId = c.ID;
        finance.Ptime = dateEdit.getText().toString();
        // Parsed to a double here, so the amount text must be numeric; for example "1500.50"
        // becomes 1500.5.
        finance.Price = Double.parseDouble(amountStr);

        Intent intent = new Intent(this, FinanceAdd2Activity_.class);
        // These keys must match the ones FinanceAdd2Activity_ reads, including the exact spelling
        // "finaceItem".
        intent.putExtra("finaceItem", finance);
        intent.putExtra("caseItem", c);
        // Request code 2 keeps this launch distinct from the case search's code 1.
        startActivityForResult(intent, 2);
    }

    void showDatePicker(final View view) {
        // The current date text sets the dialog's starting day, and zero-based months pass between
        // Calendar and the dialog unchanged.
        Date date = DateParser.parse(dateEdit.getText().toString(), "yyyy-MM-dd");

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                String strDate = DateUtil.format(calendar, "yyyy-MM-dd");
                dateEdit.setText(strDate);
            }
        }, year, month, day).show();
    }

    void openCaseSearch(View view) {
        Intent intent = new Intent(this, SelectAllCaseActivity_.class);
        // The search is expected to return the chosen Case under "caseItem", which is the key
        // onCaseResult reads.
        startActivityForResult(intent, 1);
    }

    void navigateToLogin() {
        // Setup UI
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText("案件收支录入");

        setupValidator();

        fillDefaults();
    }

    void validate(View v) {
        validator.validate();
    }
}
