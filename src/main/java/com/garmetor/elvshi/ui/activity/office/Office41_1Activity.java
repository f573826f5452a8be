package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * The case form of template 1 (litigation: parties, accepting court, subject, stage, standing);
 * the same fields Case1InfoActivity shows. Office41_1Activity_ binds it.
 */
public class Office41_1Activity extends CaseFormActivity {

    View rootLayout;
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    TextView colsName;
    TextView anh1;
    TextView anh2;
    TextView anh3;
    TextView anh4;
    @NotEmpty(message = "请选择收案日期")
    @Order(1)
    EditText sarq;
    @NotEmpty(message = "请输入案由")
    @Order(2)
    AutoCompleteTextView ay;
    @NotEmpty(message = "请选择委托人")
    @Order(3)
    EditText wtr;
    EditText dfdsr;
    EditText slbm;
    EditText ssbd;
    @NotEmpty(message = "请输入代理费")
    @Order(4)
    EditText dlf;
    @NotEmpty(message = "请选择收费方式")
    @Order(5)
    EditText sffs;
    EditText zfbz;
    EditText bzje;
    EditText ssjd;
    EditText ssdw;
    EditText sheng;
    EditText shi;
    EditText hetong;
    EditText ajbz;

    void afterViews() {
        setupForm(backView, titleView, colsName, anh1, anh2, anh3, anh4);
        setupCauses(ay);
        if (isEditing()) {
            sarq.setText(caseItem.Begtime);
            ay.setText(caseItem.AyMake);
            wtr.setText(caseItem.TWtr);
            dfdsr.setText(caseItem.TDfdsr);
            slbm.setText(caseItem.Slfy);
            ssbd.setText(caseItem.Ssbd);
            dlf.setText(amount(caseItem.Price));
            sffs.setText(caseItem.PayCols);
            zfbz.setText(caseItem.IsBuTie);
            bzje.setText(amount(caseItem.BuTiePrice));
            ssjd.setText(caseItem.TSscx);
            ssdw.setText(caseItem.TSsdw);
            sheng.setText(caseItem.Province);
            shi.setText(caseItem.City);
            ajbz.setText(caseItem.Des);
            showContract(hetong);
        }
        setupRegion(sheng, shi);
    }

    @Override
    Map<String, String> formParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Begtime", text(sarq));
        params.put("AyMake", text(ay));
        params.put("TDfdsr", text(dfdsr));
        params.put("Slfy", text(slbm));
        params.put("Ssbd", text(ssbd));
        params.put("Price", text(dlf));
        params.put("PayCols", text(sffs));
        params.put("IsBuTie", text(zfbz));
        params.put("BuTiePrice", text(bzje));
        params.put("TSscx", text(ssjd));
        params.put("TSsdw", text(ssdw));
        params.put("Province", text(sheng));
        params.put("City", text(shi));
        params.put("Des", text(ajbz));
        return params;
    }

    void onSarqClick(View view) {
        pickDate(sarq);
    }

    void onSffsClick(View view) {
        pickText("收费方式", R.array.case_pay_types, sffs);
    }

    void onZfbzClick(View view) {
        pickText("是否补贴", R.array.case_yes_no, zfbz);
    }

    void onSsjdClick(View view) {
        pickText("诉讼阶段", R.array.case_stages, ssjd);
    }

    void onSsdwClick(View view) {
        pickText("诉讼地位", R.array.case_standings, ssdw);
    }

    void onRequest1Result(int resultCode, Intent data) {
        onClientPicked(resultCode, data, wtr);
    }

    void onRequest2Result(int resultCode, Intent data) {
        onContractPicked(resultCode, data, hetong);
    }
}
