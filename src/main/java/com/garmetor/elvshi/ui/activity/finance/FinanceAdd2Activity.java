/*
 * Screen for entering an income or expense record against a case, from the finance and caseInfo
 * objects that must be set before navigateToLogin runs. navigateToLogin wires the header, creates
 * the validator, fills the case fields and starts three independent requests. The requests load
 * one price row per lawyer, the categories with a default choice, and the pay methods with a
 * default choice. Picker dialogs change the category, subcategory and pay method, storing the
 * chosen object in the edit's tag. On submit, validatePrices must pass before the annotation
 * validator runs, and only its success reaches commitFinance. commitFinance posts the record, then
 * finishes with RESULT_OK when the server returns status 0.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CaseLawyerPrice;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.FinanceCols;
import com.garmetor.elvshi.pojo.PayCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FinanceAdd2Activity extends BaseActivity {

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    EditText caseIdEdit;
    EditText dateEdit;
    EditText priceEdit;
    TableLayout priceTable;
    @NotEmpty(message = "收支类别不能为空")
    @Order(1)
    EditText categoryEdit;
    EditText subCategoryEdit;
    @NotEmpty(message = "支付方式不能为空")
    @Order(2)
    EditText payMethodEdit;
    EditText remarkEdit;

    /**
     * lawyerPrices holds the last list that loaded successfully. priceEdits is index-aligned with
     * it, and each edit is tagged with its CaseLawyerPrice so that commitFinance can read the
     * lawyer id back.
     */
    private List<CaseLawyerPrice> lawyerPrices;
    private EditText[] priceEdits;
    /**
     * subCauseCols is the child list of the selected category, or null when that category has
     * none. The subcategory picker is disabled while it is null.
     */
    private FinanceCols[] causeCols;
    private FinanceCols[] subCauseCols;
    private PayCols[] payCols;

    /**
     * Both must be non-null before navigateToLogin, because fillCaseInfo and loadLawyerPrices
     * dereference them.
     */
    Finance finance;
    Case caseInfo;

    private Validator validator;

    private void fillLawyerPrices(List<CaseLawyerPrice> lawyerPricelist) {
        // Row 0 of the table is kept as a fixed first row. Everything after it is removed, so a
        // reload replaces the rows instead of appending duplicates.
        while (priceTable.getChildCount() > 1) {
            priceTable.removeViewAt(1);
        }
        // The array is replaced as a whole, so an empty list leaves zero rows. validatePrices then
        // passes with nothing to check.
        priceEdits = new EditText[lawyerPricelist.size()];
        for (int i = 0; i < lawyerPricelist.size(); i++) {
            final CaseLawyerPrice lawyerPrice = lawyerPricelist.get(i);
            View child = LinearLayout.inflate(this, R.layout.item_finance_add, null);
            TextView lawyerNameView = (TextView) child.findViewById(R.id.text1);
            priceEdits[i] = (EditText) child.findViewById(R.id.text2);
            priceEdits[i].setFocusable(true);
            priceEdits[i].setTag(lawyerPrice);
            TextView lawyerPriceView = (TextView) child.findViewById(R.id.text3);
            priceTable.addView(child);
            lawyerNameView.setText(lawyerPrice.LawyerName);
            // Each row's price edit starts with the server-supplied GetPrice, and the read-only
            // text3 column shows the formatted lawyer price.
            priceEdits[i].setText(lawyerPrice.GetPrice);
            lawyerPriceView.setText(lawyerPrice.formatLawyerPrice());
        }
    }

    private void loadLawyerPrices() {
        // The total price is sent as text, for example a Price of 100 becomes "100".
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/CaseLawyerPrice.ashx")
                .addParam("CaseId", finance.CaseId)
                .addParam("price", "" + finance.Price)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // A non-zero status leaves the table and priceEdits as they were. If they
                        // were never loaded, priceEdits stays null and submit is blocked by
                        // validatePrices.
                        if (response.Status == 0) {
                            lawyerPrices = response.resultsToList(CaseLawyerPrice.class);
                            fillLawyerPrices(lawyerPrices);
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
                }).execute();
    }

    private void loadCategories() {
        // This request shows no loading indicator. A failure or non-zero status leaves causeCols
        // null, and the category picker then does nothing.
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/FinanceCols.ashx")
                .addParam("cols", "1")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            causeCols = response.resultsToArray(FinanceCols.class);
                            // Defaults to the first category and its first child, or to the
                            // category itself when it has no Children.
                            categoryEdit.setText(causeCols[0].toString());
                            subCauseCols = causeCols[0].Children;
                            if (subCauseCols != null) {
                                subCategoryEdit.setText(subCauseCols[0].toString());
                                subCategoryEdit.setTag(subCauseCols[0]);
                            } else {
                                // With no children, the top category itself is the tag that
                                // commitFinance sends as FinCols.
                                subCategoryEdit.setTag(causeCols[0]);
                            }
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                    }
                }).execute();
    }

    private void loadPayMethods() {
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/PayCols.ashx")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            payCols = response.resultsToArray(PayCols.class);
                            // The first pay method is the default, and its tag supplies the
                            // PayCols Tid sent on commit.
                            payMethodEdit.setText(payCols[0].toString());
                            payMethodEdit.setTag(payCols[0]);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                    }
                }).execute();
    }

    private void setupValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                for (ValidationError e : errors) {
                    View view = e.getView();
                    String message = e.getCollatedErrorMessage(getBaseContext());
                    // Fields that can take focus get the message inline. Any other failing view
                    // gets a toast instead.
                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();
                        ((EditText) view).setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                // This is the only path to commitFinance, so every submission has passed
                // validatePrices and the @NotEmpty rules.
                commitFinance();
            }
        });
    }


    private void fillCaseInfo() {
        caseIdEdit.setText(caseInfo.CaseID);
        // The date field starts as finance.Ptime, which showDatePicker later parses with
        // yyyy-MM-dd.
        dateEdit.setText(finance.Ptime);
        priceEdit.setText("" + finance.Price);
    }

    /**
     * Returns false without a message when no lawyer prices were loaded. Otherwise the first empty
     * or non-numeric row gets focus and an error, and the loop stops there. For example, "12.5"
     * passes, and "abc" makes Double.valueOf throw and is reported as non-numeric.
     */
    private boolean validatePrices() {
        if (priceEdits == null)
            return false;
        for (int i = 0; i < priceEdits.length; i++) {
            EditText priceEdit = priceEdits[i];
            String text = priceEdit.getText().toString();
            String msg = null;
            if (TextUtils.isEmpty(text)) {
                msg = "不能为空";
                priceEdit.requestFocus();
            } else {
                try {
                    Double.valueOf(text);
                } catch (Exception e) {
                    msg = "必须为数字";
                    priceEdit.requestFocus();
                }
            }
            if (msg != null) {
                priceEdit.setError(msg);
                return false;
            }
        }

        return true;
    }

    private void commitFinance() {
        LogUtil.d("+++++++++++doCommit+++");
        // Entries are "lawyerId|price", each terminated by '♀'
        String priceList = "";
        // For lawyers with ids 7 and 9 and prices 100 and 50, the result is "7|100♀9|50♀". The
        // separator also follows the last entry.
        for (int i = 0; i < priceEdits.length; i++) {
            CaseLawyerPrice lawyerPrice = (CaseLawyerPrice) priceEdits[i].getTag();
            priceList += (lawyerPrice.LawyerId + "|" + priceEdits[i].getText().toString() + "♀");
        }
        finance.priceList = priceList;
        finance.Make = remarkEdit.getText().toString();
        // The subcategory tag holds either the chosen child or the top category when it has no
        // children, so either way it is a FinanceCols.
        finance.FinCols = ((FinanceCols)subCategoryEdit.getTag()).ID;
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/NewEdit.ashx")
                .addParam("CaseId", finance.CaseId)
                .addParam("Ptime", dateEdit.getText().toString())
                .addParam("Price", finance.Price + "" )
                .addParam("PayCols", ((PayCols) payMethodEdit.getTag()).Tid)
                .addParam("priceList", finance.priceList)
                .addParam("Make", finance.Make)
                .addParam("FinCols", finance.FinCols)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            String id = response.Results;
                            // The caller gets RESULT_OK only on status 0. On a non-zero status the
                            // screen stays open with the loading indicator hidden.
                            setResult(Activity.RESULT_OK);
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
                }).execute();
    }

    void showDatePicker(View view) {
        String dateString = dateEdit.getText().toString();
        // There is no empty-text fallback here, unlike the search form. The field is seeded from
        // finance.Ptime in fillCaseInfo.
        Date date = DateParser.parse(dateString, "yyyy-MM-dd");

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The month from the dialog is zero-based, like Calendar.MONTH, so it is set
                // without adjustment.
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DATE, i2);
                String pickedDate = DateUtil.format(calendar, "yyyy-MM-dd");
                dateEdit.setText(pickedDate);
            }
        }, year, month, day);
        dialog.show();
    }

    void showCategoryPicker(View view) {
        // Returns until loadCategories succeeds.
        if (causeCols == null)
            return;

        new ListDialog(this, "请选择", causeCols, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FinanceCols financeCol = causeCols[which];
                categoryEdit.setText(financeCol.toString());
                categoryEdit.setTag(financeCol);
                // A category without Children clears the subcategory list and is itself sent as
                // FinCols.
                if (financeCol.Children != null) {
                    subCauseCols = financeCol.Children;
                    subCategoryEdit.setText(subCauseCols[0].toString());
                    subCategoryEdit.setTag(subCauseCols[0]);
                } else {
                    subCauseCols = null;
                    subCategoryEdit.setText("");
                    subCategoryEdit.setTag(financeCol);
                }
            }
        }).show();
    }

    void showSubCategoryPicker(View view) {
        // Null both before loading and after choosing a category that has no children.
        if (subCauseCols == null)
            return;

        new ListDialog(this, "请选择", subCauseCols, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FinanceCols subCol = subCauseCols[which];
                subCategoryEdit.setText(subCol.toString());
                subCategoryEdit.setTag(subCol);
            }
        }).show();
    }

    void showPayMethodPicker(View view) {
        // Returns until loadPayMethods succeeds.
        if (payCols == null)
            return;

        new ListDialog(this, "请选择", payCols, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PayCols payCols1 = payCols[which];
                payMethodEdit.setText(payCols1.toString());
                payMethodEdit.setTag(payCols1);
            }
        }).show();
    }

    void onSubmitClick(View v) {
        // Price rows are checked first. The annotation rules run only when every row is filled and
        // numeric.
        if (!validatePrices())
            return;

        validator.validate();
    }

    /**
     * setupValidator must run before any submit can reach validator.validate. The three loads run
     * concurrently, and only the lawyer-price load shows and hides the loading indicator.
     */
    void navigateToLogin() {
        // The back control just finishes the activity without setting a result.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("案件收支录入");
        setupValidator();
        fillCaseInfo();

        loadLawyerPrices();
        loadCategories();
        loadPayMethods();
    }

}
