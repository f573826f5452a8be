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
 * The case form of template 2: template 1's fields plus the case's nature, source, the lawyer's
 * role and the four handling organs; the same fields Case2InfoActivity shows. Office41_2Activity_
 * binds it.
 */
public class Office41_2Activity extends CaseFormActivity {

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
    EditText ajxz;
    EditText ajly;
    EditText lssf;
    EditText ga;
    EditText jcy;
    EditText fy;
    EditText kss;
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
            dlf.setText(amount(caseItem.Price));
            sffs.setText(caseItem.PayCols);
            zfbz.setText(caseItem.IsBuTie);
            bzje.setText(amount(caseItem.BuTiePrice));
            ssjd.setText(caseItem.TSscx);
            ssdw.setText(caseItem.TSsdw);
            ajxz.setText(caseItem.AjXz);
            ajly.setText(caseItem.AjLy);
            lssf.setText(caseItem.DLShenFen);
            ga.setText(caseItem.Slfy1);
            jcy.setText(caseItem.Slfy2);
            fy.setText(caseItem.Slfy3);
            kss.setText(caseItem.Slfy4);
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
        params.put("Price", text(dlf));
        params.put("PayCols", text(sffs));
        params.put("IsBuTie", text(zfbz));
        params.put("BuTiePrice", text(bzje));
        params.put("TSscx", text(ssjd));
        params.put("TSsdw", text(ssdw));
        params.put("AjXz", text(ajxz));
        params.put("AjLy", text(ajly));
        params.put("DLShenFen", text(lssf));
        params.put("Slfy1", text(ga));
        params.put("Slfy2", text(jcy));
        params.put("Slfy3", text(fy));
        params.put("Slfy4", text(kss));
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

    void onAjxzClick(View view) {
        pickText("案件性质", R.array.case_natures, ajxz);
    }

    void onAjlyClick(View view) {
        pickText("案件来源", R.array.case_sources, ajly);
    }

    void onLssfClick(View view) {
        pickText("律师身份", R.array.lawyer_roles, lssf);
    }

    void onRequest1Result(int resultCode, Intent data) {
        onClientPicked(resultCode, data, wtr);
    }

    void onRequest2Result(int resultCode, Intent data) {
        onContractPicked(resultCode, data, hetong);
    }
}
