/*
 * Runs a form that creates or edits one record tied to a case and posts its fields to
 * Case/ZhenCha/Edit.ashx. navigateToLogin parses the region tree from a raw resource, sets up the
 * Saripaar validator and calls fillForm, which either prefills from editedZhenCha or sets defaults
 * and asks for location access. loadCaseDetail and onCaseSelected store a Case object as
 * caseEdit's tag, and submit reads its ID from there. The province, city and district pickers
 * share the cities and districts arrays as a cascade, each choice resetting the level below.
 * submitForm runs validation, whose success path calls submit, which returns the saved item to the
 * caller and closes the screen.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.Manifest;
import android.app.Activity;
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
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.validation.Phone;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

/**
 * Form state lives in the view fields below plus the region arrays and the edited record; submit
 * rebuilds the whole record from the fields' text, not from any copy kept in memory.
 */
public class ZhenChaAddActivity extends BaseActivity {
    /**
     * Choices shown by pickOrgan. A new record starts with the first entry, and whichever text
     * ends up in organEdit is sent as Title.
     */
    private static final String[] ORGANS = {"公安局", "反贪局", "看守所"};
    View anchorView;
    View backView;
    TextView titleView;
    ImageView headerImage;
    TextView hintView;
    /**
     * First in Order for the validator. Only the text is checked here, so submit separately
     * requires a Case in this view's tag.
     */
    @NotEmpty(message = "相关案件不能为空")
    @Order(1)
    EditText caseEdit;
    EditText provinceEdit;
    EditText capitalEdit;
    EditText cityEdit;
    EditText organEdit;

    EditText xjDateText;
    EditText dbDateText;
    EditText zcBegDateText;
    EditText zcEndDateText;


    EditText zhenChaNumsEdit;

    EditText buMenEdit;

    /**
     * Second in Order, checked after caseEdit.
     */
    @NotEmpty(message = "承办人不能为空")
    @Order(2)
    EditText lxRenEdit;

    /**
     * Third in Order; only the custom Phone rule is attached, and there is no NotEmpty rule on
     * this field.
     */
    @Order(3)
    @Phone(message = "联系电话格式不正确")
    EditText phoneEdit;

    EditText zcBegDate1Text;

    EditText zcEndDate1Text;

    EditText zcBegDate2Text;

    EditText zcEndDate2Text;

    EditText desText;

    /**
     * caseIdText, partyText and lxRenText only echo the linked case; they are filled by
     * loadCaseDetail and onCaseSelected, and submit reads none of them.
     */
    EditText caseIdText;

    EditText partyText;
    EditText lxRenText;

    private Validator validator;

    /**
     * Root of the region tree parsed in navigateToLogin. pickProvince does nothing while it is
     * null, and both fillForm and areaListener loop over it, so it must be loaded before either
     * runs.
     */
    private DiQu[] provinces;
    /**
     * Children of the currently chosen province; pickCapital does nothing while it is null.
     */
    private DiQu[] cities;
    /**
     * Children of the currently chosen city; pickDistrict does nothing while it is null.
     */
    private DiQu[] districts;

    /**
     * Non-null when editing. It drives the prefill in fillForm, adds Ids to the request in submit
     * and lends its ID to the returned item.
     */
    ZhenCha editedZhenCha;

    /**
     * Case to preselect for a new record; null or empty leaves the case for the user to choose
     * through chooseCase.
     */
    String pendingCaseId;

    /**
     * Fetches one case from case/Des.ashx and, on Status 0, takes the first Case in the results.
     * Setting it as caseEdit's tag is what later lets submit read the case ID. A non-zero status
     * or an exception only hides the loading state, so the case fields keep whatever they showed
     * before.
     */
    private void loadCaseDetail(String caseId) {
        final AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", caseId)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();

                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {

                            final List<Case> caseItems = response.resultsToList(Case.class);
                            final Case item = caseItems.get(0);
                            caseEdit.setText(item.AyMake);
                            caseEdit.setTag(item);
                            caseIdText.setText(item.CaseID);
                            partyText.setText(item.TWtr);
                            lxRenText.setText(item.LxRen);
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
     * IMMEDIATE mode makes Saripaar stop at the first failing rule in Order sequence, so each
     * failed attempt reports one field; a full pass goes straight to submit.
     */
    private void setupValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationSucceeded() {
                submit();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // A focusable EditText gets focus and an inline error; any other failing view is
                // reported with a toast instead.
                for (ValidationError error : errors) {
                    final View view = error.getView(); // Get corresponding view

                    String message = error.getCollatedErrorMessage(getBaseContext());

                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();

                        EditText editText = (EditText) view;
                        editText.setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }
        });
    }

    /**
     * Must run after provinces is parsed, because the edit branch walks it to rebuild the region
     * cascade. Both branches end by fetching the linked case, except a new record with no pending
     * case, which returns early.
     */
    private void fillForm() {
        String caseId;

        if (editedZhenCha == null) {
            // New records default the organ to the first ORGANS entry.
            organEdit.setText(ORGANS[0]);

            // Location is only requested for new records, where areaListener may fill the blank
            // area fields.
            checkLocationPermission();

            // Without a preselected case there is nothing to fetch, so the case field stays empty
            // until chooseCase is used.
            if (TextUtils.isEmpty(pendingCaseId)) {
                return;
            }

            caseId = pendingCaseId;

        } else {
            // Placeholder text that already passes the NotEmpty check; loadCaseDetail replaces it
            // with the case's title and sets the Case tag that submit needs.
            caseEdit.setText("-------");
            provinceEdit.setText(editedZhenCha.Province);
            capitalEdit.setText(editedZhenCha.Capital);
            cityEdit.setText(editedZhenCha.City);
            zhenChaNumsEdit.setText(editedZhenCha.ZhenChaNums);
            buMenEdit.setText(editedZhenCha.BuMen);
            lxRenEdit.setText(editedZhenCha.LxRen);
            phoneEdit.setText(editedZhenCha.Phone);
            organEdit.setText(editedZhenCha.Title);

            xjDateText.setText(editedZhenCha.XjDate);
            dbDateText.setText(editedZhenCha.DbDate);
            zcBegDateText.setText(editedZhenCha.ZcBegDate);
            zcEndDateText.setText(editedZhenCha.ZcEndDate);
            zcBegDate1Text.setText(editedZhenCha.ZcBegDate1);
            zcEndDate1Text.setText(editedZhenCha.ZcEndDate1);
            zcBegDate2Text.setText(editedZhenCha.ZcBegDate2);
            zcEndDate2Text.setText(editedZhenCha.ZcEndDate2);
            desText.setText(editedZhenCha.Des);

            // Restores cities from the stored province name so pickCapital lists that province's
            // cities without a fresh pick. An unmatched or empty name leaves cities unchanged, and
            // if it is still null, pickCapital does nothing.
            if (!TextUtils.isEmpty(editedZhenCha.Province)) {
                for (DiQu province : provinces) {
                    if (province.text.equals(editedZhenCha.Province)) {
                        cities = province.children;
                        break;
                    }
                }
            }

            // Same lookup one level down, restoring districts from the stored city name; it is
            // skipped when no city list was found.
            if (!TextUtils.isEmpty(editedZhenCha.Capital) && cities != null) {
                for (DiQu province : cities) {
                    if (province.text.equals(editedZhenCha.Capital)) {
                        districts = province.children;
                        break;
                    }
                }
            }

            caseId = editedZhenCha.CaseId;
        }

        loadCaseDetail(caseId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // PermissionHelper is initialised with the application context here, and it must be ready
        // before checkLocationPermission queries it.
        super.onCreate(savedInstanceState);

        PermissionHelper.init(this.getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's answer to the helper so it can call permissionCallback's onGranted or
        // onDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * When onGranted() is called, the area listener is registered; onDenied() does nothing.
     */
    final PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            AreaManager.getInstance(ZhenChaAddActivity.this).addListener(areaListener);
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * If the permission is already held, the area listener is registered at once. Otherwise the
     * helper decides whether to show a rationale: if so, the request is only made when the
     * Snackbar's OK is tapped; if not, it is made directly. If permission is denied, no listener
     * is registered.
     */
    private void checkLocationPermission() {
        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {

            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // LENGTH_INDEFINITE keeps the Snackbar on screen, anchored to anchorView, until
                // the user acts on it.
                Snackbar.make(anchorView, "需要获取您的位置信息，便于快速选择当前位置。", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.requestPermission(ZhenChaAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
                    }
                }).show();

            } else {
                PermissionHelper.requestPermission(ZhenChaAddActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
            }

        } else {
            AreaManager.getInstance(this).addListener(areaListener);
        }
    }

    // Fills the empty area fields from the current location
    private AreaManager.AreaListener areaListener = new AreaManager.AreaListener() {
        @Override
        public void onAreaChanged(String province, String capital, String district) {
            // Location updates can still arrive while the screen is finishing; they are ignored
            // then.
            if (isFinishing()) {
                return;
            }

            // Acts only when the province field is blank, so a chosen or restored province is left
            // alone. Each level matches its name by exact text and sets the field, its DiQu tag
            // and the array for the next level. For example, if the province matches but the
            // capital name does not, capitalEdit and cityEdit stay blank.
            if (TextUtils.isEmpty(provinceEdit.getText())) {
                for (DiQu diQu : provinces) {
                    if (diQu.text.equals(province)) {
                        provinceEdit.setText(diQu.text);
                        provinceEdit.setTag(diQu);
                        cities = diQu.children;
                        break;
                    }
                }

                // Without a city list there is nothing to match the capital against, so filling
                // stops at the province.
                if (cities == null) {
                    return;
                }

                for (DiQu diQu : cities) {
                    if (diQu.text.equals(capital)) {
                        capitalEdit.setText(diQu.text);
                        capitalEdit.setTag(diQu);
                        districts = diQu.children;
                        break;
                    }
                }

                // Likewise, filling stops at the capital when no district list is available.
                if (districts == null) {
                    return;
                }

                for (DiQu diQu : districts) {
                    if (diQu.text.equals(district)) {
                        cityEdit.setText(diQu.text);
                        cityEdit.setTag(diQu);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Shows a back button that closes the screen and sets the title. It then parses the region
     * tree, builds the validator and fills the form, and that order matters because fillForm walks
     * provinces.
     */
    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.titleView.setText("编辑侦查");

        provinces = DateParser.parseArray(FileUtil.readRaw(getResources(), R.raw.diqu), DiQu.class);

        setupValidator();
        fillForm();
    }

    /**
     * Reached only from onValidationSucceeded. Every field is copied as plain text into a new
     * ZhenCha and posted; new and edited records use the same endpoint, and only an edit adds Ids.
     */
    private void submit() {
        LogUtil.d("+++++++++++doCommit+++");

        final ZhenCha item = new ZhenCha();
        // Requires caseEdit's tag to hold a Case, set either by loadCaseDetail or by
        // onCaseSelected; the NotEmpty check on caseEdit only looks at its text, not at this tag.
        // Without a Case in the tag nothing is sent.
        if (!(caseEdit.getTag() instanceof Case)) {
            ToastUtil.show(getBaseContext(), "相关案件不能为空");
            return;
        }
        // Sends the Case's ID field, not the CaseID value that caseIdText displays.
        item.CaseId = ((Case) caseEdit.getTag()).ID;
        item.Province = provinceEdit.getText().toString();
        item.Capital = capitalEdit.getText().toString();
        item.City = cityEdit.getText().toString();

        item.ZhenChaNums = zhenChaNumsEdit.getText().toString();
        item.BuMen = this.buMenEdit.getText().toString();
        item.LxRen = this.lxRenEdit.getText().toString();
        item.Phone = this.phoneEdit.getText().toString();
        item.Title = this.organEdit.getText().toString();
        item.XjDate = this.xjDateText.getText().toString();
        item.DbDate = this.dbDateText.getText().toString();

        item.ZcBegDate = this.zcBegDateText.getText().toString();
        item.ZcEndDate = this.zcEndDateText.getText().toString();

        item.ZcBegDate1 = this.zcBegDate1Text.getText().toString();
        item.ZcEndDate1 = this.zcEndDate1Text.getText().toString();
        item.ZcBegDate2 = this.zcBegDate2Text.getText().toString();
        item.ZcEndDate2 = this.zcEndDate2Text.getText().toString();
        item.Des = this.desText.getText().toString();

        final AppRequest.Build builder = new AppRequest.Build(this, "Case/ZhenCha/Edit.ashx")
                .addParam("CaseId", item.CaseId)
                .addParam("Province", item.Province)
                .addParam("Capital", item.Capital)
                .addParam("City", item.City)
                .addParam("ZhenChaNums", item.ZhenChaNums)
                .addParam("BuMen", item.BuMen)
                .addParam("LxRen", item.LxRen)
                .addParam("Phone", item.Phone)
                .addParam("Title", item.Title)
                .addParam("XjDate", item.XjDate)
                .addParam("DbDate", item.DbDate)
                .addParam("ZcBegDate", item.ZcBegDate)
                .addParam("ZcEndDate", item.ZcEndDate)
                .addParam("ZcBegDate1", item.ZcBegDate1)
                .addParam("ZcEndDate1", item.ZcEndDate1)
                .addParam("ZcBegDate2", item.ZcBegDate2)
                .addParam("ZcEndDate2", item.ZcEndDate2)
                .addParam("Des", item.Des)
        ;

        if (editedZhenCha != null) {
            // The edited record's ID goes out as a string; new records send no Ids parameter.
            builder.addParam("Ids", "" + editedZhenCha.ID);

        }

        final AppRequest request = builder.create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();

                        AppResponse response = (AppResponse) result.getAttach();
                        // On Status 0 the built item goes back to the caller as the zhenchaItem
                        // extra with RESULT_OK, and the screen closes. Any other status or an
                        // exception only hides the loading state, leaving the form open to try
                        // again.
                        if (response.Status == 0) {
                            final String results = response.Results;

                            Intent intent = new Intent();

                            if (editedZhenCha != null) {
                                // The returned item gets the edited record's ID so the caller can
                                // match it; a new record's item keeps the default ID of a fresh
                                // ZhenCha.
                                item.ID = editedZhenCha.ID;
                            }

                            intent.putExtra("zhenchaItem", item);

                            setResult(Activity.RESULT_OK, intent);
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

    /**
     * Request code 1 marks the case picker; its result is handled by onCaseSelected.
     */
    void chooseCase(View view) {
        startActivityForResult(new Intent(this, SelectCaseActivity_.class), 1);
    }

    /**
     * A cancelled pick leaves the current case untouched. On RESULT_OK the returned Case becomes
     * caseEdit's tag for submit, and any error the validator left on caseEdit is cleared. The
     * party line here shows the case's Title field.
     */
    void onCaseSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Case item = (Case) data.getSerializableExtra("caseItem");

            caseEdit.setText(item.AyMake);
            caseEdit.setTag(item);
            caseEdit.setError(null);
            caseIdText.setText(item.CaseID);
            partyText.setText(item.Title);
            lxRenText.setText(item.LxRen);
        }
    }

    /**
     * Choosing a province clears the capital and district text and sets districts to null, so no
     * city or district from another province can remain. The province tag is not set here; submit
     * reads only the text.
     */
    void pickProvince(View view) {
        if (provinces == null) {
            return;
        }

        new ListDialog(this, "请选择省/直辖市", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceEdit.setText(provinces[which].toString());
                capitalEdit.setText("");
                cityEdit.setText("");

                cities = provinces[which].children;
                districts = null;
            }
        }).show();
    }

    /**
     * Picking a city clears the district text and loads that city's districts for pickDistrict.
     */
    void pickCapital(View view) {
        if (cities == null) {
            return;
        }

        new ListDialog(this, "请选择地级市", cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                capitalEdit.setText(cities[which].toString());
                cityEdit.setText("");

                districts = cities[which].children;
            }
        }).show();
    }

    /**
     * Only the district text changes; the province and city above it keep their values.
     */
    void pickDistrict(View view) {
        if (districts == null) {
            return;
        }

        new ListDialog(this, "请选择区", districts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityEdit.setText(districts[which].toString());

            }
        }).show();
    }

    /**
     * The chosen organ name is written as text and later sent as Title.
     */
    void pickOrgan(View view) {
        new ListDialog(this, "选择办案机关", ORGANS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                organEdit.setText(ORGANS[which]);
            }
        }).show();
    }

    /**
     * Opens a date picker seeded from the field, or from today when the field is blank, and writes
     * the chosen day back as yyyy-MM-dd. Calendar.MONTH is zero-based and DatePickerDialog uses
     * the same zero-based month in both directions, so March goes out as 2 and comes back as 2
     * with no adjustment.
     */
    void pickXjDate(View view) {
        String dateString = xjDateText.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // i, i1 and i2 are year, zero-based month and day. Reusing the captured calendar
                // keeps its time of day, which the yyyy-MM-dd format then drops.
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                xjDateText.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to dbDateText.
     */
    void pickDbDate(View view) {
        String dateString = dbDateText.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                dbDateText.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to zcBegDateText; nothing checks it against the matching
     * end date.
     */
    void pickZcBegDate(View view) {
        String dateString = zcBegDateText.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcBegDateText.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to zcEndDateText.
     */
    void pickZcEndDate(View view) {
        String dateString = zcEndDateText.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcEndDateText.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to the second begin date, zcBegDate1Text.
     */
    void pickZcBegDate1(View view) {
        String dateString = zcBegDate1Text.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcBegDate1Text.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to zcEndDate1Text.
     */
    void pickZcEndDate1(View view) {
        String dateString = zcEndDate1Text.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcEndDate1Text.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to the third begin date, zcBegDate2Text.
     */
    void pickZcBegDate2(View view) {
        String dateString = zcBegDate2Text.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcBegDate2Text.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as pickXjDate, applied to zcEndDate2Text.
     */
    void pickZcEndDate2(View view) {
        String dateString = zcEndDate2Text.getText().toString();

        Date date;
        if (TextUtils.isEmpty(dateString)) {
            date = new Date();
        } else {
            date = DateParser.parse(dateString, "yyyy-MM-dd");
        }

        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i1);
                calendar.set(Calendar.DAY_OF_MONTH, i2);

                String dateText = DateUtil.format(calendar, "yyyy-MM-dd");
                zcEndDate2Text.setText(dateText);
            }
        }, year, month, day).show();
    }

    /**
     * The form is only sent through validation: submit runs solely from onValidationSucceeded, so
     * skipping this call would post nothing.
     */
    void submitForm(View view) {
        validator.validate();
    }
}
