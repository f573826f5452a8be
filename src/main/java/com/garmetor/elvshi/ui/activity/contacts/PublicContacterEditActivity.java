/*
 * Lets the user correct a public contact and posts the text of every form field to
 * PhoneBook/PhoneBookUser.ashx together with the contact's dbId. The form is pre-filled from
 * contact, and province and city are picked from lists parsed out of the raw diqu resource.
 * provinces holds the whole region tree and cities holds the children of the selected or
 * pre-filled province; choosing a province replaces cities and resets the city field. The
 * generated PublicContacterEditActivity_ subclass binds the views, injects contact from the intent
 * and calls navigateToLogin, which loads provinces before fillForm needs them.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.DiQu;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;

public class PublicContacterEditActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    EditText compNameEdit;
    EditText fullNameEdit;
    EditText departmentEdit;
    EditText jobNameEdit;
    EditText officeEdit;
    EditText mobileEdit;
    EditText phoneEdit;
    EditText phoneExtEdit;
    EditText faxEdit;
    EditText emailEdit;

    EditText provinceEdit;
    EditText cityEdit;
    EditText addressEdit;
    EditText makeEdit;

    /**
     * Injected from the publicContacterItem extra by PublicContacterEditActivity_; onCommitClick
     * reads its dbId, so a commit needs it set.
     */
    PublicContacts contact;

    private DiQu[] provinces;
    /**
     * Null until a province is chosen or fillForm matches the contact's province; while it is
     * null, the city dialog does not open.
     */
    private DiQu[] cities;

    /**
     * Expects a non-empty array: the first city becomes the default selection, shown as text and
     * kept as the tag.
     */
    private void setCities(DiQu[] values) {
        cities = values;
        cityEdit.setText(cities[0].toString());
        cityEdit.setTag(cities[0]);
    }

    private void fillForm() {
        if (contact != null) {
            compNameEdit.setText(contact.comName);
            fullNameEdit.setText(contact.fullName);
            departmentEdit.setText(contact.department);
            jobNameEdit.setText(contact.jobName);
            officeEdit.setText(contact.office);
            mobileEdit.setText(contact.mobile);
            phoneEdit.setText(contact.phone);
            phoneExtEdit.setText(contact.fenji);
            faxEdit.setText(contact.fax);
            emailEdit.setText(contact.email);

            provinceEdit.setText(contact.province);
            cityEdit.setText(contact.city);
            addressEdit.setText(contact.address);

            makeEdit.setText(contact.make);

            // Looks up the saved province by exact text so the city list is available without
            // reselecting the province; with no match, cities stays null. This needs provinces
            // already parsed, which navigateToLogin does before calling fillForm.
            if (!TextUtils.isEmpty(contact.province)) {
                for (DiQu province : provinces) {
                    if (province.text.equals(contact.province)) {
                        cities = province.children;
                        break;
                    }
                }
            }
        }
    }

    void onProvinceClick(View view) {
        // The dialog is not shown while provinces is null.
        if (provinces == null)
            return;

        ListDialog dialog = new ListDialog(this, "请选择省/直辖市", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen DiQu is kept as the tag and its toString() as the text; commit sends
                // only the text.
                provinceEdit.setTag(provinces[which]);
                provinceEdit.setText(provinces[which].toString());

                // A new province replaces the city list and preselects its first city, so a city
                // from the previous province is not left in the field.
                setCities(provinces[which].children);
            }
        });

        dialog.show();
    }

    void onCityClick(View view) {
        if (cities == null)
            return;

        ListDialog dialog = new ListDialog(this, "请选择地级市", cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityEdit.setTag(cities[which]);
                cityEdit.setText(cities[which].toString());
            }
        });

        dialog.show();
    }

    /**
     * Sends the current text of every field, including unchanged or empty ones, with no
     * client-side checks; Eid is dbId turned into a string.
     */
    void onCommitClick(View view) {
        LogUtil.d("+++++++++++doCommit+++");

        AppRequest appRequest = new AppRequest.Build(this, "PhoneBook/PhoneBookUser.ashx")
                .addParam("Eid", "" + contact.dbId)
                .addParam("ComName", compNameEdit.getText().toString())
                .addParam("Province", provinceEdit.getText().toString())
                .addParam("City", cityEdit.getText().toString())
                .addParam("Address", addressEdit.getText().toString())
                .addParam("BuMen", departmentEdit.getText().toString())
                .addParam("Office", officeEdit.getText().toString())
                .addParam("ZhiWei", jobNameEdit.getText().toString())
                .addParam("FullName", fullNameEdit.getText().toString())
                .addParam("Mobile", mobileEdit.getText().toString())
                .addParam("Phone", phoneEdit.getText().toString())
                .addParam("PhoneFen", phoneExtEdit.getText().toString())
                .addParam("Fax", faxEdit.getText().toString())
                .addParam("Email", emailEdit.getText().toString())
                .addParam("Make", makeEdit.getText().toString())
                .create();

        new HttpFormFuture.Builder(PublicContacterEditActivity.this)
                .setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();

                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Status 0 closes the screen with RESULT_OK; other statuses stay here and
                        // show the server message if it is not empty.
                        if (response.Status == 0) {
                            setResult(RESULT_OK);
                            ToastUtil.show(PublicContacterEditActivity.this, R.string.submit_success);
                            finish();
                        } else if (!TextUtils.isEmpty(response.Message)) {
                            ToastUtil.show(PublicContacterEditActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                })
                .execute();
    }

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("联系人纠错");

        // Region data comes from the raw diqu resource and is parsed by DateParser into DiQu
        // objects, each with text and children.
        String jsonStr = FileUtil.readRaw(getResources(), R.raw.diqu);
        provinces = DateParser.parseArray(jsonStr, DiQu.class);

        // Must follow the parse above, because fillForm searches provinces.
        fillForm();
    }
}
