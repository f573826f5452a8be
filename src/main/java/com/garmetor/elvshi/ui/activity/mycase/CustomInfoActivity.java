package com.garmetor.elvshi.ui.activity.mycase;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.office.Office_addCustomActivity_;
import com.garmetor.elvshi.ui.activity.other.CustomCaseActivity_;
import com.garmetor.elvshi.util.ToastUtil;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

/**
 * A client (客户信息): the client form's fields shown only. Taps on the mobile and landline dial,
 * on the e-mail write, on the address show the map, as the contact details do; button1 lists the
 * client's cases (CustomCaseActivity_), button2 its service records (FuWuListActivity_); the edit
 * button opens Office_addCustomActivity_ on request 1.
 */
public class CustomInfoActivity extends BaseActivity {

    View rootLayout;
    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView rightText;
    EditText wtrEdit;
    EditText dsrEdit;
    EditText ywlxrEdit;
    EditText zwEdit;
    EditText zyfzrEdit;
    EditText dqyxlEdit;
    EditText sjhmEdit;
    EditText gddhEdit;
    EditText yxEdit;
    EditText xxdzEdit;
    EditText xgzjEdit;
    EditText khnxEdit;
    EditText khnx1Edit;
    EditText khnx2Edit;
    EditText khnx3Edit;
    EditText khnx4Edit;
    TextView khnx1Label;
    TextView khnx2Label;
    TextView khnx3Label;
    TextView khnx4Label;
    View khnx1Layout;
    View khnx2Layout;
    View khnx3Layout;
    View khnx4Layout;
    EditText shengEdit;
    EditText shiEdit;
    EditText ajbzEdit;

    Custom customItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void afterViews() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("客户信息");
        if (customItem == null) {
            ToastUtil.show(this, "客户不存在");
            finish();
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.edit_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomInfoActivity.this, Office_addCustomActivity_.class);
                intent.putExtra("customItem", customItem);
                startActivityForResult(intent, 1);
            }
        });
        showCustom();
        loadItemLabels();
    }

    private void showCustom() {
        wtrEdit.setText(customItem.Title);
        dsrEdit.setText(customItem.LxRen);
        ywlxrEdit.setText(customItem.YwRen);
        zwEdit.setText(customItem.YwRenZhiWu);
        zyfzrEdit.setText(customItem.FzRen);
        dqyxlEdit.setText(customItem.YingXiangLi);
        sjhmEdit.setText(customItem.Mobile);
        gddhEdit.setText(customItem.Phone);
        yxEdit.setText(customItem.Email);
        xxdzEdit.setText(customItem.Address);
        xgzjEdit.setText(customItem.ZhengJian);
        khnxEdit.setText(customItem.CustColsName);
        khnx1Edit.setText(customItem.Item1);
        khnx2Edit.setText(customItem.Item2);
        khnx3Edit.setText(customItem.Item3);
        khnx4Edit.setText(customItem.Item4);
        shengEdit.setText(customItem.Province);
        shiEdit.setText(customItem.City);
        ajbzEdit.setText(customItem.Make);
    }

    /**
     * The item rows of the client's type, labelled by Custom/ColsList.ashx; hidden until then.
     */
    private void loadItemLabels() {
        final View[] layouts = {khnx1Layout, khnx2Layout, khnx3Layout, khnx4Layout};
        final TextView[] labels = {khnx1Label, khnx2Label, khnx3Label, khnx4Label};
        for (View layout : layouts) {
            layout.setVisibility(View.GONE);
        }
        AppRequest request = new AppRequest.Build(this, "Custom/ColsList.ashx").create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status != 0) {
                    return;
                }
                for (CusTomCols type : response.resultsToArray(CusTomCols.class)) {
                    if (type.ID == customItem.CustCols && type.Item != null) {
                        for (int i = 0; i < type.Item.length && i < layouts.length; i++) {
                            layouts[i].setVisibility(View.VISIBLE);
                            labels[i].setText(type.Item[i].Title);
                        }
                    }
                }
            }
        }).execute();
    }

    /**
     * The client's cases.
     */
    void button1Click(View view) {
        Intent intent = new Intent(this, CustomCaseActivity_.class);
        intent.putExtra("CustomId", customItem.ID);
        startActivity(intent);
    }

    /**
     * The client's service records.
     */
    void button2Click(View view) {
        Intent intent = new Intent(this, FuWuListActivity_.class);
        intent.putExtra("customId", customItem.ID);
        startActivity(intent);
    }

    void sjhmClick(View view) {
        call(customItem.Mobile);
    }

    void gddhClick(View view) {
        call(customItem.Phone);
    }

    /**
     * Dials at once with CALL_PHONE, else asks for it first; a denial does nothing.
     */
    private void call(final String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        if (PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            dial(number);
            return;
        }
        PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, new PermissionCallback() {
            @Override
            public void onGranted() {
                dial(number);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void dial(String number) {
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    void yxClick(View view) {
        if (TextUtils.isEmpty(customItem.Email)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + customItem.Email));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "手机上未找到邮件程序");
        }
    }

    void xxdzClick(View view) {
        if (TextUtils.isEmpty(customItem.Address)) {
            ToastUtil.show(this, "无效地址");
            return;
        }
        Intent intent = new Intent(this, CommonLocationActivity_.class);
        intent.putExtra("targetCity", customItem.City);
        intent.putExtra("targetAddress", customItem.Address);
        startActivity(intent);
    }

    /**
     * Request 1: the edited client replaces the one shown.
     */
    void handleRequestResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            customItem = (Custom) data.getSerializableExtra("customItem");
            showCustom();
            loadItemLabels();
        }
    }
}
