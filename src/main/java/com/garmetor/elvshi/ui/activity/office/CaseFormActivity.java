package com.garmetor.elvshi.ui.activity.office;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.upload.form.FormUploadFile;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.Custom;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.adapter.HighlightArrayAdapter;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.UriUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the case forms Office41_1..5Activity share: the category line, the case number in four
 * parts (anh_1 year, anh_2 court, anh_3 type word, anh_4 number), the pickers (dates, fixed
 * lists, province and city, the client through CustomListActivity_ on request 1, the contract
 * file on request 2) and the save through Case/Edit.ashx ("ids" = the case being edited). The
 * form is in edit mode when caseItem is set (CaseDetailActivity), else it registers a new case of
 * selectedCaseCols (Office41Activity). Saving answers RESULT_OK.
 */
public abstract class CaseFormActivity extends BaseActivity {

    private static final Pattern CASE_NUMBER = Pattern.compile("^\\((\\d+)\\)(\\D*?\\d*)(\\D+)(\\d+)号$");

    /**
     * The category: ID is the sub-category (a case's Ay), Fid the category (Cols), FTitle its name.
     */
    CaseCols selectedCaseCols;
    /**
     * The case being edited, null for a new one.
     */
    Case caseItem;
    /**
     * The client picked for wtr; its ID is sent as Wtr.
     */
    int clientId;
    /**
     * A contract file picked on this form, uploaded with the save.
     */
    private String contractPath;
    RegionPicker regionPicker;
    Validator validator;
    /**
     * The four parts of the case number (year, court, type word, number).
     */
    private TextView[] caseNumberViews;

    /**
     * The params of the form's own fields (the Case field names), read when it is saved.
     */
    abstract Map<String, String> formParams();

    boolean isEditing() {
        return caseItem != null;
    }

    /**
     * Title bar, category line, the case number's four views and validator; in edit mode the client and the case
     * number come from caseItem.
     */
    void setupForm(View backView, TextView titleView, TextView colsName, TextView... anh) {
        caseNumberViews = anh;
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(isEditing() ? "编辑案件" : "收案登记");
        if (selectedCaseCols != null) {
            colsName.setText(TextUtils.isEmpty(selectedCaseCols.Title)
                    ? selectedCaseCols.FTitle : selectedCaseCols.FTitle + " - " + selectedCaseCols.Title);
        }
        if (isEditing()) {
            clientId = caseItem.Wtr;
            if (caseItem.CaseID != null) {
                Matcher m = CASE_NUMBER.matcher(caseItem.CaseID);
                if (m.matches()) {
                    for (int i = 0; i < 4; i++) {
                        anh[i].setText(m.group(i + 1));
                    }
                } else {
                    anh[1].setText(caseItem.CaseID);
                }
            }
        }
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                save();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                showValidationErrors(errors);
            }
        });
    }

    /**
     * The case number of the four parts, e.g. "(2024)京0105民初1234号"; "" without a number.
     */
    private String caseNumber() {
        TextView[] anh = caseNumberViews;
        if (TextUtils.isEmpty(anh[3].getText())) {
            return "";
        }
        return "(" + anh[0].getText() + ")" + anh[1].getText() + anh[2].getText() + anh[3].getText() + "号";
    }

    /**
     * Suggests common causes (案由) while ay is typed.
     */
    void setupCauses(AutoCompleteTextView ay) {
        ay.setAdapter(HighlightArrayAdapter.createFromArray(this, android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.case_causes)));
    }

    /**
     * An amount as typed, e.g. 5000.0 as "5000".
     */
    static String amount(double value) {
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    static String text(TextView view) {
        return view.getText().toString().trim();
    }

    void pickDate(final TextView field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateParser.parse(text(field), "yyyy-MM-dd"));
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                field.setText(DateUtil.format(picked, "yyyy-MM-dd"));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A choice of a string array resource, written into the field.
     */
    void pickText(String title, int arrayId, final TextView field) {
        final String[] items = getResources().getStringArray(arrayId);
        new ListDialog(this, title, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                field.setText(items[which]);
            }
        }).show();
    }

    /**
     * The year of the case number: this year and the nine before.
     */
    void pickYear(final TextView field) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final String[] years = new String[10];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(year - i);
        }
        new ListDialog(this, "选择年份", years, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                field.setText(years[which]);
            }
        }).show();
    }

    /**
     * The province and city pickers; called once the stored values are shown.
     */
    void setupRegion(TextView sheng, TextView shi) {
        regionPicker = new RegionPicker(this, sheng, shi);
    }

    /**
     * The client list in pick mode; answers on request 1.
     */
    void pickClient() {
        Intent intent = new Intent(this, CustomListActivity_.class);
        intent.putExtra("selectMode", true);
        startActivityForResult(intent, 1);
    }

    /**
     * The form of a case template (TempID "1" to "5"), or null for any other.
     */
    public static Class<? extends Activity> formFor(String tempId) {
        if ("1".equals(tempId)) {
            return Office41_1Activity_.class;
        } else if ("2".equals(tempId)) {
            return Office41_2Activity_.class;
        } else if ("3".equals(tempId)) {
            return Office41_3Activity_.class;
        } else if ("4".equals(tempId)) {
            return Office41_4Activity_.class;
        } else if ("5".equals(tempId)) {
            return Office41_5Activity_.class;
        }
        return null;
    }

    /**
     * The forms' shared controls, bound by their _ classes: the case number's year and type word,
     * the client, region and contract pickers and the submit button.
     */
    void onAnh1Click(View view) {
        pickYear(caseNumberViews[0]);
    }

    void onAnh3Click(View view) {
        pickText("案号类型", R.array.case_number_words, caseNumberViews[2]);
    }

    void onWtrClick(View view) {
        pickClient();
    }

    void onShengClick(View view) {
        regionPicker.pickProvince();
    }

    void onShiClick(View view) {
        regionPicker.pickCity();
    }

    void onHetongClick() {
        pickContract();
    }

    void onButton1Click(View view) {
        validator.validate();
    }

    void onClientPicked(int resultCode, Intent data, TextView wtr) {
        if (resultCode == RESULT_OK && data != null) {
            Custom custom = (Custom) data.getSerializableExtra("customItem");
            clientId = Integer.parseInt(custom.ID);
            wtr.setText(custom.Title);
        }
    }

    /**
     * Any file as the contract; answers on request 2.
     */
    void pickContract() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择合同文件"), 2);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "请先安装文件管理器");
        }
    }

    void onContractPicked(int resultCode, Intent data, TextView hetong) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            contractPath = UriUtil.getPath(this, uri);
            hetong.setText(FileUtil.getFileName(contractPath));
        }
    }

    /**
     * Shows the stored contract's name in edit mode.
     */
    void showContract(TextView hetong) {
        if (isEditing() && !TextUtils.isEmpty(caseItem.FilePath)) {
            hetong.setText(FileUtil.getFileName(caseItem.FilePath));
        }
    }

    /**
     * Posts the form with the category, the client and the contract file; closes with RESULT_OK.
     */
    void save() {
        Map<String, String> params = new LinkedHashMap<>();
        if (selectedCaseCols != null) {
            params.put("Cols", selectedCaseCols.Fid);
            params.put("Ay", selectedCaseCols.ID);
        }
        params.put("Wtr", clientId + "");
        params.put("CaseID", caseNumber());
        params.putAll(formParams());
        AppRequest.Build build = new AppRequest.Build(this, "Case/Edit.ashx").setParams(params);
        if (isEditing()) {
            build.addParam("ids", caseItem.ID);
        }
        if (contractPath != null) {
            build.addFile(new FormUploadFile("FilePath", FileUtil.getFileName(contractPath), contractPath));
        }
        new HttpFormFuture.Builder(this).setData(build.create()).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0) {
                    ToastUtil.show(CaseFormActivity.this, R.string.submit_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(CaseFormActivity.this, response.Message);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                ToastUtil.show(CaseFormActivity.this, R.string.submit_fail);
            }
        }).execute();
    }
}
