package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * The case form of template 3 (legal adviser: the accept date in sarq, the adviser's fee in gwf,
 * the term from qsrq to jzrq); the same fields Case3InfoActivity shows. Office41_3Activity_ binds
 * it.
 */
public class Office41_3Activity extends CaseFormActivity {

    View rootLayout;
    View baseBackButton;
    TextView baseTitle;
    ImageView baseRightButton;
    TextView baseRightText;
    TextView colsName;
    TextView anhItem1;
    TextView anhItem2;
    TextView anhItem3;
    TextView anhItem4;
    /**
     * 收案日期 (sarq)
     */
    @NotEmpty(message = "请选择收案日期")
    @Order(1)
    EditText applicantField;
    @NotEmpty(message = "请选择委托人")
    @Order(2)
    EditText clientField;
    /**
     * 顾问费 (gwf)
     */
    @NotEmpty(message = "请输入顾问费")
    @Order(3)
    EditText counterpartyField;
    @NotEmpty(message = "请选择收费方式")
    @Order(4)
    EditText paymentMethodField;
    EditText provinceField;
    EditText cityField;
    EditText signDateField;
    EditText deadlineDateField;
    EditText contractField;
    EditText remarksField;

    void afterViews() {
        setupForm(baseBackButton, baseTitle, colsName, anhItem1, anhItem2, anhItem3, anhItem4);
        if (isEditing()) {
            applicantField.setText(caseItem.Begtime);
            clientField.setText(caseItem.TWtr);
            counterpartyField.setText(amount(caseItem.Price));
            paymentMethodField.setText(caseItem.PayCols);
            provinceField.setText(caseItem.Province);
            cityField.setText(caseItem.City);
            signDateField.setText(caseItem.CaseTime1);
            deadlineDateField.setText(caseItem.CaseTime2);
            remarksField.setText(caseItem.Des);
            showContract(contractField);
        }
        setupRegion(provinceField, cityField);
    }

    @Override
    Map<String, String> formParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Begtime", text(applicantField));
        params.put("Price", text(counterpartyField));
        params.put("PayCols", text(paymentMethodField));
        params.put("Province", text(provinceField));
        params.put("City", text(cityField));
        params.put("CaseTime1", text(signDateField));
        params.put("CaseTime2", text(deadlineDateField));
        params.put("Des", text(remarksField));
        return params;
    }

    void anhItem1Clicked(View view) {
        onAnh1Click(view);
    }

    void anhItem3Clicked(View view) {
        onAnh3Click(view);
    }

    void applicantFieldClicked(View view) {
        pickDate(applicantField);
    }

    void paymentMethodFieldClicked(View view) {
        pickText("收费方式", R.array.case_pay_types, paymentMethodField);
    }

    void clientFieldClicked(View view) {
        pickClient();
    }

    void provinceFieldClicked(View view) {
        regionPicker.pickProvince();
    }

    void cityFieldClicked(View view) {
        regionPicker.pickCity();
    }

    void signDateFieldClicked(View view) {
        pickDate(signDateField);
    }

    void deadlineDateFieldClicked(View view) {
        pickDate(deadlineDateField);
    }

    void contractFieldClicked() {
        pickContract();
    }

    void submitClicked(View view) {
        validator.validate();
    }

    void onFirstRequestResult(int resultCode, Intent data) {
        onClientPicked(resultCode, data, clientField);
    }

    void onSecondRequestResult(int resultCode, Intent data) {
        onContractPicked(resultCode, data, contractField);
    }
}
