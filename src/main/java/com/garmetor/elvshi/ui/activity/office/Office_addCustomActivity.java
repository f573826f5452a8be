package com.garmetor.elvshi.ui.activity.office;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CusTomCols;
import com.garmetor.elvshi.pojo.Custom;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.validation.OptionalEmail;
import com.garmetor.elvshi.ui.validation.OptionalPhone;
import com.garmetor.elvshi.util.ToastUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.List;

/**
 * Adds a client, or edits the customItem passed in; customName fills the client's name of a new
 * one. The client type (khnx) comes from Custom/ColsList.ashx: each type brings up to four items
 * of its own (khnx_1..khnx_4, labelled by the item's Title, picked among its Children). Saved
 * through Custom/Edit.ashx ("ids" = the client being edited); answers RESULT_OK with the saved
 * client as "customItem".
 */
public class Office_addCustomActivity extends BaseActivity {

    View rootLayout;
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    @NotEmpty(message = "请输入委托人")
    @Order(1)
    EditText wtr;
    EditText dsr;
    EditText ywlxr;
    EditText zw;
    EditText zyfzr;
    EditText dqyxl;
    @OptionalPhone(message = "请输入正确的手机号码")
    @Order(2)
    EditText sjhm;
    EditText gddh;
    @OptionalEmail(message = "请输入正确的邮箱")
    @Order(3)
    EditText yx;
    EditText xxdz;
    EditText xgzj;
    @NotEmpty(message = "请选择客户类型")
    @Order(4)
    EditText khnx;
    EditText khnx_1;
    EditText khnx_2;
    EditText khnx_3;
    EditText khnx_4;
    TextView khnx1label;
    TextView khnx2label;
    TextView khnx3label;
    TextView khnx4label;
    View khnx1layout;
    View khnx2layout;
    View khnx3layout;
    View khnx4layout;
    EditText sheng;
    EditText shi;
    EditText ajbz;

    /**
     * The client being edited, null for a new one.
     */
    Custom customItem;
    /**
     * The name a new client starts with.
     */
    String customName;

    private CusTomCols[] types;
    private CusTomCols type;
    private RegionPicker regionPicker;
    private Validator validator;

    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(customItem == null ? "新增客户" : "编辑客户");
        if (customItem != null) {
            wtr.setText(customItem.Title);
            dsr.setText(customItem.LxRen);
            ywlxr.setText(customItem.YwRen);
            zw.setText(customItem.YwRenZhiWu);
            zyfzr.setText(customItem.FzRen);
            dqyxl.setText(customItem.YingXiangLi);
            sjhm.setText(customItem.Mobile);
            gddh.setText(customItem.Phone);
            yx.setText(customItem.Email);
            xxdz.setText(customItem.Address);
            xgzj.setText(customItem.ZhengJian);
            khnx.setText(customItem.CustColsName);
            khnx_1.setText(customItem.Item1);
            khnx_2.setText(customItem.Item2);
            khnx_3.setText(customItem.Item3);
            khnx_4.setText(customItem.Item4);
            sheng.setText(customItem.Province);
            shi.setText(customItem.City);
            ajbz.setText(customItem.Make);
        } else if (customName != null) {
            wtr.setText(customName);
        }
        showItems();
        regionPicker = new RegionPicker(this, sheng, shi);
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
        loadTypes();
    }

    private void loadTypes() {
        AppRequest request = new AppRequest.Build(this, "Custom/ColsList.ashx").create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0) {
                    types = response.resultsToArray(CusTomCols.class);
                    if (customItem != null) {
                        for (CusTomCols t : types) {
                            if (t.ID == customItem.CustCols) {
                                type = t;
                            }
                        }
                        showItems();
                    }
                }
            }
        }).execute();
    }

    /**
     * One row for each item of the chosen type, labelled by the item.
     */
    private void showItems() {
        View[] layouts = {khnx1layout, khnx2layout, khnx3layout, khnx4layout};
        TextView[] labels = {khnx1label, khnx2label, khnx3label, khnx4label};
        for (int i = 0; i < layouts.length; i++) {
            boolean shown = type != null && type.Item != null && i < type.Item.length;
            layouts[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown) {
                labels[i].setText(type.Item[i].Title);
            }
        }
    }

    void onKhnxClick(View view) {
        if (types == null) {
            return;
        }
        new ListDialog(this, "客户类型", types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (types[which] != type) {
                    for (EditText item : new EditText[]{khnx_1, khnx_2, khnx_3, khnx_4}) {
                        item.setText("");
                    }
                }
                type = types[which];
                khnx.setText(type.Title);
                showItems();
            }
        }).show();
    }

    /**
     * A choice among the options of the type's item at that index.
     */
    private void pickItem(int index, final EditText field) {
        if (type == null || type.Item == null || index >= type.Item.length || type.Item[index].Children == null) {
            return;
        }
        final CusTomCols[] options = type.Item[index].Children;
        new ListDialog(this, type.Item[index].Title, options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                field.setText(options[which].Title);
            }
        }).show();
    }

    void onKhnx1Click(View view) {
        pickItem(0, khnx_1);
    }

    void onKhnx2Click(View view) {
        pickItem(1, khnx_2);
    }

    void onKhnx3Click(View view) {
        pickItem(2, khnx_3);
    }

    void onKhnx4Click(View view) {
        pickItem(3, khnx_4);
    }

    void onShengClick(View view) {
        regionPicker.pickProvince();
    }

    void onShiClick(View view) {
        regionPicker.pickCity();
    }

    void onButton1Click(View view) {
        validator.validate();
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void save() {
        AppRequest.Build build = new AppRequest.Build(this, "Custom/Edit.ashx")
                .addParam("Title", text(wtr))
                .addParam("LxRen", text(dsr))
                .addParam("YwRen", text(ywlxr))
                .addParam("YwRenZhiWu", text(zw))
                .addParam("FzRen", text(zyfzr))
                .addParam("YingXiangLi", text(dqyxl))
                .addParam("Mobile", text(sjhm))
                .addParam("Phone", text(gddh))
                .addParam("Email", text(yx))
                .addParam("Address", text(xxdz))
                .addParam("ZhengJian", text(xgzj))
                .addParam("CustCols", type != null ? type.ID + "" : customItem.CustCols + "")
                .addParam("Item1", text(khnx_1))
                .addParam("Item2", text(khnx_2))
                .addParam("Item3", text(khnx_3))
                .addParam("Item4", text(khnx_4))
                .addParam("Province", text(sheng))
                .addParam("City", text(shi))
                .addParam("Make", text(ajbz));
        if (customItem != null) {
            build.addParam("ids", customItem.ID);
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
                    ToastUtil.show(Office_addCustomActivity.this, R.string.submit_success);
                    Intent data = new Intent();
                    data.putExtra("customItem", response.resultsToList(Custom.class).get(0));
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtil.show(Office_addCustomActivity.this, response.Message);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                ToastUtil.show(Office_addCustomActivity.this, R.string.submit_fail);
            }
        }).execute();
    }
}
