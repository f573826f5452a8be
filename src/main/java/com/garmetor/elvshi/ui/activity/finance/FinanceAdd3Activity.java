/*
 * Collects one firm-level income or expense record and posts it to Finance/Finance/Edit2.ashx.
 * navigateToLogin, called once views are bound, wires the back button and title, builds the
 * validator, fills in today's date and fires two independent requests that fill the category and
 * pay method lists and preselect their first entries. Each picker stores the chosen object in its
 * EditText tag, and submit reads identifiers from those tags rather than from the visible text.
 * The button runs validation first; only a passing validation calls submit, which finishes with
 * RESULT_OK when the server reports Status 0.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.mobsandgeeks.saripaar.annotation.DecimalMin;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.FinanceCols;
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.pojo.PayCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.office.Office_searchLawyerActivity_;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinanceAdd3Activity extends BaseActivity {

    View backButton;

    TextView titleText;

    ImageView rightButton;

    TextView rightText;

    @NotEmpty(message = "收支日期不能为空")
    @Order(1)
    EditText dateEdit;

    @DecimalMin(0.0)
    @NotEmpty(message = "金额要大于0,且不能为空")
    @Order(2)
    EditText amountEdit;

    @NotEmpty(message = "收支人不能为空")
    @Order(3)
    EditText payerEdit;

    @NotEmpty(message = "收支类别不能为空")
    @Order(4)
    EditText categoryEdit;

    EditText subCategoryEdit;

    @NotEmpty(message = "支付方式不能为空")
    @Order(5)
    EditText payMethodEdit;

    EditText remarkEdit;

    /**
     * These stay null until their requests complete; the pickers return early while they are null,
     * so taps made before the responses arrive do nothing.
     */
    private FinanceCols[] categories;
    private FinanceCols[] subCategories;
    private PayCols[] payMethods;
    private Validator validator;

    /**
     * Handles request code 1. The Lawyer goes into the tag so submit can read its ID, while the
     * text is only for display.
     */
    void onLawyerResult(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            Lawyer lawyer = (Lawyer) data.getSerializableExtra("lawyer");
            payerEdit.setText(lawyer.toString());
            payerEdit.setTag(lawyer);
        }
    }

    private void loadFinanceCols() {
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/FinanceCols.ashx")
                .addParam("cols", "2")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // A non-zero Status or a failed request leaves the lists null and the
                        // fields empty.
                        if (response.Status == 0) {
                            // The first category and its first child become the defaults; submit
                            // reads the subcategory tag, so it has to be set here even if the user
                            // never opens a picker.
                            categories = response.resultsToArray(FinanceCols.class);
                            categoryEdit.setText(categories[0].toString());

                            subCategories = categories[0].Children;
                            subCategoryEdit.setText(subCategories[0].toString());
                            subCategoryEdit.setTag(subCategories[0]);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                    }
                })
                .execute();
    }

    private void loadPayCols() {
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/PayCols.ashx")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        if (response.Status == 0) {
                            // The first pay method is preselected with its tag set, because submit
                            // reads Tid from the tag.
                            payMethods = response.resultsToArray(PayCols.class);
                            payMethodEdit.setText(payMethods[0].toString());
                            payMethodEdit.setTag(payMethods[0]);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                    }
                })
                .execute();
    }

    private void setupValidator() {
        validator = new Validator(this);
        // IMMEDIATE mode stops at the first failing field, which is why the fields carry @Order
        // numbers.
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

                    // A focusable EditText gets the message inline and takes focus; any other view
                    // falls back to a toast.
                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();
                        ((EditText) view).setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }
        });
    }

    private void fillCurrentDate() {
        Date date = new Date();
        dateEdit.setText(DateUtil.format(date, "yyyy-MM-dd"));
    }

    /**
     * Order matters here: the validator must exist before the button can trigger validate, and
     * dateEdit must hold a date before showDatePicker parses it.
     */
    void navigateToLogin() {
        // Setup UI
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText("律所收支录入");

        setupValidator();

        fillCurrentDate();
        // The two requests run independently; which one completes first does not matter, because
        // each writes only its own fields.
        loadFinanceCols();
        loadPayCols();
    }

    void validate(View v) {
        validator.validate();
    }

    private void submit() {
        LogUtil.d("+++++++++++doCommit+++");

        String payDateStr = dateEdit.getText().toString();
        String amountStr = amountEdit.getText().toString();
        // Identifiers come from the tags: Tid from the chosen pay method, ID from the subcategory
        // tag and ID from the chosen lawyer.
        String payCol = ((PayCols) payMethodEdit.getTag()).Tid;

        String remarkStr = remarkEdit.getText().toString();

        String category = ((FinanceCols) subCategoryEdit.getTag()).ID;
        Lawyer lawyer = (Lawyer) payerEdit.getTag();

        // The amount is sent as typed; Make carries the remark and FinCols the category or
        // subcategory ID.
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/Edit2.ashx")
                .addParam("Ptime", payDateStr)
                .addParam("Price", amountStr)
                .addParam("PayCols", payCol)
                .addParam("SUid", lawyer.ID + "")
                .addParam("Make", remarkStr)
                .addParam("FinCols", category)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        // The loading indicator is hidden in both onComplete and onException, so
                        // it is cleared on success and on failure.
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Only Status 0 closes the screen with RESULT_OK; any other status keeps
                        // the form open for another attempt.
                        if (response.Status == 0) {
                            String id = response.Results;
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                })
                .execute();
    }

    void showDatePicker(final View view) {
        // The field's current text seeds the dialog, so the dialog opens on the date already
        // shown.
        Date date = DateParser.parse(dateEdit.getText().toString(), "yyyy-MM-dd");

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and DatePickerDialog takes and returns the same zero-based
        // month, so the values pass through without adjustment; March, for example, is 2 in both
        // directions.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Reuses the parsed calendar, so only year, month and day change before the date
                // is formatted back to yyyy-MM-dd.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                String strDate = DateUtil.format(calendar, "yyyy-MM-dd");
                dateEdit.setText(strDate);
            }
        }, year, month, day).show();
    }

    void openLawyerSearch(View view) {
        Intent intent = new Intent(this, Office_searchLawyerActivity_.class);
        // Request code 1 is matched in FinanceAdd3Activity_.onActivityResult, which forwards the
        // result to onLawyerResult.
        startActivityForResult(intent, 1);
    }

    void showCategoryPicker(View view) {
        if (categories == null)
            return;

        ListDialog dialog = new ListDialog(this, "请选择", categories, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which is the index of the tapped row in categories, the same array given to the
                // dialog.
                FinanceCols category = categories[which];
                categoryEdit.setText(category.toString());
                categoryEdit.setTag(category);
                // A category without Children clears the subcategory list, and the category itself
                // is submitted.
                if (category.Children != null) {
                    subCategories = category.Children;
                    subCategoryEdit.setText(subCategories[0].toString());
                    subCategoryEdit.setTag(subCategories[0]);
                } else {
                    subCategories = null;
                    subCategoryEdit.setText("");
                    subCategoryEdit.setTag(category);
                }
            }
        });

        dialog.show();
    }

    void showSubCategoryPicker(View view) {
        if (subCategories == null)
            return;

        ListDialog dialog = new ListDialog(this, "请选择", subCategories, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only the subcategory text and tag change; the parent category selection stays as
                // it was.
                FinanceCols subCategory = subCategories[which];
                subCategoryEdit.setText(subCategory.toString());
                subCategoryEdit.setTag(subCategory);
            }
        });

        dialog.show();
    }

    void showPayMethodPicker(View view) {
        if (payMethods == null)
            return;

        ListDialog dialog = new ListDialog(this, "请选择", payMethods, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The tag, not the text, supplies Tid at submit time.
                PayCols payMethod = payMethods[which];
                payMethodEdit.setText(payMethod.toString());
                payMethodEdit.setTag(payMethod);
            }
        });

        dialog.show();
    }
}
