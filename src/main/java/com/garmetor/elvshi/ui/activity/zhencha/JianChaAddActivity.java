/*
 * Form screen that creates a new JianCha record, or edits the one passed in, linked to a case, and
 * submits it as a form post. After the subclass binds views and extras, navigateToLogin loads the
 * region tree from a raw resource, builds the validator and calls fillForm. fillForm either
 * prefills from jianCha or starts location lookup for a new record, and it loads case details when
 * a case id is known. The provinces, cities and districts arrays are shared cascade state: picking
 * one level replaces the arrays below it. The submit button runs validation, and only a full pass
 * reaches commitRecord, which hands the saved record back to the caller and finishes.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.AreaManager;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.DiQu;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.validation.Phone;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

/**
 * Its view and extra fields are assigned by the JianChaAddActivity_ subclass before
 * navigateToLogin runs.
 */
public class JianChaAddActivity extends BaseActivity {
    View rootLayout;
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    /**
     * The text only shows the case name; the selected Case object lives in this view's tag, and
     * commitRecord takes the CaseId from the tag, not from the text.
     */
    @NotEmpty(message = "相关案件不能为空")
    @Order(1)
    EditText caseEdit;
    EditText provinceEdit;
    EditText cityEdit;
    EditText districtEdit;
    EditText agencyEdit;
    EditText departmentEdit;
    @NotEmpty(message = "承办人不能为空")
    @Order(2)
    EditText handlerEdit;
    @Order(3)
    @Phone(message = "联系电话格式不正确")
    EditText phoneEdit;
    EditText startDateEdit;
    EditText endDateEdit;
    EditText desEdit;
    //相关案件信息
    EditText caseIdEdit;
    EditText entrustorEdit;
    EditText suspectEdit;
    private Validator validator;
    /**
     * Record being edited, injected from the "jianchaItem" extra; null means a new record, which
     * decides between prefill and location lookup and whether "Ids" is sent on submit.
     */
    JianCha jianCha;
    /**
     * Comes from the "CaseId" extra and is read only for new records, to preload the case.
     */
    String caseId;
    /**
     * 省
     */
    private DiQu[] provinces;
    /**
     * 市
     */
    private DiQu[] cities;
    /**
     * 区
     */
    private DiQu[] districts;
    /**
     * Single-entry list; fillForm puts entry 0 into agencyEdit first, and in edit mode the
     * record's Title then replaces it.
     */
    private static final String agencies[] = {"检察院"};
    /**
     * Fills the three region fields from a location update, but only while the province field is
     * still empty, so an earlier choice or a prefill is not overwritten. Each level is matched by
     * exact text, and if a level's children array is null the lower levels are left alone.
     */
    private AreaManager.AreaListener regionListener = new AreaManager.AreaListener() {
        @Override
        public void onAreaChanged(String province, String city, String district) {
            // A location result can arrive after the screen is closing; views are not touched
            // then.
            if (isFinishing())
                return;
            if (!TextUtils.isEmpty(provinceEdit.getText()))
                return;
            for (DiQu item : provinces) {
                if (item.text.equals(province)) {
                    provinceEdit.setText(item.text);
                    provinceEdit.setTag(item);
                    cities = item.children;
                    break;
                }
            }
            if (cities == null)
                return;
            for (DiQu item : cities) {
                if (item.text.equals(city)) {
                    cityEdit.setText(item.text);
                    cityEdit.setTag(item);
                    districts = item.children;
                    break;
                }
            }
            if (districts == null)
                return;
            for (DiQu item : districts) {
                if (item.text.equals(district)) {
                    districtEdit.setText(item.text);
                    districtEdit.setTag(item);
                    break;
                }
            }
        }
    };
    /**
     * Once location permission is granted, the region listener is registered; a denial leaves the
     * region fields to be picked by hand.
     */
    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            AreaManager.getInstance(JianChaAddActivity.this)
                    .addListener(regionListener);
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * Fetches one case by id and fills caseEdit, caseIdEdit, entrustorEdit and suspectEdit. The
     * Case is stored as caseEdit's tag, which replaces the edit-mode placeholder and gives
     * commitRecord its CaseId. A non-zero Status leaves the fields unchanged.
     */
    private void loadCase(final String caseId) {
        AppRequest appRequest = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", caseId)
                .create();
        new HttpFormFuture.Builder(this).setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        // onStart shows the loading indicator, so both onComplete and onException
                        // hide it first.
                        hideLoading();
                        AppResponse appResponse = (AppResponse) agnettyResult.getAttach();
                        if (appResponse.Status == 0) {
                            List<Case> infos = appResponse.resultsToList(Case.class);
                            // Only the first returned case is used.
                            Case info = infos.get(0);
                            caseEdit.setText(info.AyMake);
                            caseEdit.setTag(info);
                            caseIdEdit.setText(info.CaseID);
                            entrustorEdit.setText(info.TWtr);
                            suspectEdit.setText(info.LxRen);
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
     * In IMMEDIATE mode validation stops at the first failing rule, which is reported. A full pass
     * goes straight to commitRecord.
     */
    private void initValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Each error is shown inline on a focusable EditText, with focus moved there, or
                // as a toast for any other view.
                for (ValidationError err : errors) {
                    View view = err.getView();
                    String message = err.getCollatedErrorMessage(getBaseContext());
                    // Display error messages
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
                commitRecord();
            }
        });
    }

    /**
     * Prepares the form for either mode. For an edit it copies the record's fields, then
     * re-derives cities and districts from the stored province and city names, so the lower
     * pickers work without picking the upper levels again. The record's Capital field holds the
     * city and its City field holds the district.
     */
    private void fillForm() {
        agencyEdit.setText(agencies[0]);
        // This local shadows the field, so the field is read explicitly as this.caseId.
        String caseId = null;
        if (jianCha == null) {
            requestLocation();
            if (TextUtils.isEmpty(this.caseId))
                return;
            caseId = this.caseId;
        } else {
            caseEdit.setText("----------");//先设置成假数据，用于验证通过
            provinceEdit.setText(jianCha.Province);
            cityEdit.setText(jianCha.Capital);
            districtEdit.setText(jianCha.City);
            departmentEdit.setText(jianCha.BuMen);
            handlerEdit.setText(jianCha.LxRen);
            phoneEdit.setText(jianCha.Phone);
            agencyEdit.setText(jianCha.Title);
            startDateEdit.setText(jianCha.ScBegDate);
            endDateEdit.setText(jianCha.ScEndDate);
            desEdit.setText(jianCha.Des);

            if (!TextUtils.isEmpty(jianCha.Province)) {
                // provinces is loaded in navigateToLogin before fillForm runs. A name with no
                // exact match leaves cities null, and then the city and district pickers do
                // nothing.
                for (DiQu item : provinces) {
                    if (item.text.equals(jianCha.Province)) {
                        cities = item.children;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(jianCha.Capital) && cities != null) {
                for (DiQu item : cities) {
                    if (item.text.equals(jianCha.Capital)) {
                        districts = item.children;
                        break;
                    }
                }
            }
            caseId = jianCha.CaseId;
        }
        // In both modes this sets the real Case tag that commitRecord reads.
        loadCase(caseId);
    }

    /**
     * PermissionHelper is initialised here, before the subclass's onCreate sets the layout, which
     * leads through navigateToLogin and fillForm to requestLocation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());
    }

    /**
     * Forwards permission results to PermissionHelper, the same helper that issued the requests
     * with permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Three cases. If the permission is already held, the listener is registered at once. If a
     * rationale should be shown, an indefinite snackbar explains first and its OK action makes the
     * request. Otherwise the request is made directly, and both requests report through
     * permissionCallback.
     */
    private void requestLocation() {
        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                Snackbar.make(rootLayout, "需要获取您的位置信息，便于快速选择当前位置。",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(JianChaAddActivity.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                            }
                        }).show();
            }
            else
            {
                PermissionHelper.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
            }
        }
        else
        {
            AreaManager.getInstance(this).addListener(regionListener);
        }
    }

    /**
     * Builds a JianCha from the current field texts and posts it to the edit endpoint, adding
     * "Ids" with the existing record's ID only when editing. On Status 0 the built record,
     * carrying that ID for edits, is returned under "jianchaItem" with RESULT_OK and the screen
     * finishes. Any other status, or an exception, only hides the loading indicator.
     */
    private void commitRecord() {
        LogUtil.d("+++++++++++doCommit+++");
        final JianCha record = new JianCha();
        // The validator checks only caseEdit's text, which in edit mode is placeholder text until
        // loadCase sets the tag, so the tag is checked separately here.
        if (caseEdit.getTag() == null) {
            ToastUtil.show(getBaseContext(), "相关案件不能为空");
            return;
        }
        record.CaseId = ((Case) caseEdit.getTag()).ID;
        record.Province = provinceEdit.getText().toString();
        record.Capital = cityEdit.getText().toString();
        record.City = districtEdit.getText().toString();
        record.BuMen = departmentEdit.getText().toString();
        record.LxRen = handlerEdit.getText().toString();
        record.Phone = phoneEdit.getText().toString();
        record.Title = agencyEdit.getText().toString();
        record.ScBegDate = startDateEdit.getText().toString();
        record.ScEndDate = endDateEdit.getText().toString();
        record.Des = desEdit.getText().toString();

        AppRequest.Build builder = new AppRequest.Build(this, "Case/ZhenCha/JcEdit.ashx")
                .addParam("CaseId", record.CaseId)
                .addParam("Province", record.Province)
                .addParam("Capital", record.Capital)
                .addParam("City", record.City)
                .addParam("BuMen", record.BuMen)
                .addParam("LxRen", record.LxRen)
                .addParam("Phone", record.Phone)
                .addParam("Title", record.Title)
                .addParam("ScBegDate", record.ScBegDate)
                .addParam("ScEndDate", record.ScEndDate)
                .addParam("Des", record.Des);
        // A new record sends no "Ids" parameter.
        if (jianCha != null)
            builder.addParam("Ids", String.valueOf(jianCha.ID));
        AppRequest appRequest = builder.create();
        new HttpFormFuture.Builder(this).setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse appResponse = (AppResponse) agnettyResult.getAttach();
                        if (appResponse.Status == 0) {
                            String id = appResponse.Results;
                            Intent intent = new Intent();
                            // Copies the edited record's ID into the returned record so the caller
                            // can match it.
                            if (jianCha != null)
                                record.ID = jianCha.ID;
                            intent.putExtra("jianchaItem", record);
                            setResult(RESULT_OK, intent);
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
     * Handles the picker started by selectCase; a cancelled pick changes nothing. The chosen Case
     * becomes caseEdit's tag, and any validation error left on the field is cleared.
     */
    void onCaseSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Case result = (Case) data.getSerializableExtra("caseItem");
            caseEdit.setText(result.AyMake);
            caseEdit.setTag(result);
            caseEdit.setError(null);
            caseIdEdit.setText(result.CaseID);
            entrustorEdit.setText(result.Title);
            suspectEdit.setText(result.LxRen);
        }
    }

    /**
     * Does nothing before the region data is loaded. Choosing a province clears the city and
     * district text, sets cities to its children and resets districts to null, so stale lower
     * lists can't be picked.
     */
    void pickProvince(View view) {
        if (provinces == null)
            return;
        new ListDialog(this, "请选择省/直辖市", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceEdit.setText(provinces[which].toString());
                cityEdit.setText("");
                districtEdit.setText("");
                cities = provinces[which].children;
                districts = null;
            }
        }).show();
    }

    /**
     * Does nothing until a province choice, prefill or location match has set cities. Choosing a
     * city clears the district and swaps in that city's children.
     */
    void pickCity(View view) {
        if (cities == null)
            return;
        new ListDialog(this, "请选择地级市", cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityEdit.setText(cities[which].toString());
                districtEdit.setText("");
                districts = cities[which].children;
            }
        }).show();
    }

    /**
     * Needs districts to have been set by a city choice, prefill or location match.
     */
    void pickDistrict(View view) {
        if (districts == null)
            return;
        new ListDialog(this, "请选择区", districts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                districtEdit.setText(districts[which].toString());
            }
        }).show();
    }

    /**
     * Offers the fixed agencies list, and the chosen entry's text is written to agencyEdit.
     */
    void pickAgency(View view) {
        new ListDialog(this, "选择办案机关", agencies, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                agencyEdit.setText(agencies[which]);
            }
        }).show();
    }

    /**
     * Opens a date picker at the field's current date, or today when the field is empty, and
     * writes the choice back as yyyy-MM-dd. Calendar and DatePicker both count months from zero,
     * so they pass through unchanged: March is 2 on both sides.
     */
    void pickStartDate(View view) {
        String date = startDateEdit.getText().toString();
        Date d = TextUtils.isEmpty(date) ? new Date() : DateParser.parse(date, "yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(JianChaAddActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString = DateUtil.format(calendar, "yyyy-MM-dd");
                startDateEdit.setText(dateString);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickStartDate, for the end field; the two dates are never compared with each
     * other.
     */
    void pickEndDate(View view) {
        String date = endDateEdit.getText().toString();
        Date d = TextUtils.isEmpty(date) ? new Date() : DateParser.parse(date, "yyyy-MM-dd");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(JianChaAddActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateString = DateUtil.format(calendar, "yyyy-MM-dd");
                endDateEdit.setText(dateString);
            }
        }, year, month, day).show();
    }

    /**
     * Request code 1 is the value the subclass's onActivityResult matches to route the result to
     * onCaseSelected.
     */
    void selectCase(View view) {
        Intent intent = new Intent(this, SelectCaseActivity_.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Runs the annotated rules in their Order sequence; the outcome arrives through the listener
     * set in initValidator.
     */
    void validateForm(View view) {
        validator.validate();
    }

    /**
     * Runs once the views are bound: it wires the back button, sets the title and parses the
     * region tree from the raw diqu resource. The region data and the validator must exist before
     * fillForm, because fillForm reads provinces and may start location updates that read them
     * too.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("编辑检察");
        provinces = DateParser.parseArray(FileUtil.readRaw(getResources(), R.raw.diqu), DiQu.class);
        initValidator();
        fillForm();
    }
}
