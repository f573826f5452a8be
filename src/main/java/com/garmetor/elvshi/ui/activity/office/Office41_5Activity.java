package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * The case form of template 5 (a legal service: its type is the sub-category, the date, the
 * count, the matter, the fee and the client); the same fields Case5InfoActivity shows.
 * Office41_5Activity_ binds it.
 */
public class Office41_5Activity extends CaseFormActivity {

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
    /**
     * 服务类型: the sub-category, shown only
     */
    TextView fwlx;
    @NotEmpty(message = "请选择服务时间")
    @Order(1)
    EditText fwsj;
    EditText fwrc;
    @NotEmpty(message = "请输入代书事项")
    @Order(2)
    EditText dssx;
    @NotEmpty(message = "请输入服务费用")
    @Order(3)
    EditText fwfy;
    @NotEmpty(message = "请选择委托人")
    @Order(4)
    EditText wtr;
    EditText bzsm;

    void afterViews() {
        setupForm(backView, titleView, colsName, anh1, anh2, anh3, anh4);
        if (isEditing()) {
            fwlx.setText(caseItem.AyTxt);
            fwsj.setText(caseItem.Begtime);
            fwrc.setText(caseItem.Ssbd);
            dssx.setText(caseItem.AyMake);
            fwfy.setText(amount(caseItem.Price));
            wtr.setText(caseItem.TWtr);
            bzsm.setText(caseItem.Des);
        } else if (selectedCaseCols != null) {
            fwlx.setText(selectedCaseCols.Title);
        }
    }

    @Override
    Map<String, String> formParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Begtime", text(fwsj));
        params.put("Ssbd", text(fwrc));
        params.put("AyMake", text(dssx));
        params.put("Price", text(fwfy));
        params.put("Des", text(bzsm));
        return params;
    }

    void onFwsjClick(View view) {
        pickDate(fwsj);
    }

    void onRequest1Result(int resultCode, Intent data) {
        onClientPicked(resultCode, data, wtr);
    }
}
