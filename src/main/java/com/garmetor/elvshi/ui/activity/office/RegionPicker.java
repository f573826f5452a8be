package com.garmetor.elvshi.ui.activity.office;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.DiQu;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.FileUtil;
import com.garmetor.elvshi.util.ToastUtil;

/**
 * The province and city pickers of the case and client forms, on the region tree of raw diqu: a
 * city is picked among the chosen province's children.
 */
class RegionPicker {

    private final Activity activity;
    private final TextView sheng;
    private final TextView shi;
    private final DiQu[] provinces;
    private DiQu[] cities;

    /**
     * The cities of the province already in sheng (a stored record) can be picked at once.
     */
    RegionPicker(Activity activity, TextView sheng, TextView shi) {
        this.activity = activity;
        this.sheng = sheng;
        this.shi = shi;
        provinces = DateParser.parseArray(FileUtil.readRaw(activity.getResources(), R.raw.diqu), DiQu.class);
        for (DiQu province : provinces) {
            if (province.text.equals(sheng.getText().toString())) {
                cities = province.children;
            }
        }
    }

    /**
     * A new province clears the city.
     */
    void pickProvince() {
        new ListDialog(activity, "选择省份", provinces, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!provinces[which].text.equals(sheng.getText().toString())) {
                    shi.setText("");
                }
                sheng.setText(provinces[which].text);
                cities = provinces[which].children;
            }
        }).show();
    }

    void pickCity() {
        if (cities == null) {
            ToastUtil.show(activity, "请先选择省份");
            return;
        }
        new ListDialog(activity, "选择城市", cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shi.setText(cities[which].text);
            }
        }).show();
    }
}
