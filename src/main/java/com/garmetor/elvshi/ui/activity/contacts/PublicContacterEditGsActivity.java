/*
 * Lets the user correct a company contact's name, phone, province, city, address and make field,
 * and send them to the server. Province and city are chosen from dialogs backed by a region tree
 * parsed from a raw resource. Picking a province replaces the city list and resets the city to
 * that province's first entry. Setup loads the tree before fillFields so the stored province can
 * preload its cities. commit posts every field as a form and closes with RESULT_OK on a zero
 * status.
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
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.DiQu;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;

public class PublicContacterEditGsActivity extends BaseActivity {

    PublicContacts contact;

    EditText nameEdit;

    EditText phoneEdit;

    EditText provinceEdit;

    EditText cityEdit;

    EditText addressEdit;

    EditText makeEdit;

    /**
     * Top-level regions parsed from the raw diqu resource in navigateToLogin; until then
     * pickProvince does nothing.
     */
    private DiQu[] provinces;

    /**
     * City choices for the current province. It stays null until a province is picked or matched,
     * and while it is null pickCity does nothing.
     */
    private DiQu[] cities;

    /**
     * Replaces the city choices and preselects the first one. For example, after switching
     * provinces the city box shows the new province's first child rather than the old city. The
     * array must hold at least one entry.
     */
    private void setCities(DiQu[] children) {
        cities = children;
        cityEdit.setText(cities[0].toString());
        cityEdit.setTag(cities[0]);
    }

    private void fillFields() {
        if (contact != null) {
            nameEdit.setText(contact.comName);
            phoneEdit.setText(contact.phone);
            provinceEdit.setText(contact.province);
            cityEdit.setText(contact.city);
            addressEdit.setText(contact.address);
            makeEdit.setText(contact.make);

            // Matches the stored province name against each region's text so the city picker
            // offers that province's cities without a fresh province pick. The city text itself
            // still comes from the contact, not from this list.
            if (!TextUtils.isEmpty(contact.province)) {
                for (DiQu d : provinces) {
                    if (d.text.equals(contact.province)) {
                        cities = d.children;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The tapped region is stored as the box's tag and its toString as the text; commit later
     * sends only the text.
     */
    void pickProvince(View view) {
        if (provinces == null) {
            return;
        }
        new ListDialog(PublicContacterEditGsActivity.this, "请选择省/直辖市", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                provinceEdit.setTag(provinces[which]);
                provinceEdit.setText(provinces[which].toString());
                setCities(provinces[which].children);
            }
        }).show();
    }

    void pickCity(View view) {
        if (cities == null) {
            return;
        }
        new ListDialog(PublicContacterEditGsActivity.this, "请选择地级市", cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cityEdit.setTag(cities[which]);
                cityEdit.setText(cities[which].toString());
            }
        }).show();
    }

    /**
     * Sends the record id with all six edited fields to the same endpoint the department form
     * uses. The Province and City values are whatever text the boxes hold.
     */
    void commit(View view) {
        LogUtil.d("+++++++++++doCommit+++");

        AppRequest request = new AppRequest.Build(this,
                "PhoneBook/PhoneBookUser.ashx")
                .addParam("Eid", "" + contact.dbId)
                .addParam("ComName", nameEdit.getText().toString())
                .addParam("Province", provinceEdit.getText().toString())
                .addParam("City", cityEdit.getText().toString())
                .addParam("Address", addressEdit.getText().toString())
                .addParam("Phone", phoneEdit.getText().toString())
                .addParam("Make", makeEdit.getText().toString())
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse r = (AppResponse) result.getAttach();
                        // Status 0 closes the screen with RESULT_OK; any other status shows a
                        // non-empty server message and keeps the form open.
                        if (r.Status == 0) {
                            setResult(RESULT_OK);
                            ToastUtil.show(PublicContacterEditGsActivity.this, R.string.submit_success);
                            finish();
                        } else if (!TextUtils.isEmpty(r.Message)) {
                            ToastUtil.show(PublicContacterEditGsActivity.this, r.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // An error only hides the loading indicator.
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                }).execute();
    }

    View backButton;

    TextView titleView;

    ImageView rightImage;

    TextView rightText;

    /**
     * Runs once the views are bound. The region tree must be parsed before fillFields, which walks
     * provinces to find the contact's cities.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("单位信息纠错");

        provinces = DateParser.parseArray(FileUtil.readRaw(getResources(), R.raw.diqu), DiQu.class);
        fillFields();
    }
}
