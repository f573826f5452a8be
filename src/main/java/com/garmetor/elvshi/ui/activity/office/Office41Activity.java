package com.garmetor.elvshi.ui.activity.office;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.util.ToastUtil;

/**
 * Case intake (收案登记), office grid item 2: text1 picks the category and text2 its
 * sub-category from Case/CaseCols.ashx; button1 opens the case form of the category's template
 * (Office41_{TempID}Activity_) empty, on request 1. A saved case closes this screen too.
 */
public class Office41Activity extends BaseActivity {

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    EditText text1;
    EditText text2;

    /**
     * Null until Case/CaseCols.ashx answers; the pickers do nothing before.
     */
    private CaseCols[] categories;

    void afterViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("收案登记");
        loadCategories();
    }

    private void loadCategories() {
        AppRequest request = new AppRequest.Build(this, "Case/CaseCols.ashx").create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0) {
                    categories = response.resultsToArray(CaseCols.class);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
            }
        }).execute();
    }

    void onText1Click(View view) {
        if (categories == null) {
            return;
        }
        new ListDialog(this, "案件类型", categories, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaseCols category = categories[which];
                if (category != text1.getTag()) {
                    text2.setText("");
                    text2.setTag(null);
                }
                text1.setText(category.toString());
                text1.setTag(category);
            }
        }).show();
    }

    void onText2Click(View view) {
        final CaseCols category = (CaseCols) text1.getTag();
        if (category == null) {
            ToastUtil.show(this, "请先选择案件类型");
            return;
        }
        if (category.Children == null || category.Children.length == 0) {
            return;
        }
        new ListDialog(this, "案件分类", category.Children, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaseCols sub = category.Children[which];
                text2.setText(sub.toString());
                text2.setTag(sub);
            }
        }).show();
    }

    void onButton1Click(View view) {
        CaseCols category = (CaseCols) text1.getTag();
        CaseCols sub = (CaseCols) text2.getTag();
        if (category == null) {
            ToastUtil.show(this, "请选择案件类型");
            return;
        }
        if (sub == null) {
            ToastUtil.show(this, "请选择案件分类");
            return;
        }
        CaseCols selected = new CaseCols();
        selected.ID = sub.ID;
        selected.Title = sub.Title;
        selected.Fid = category.ID;
        selected.FTitle = category.Title;
        Class<? extends Activity> form = CaseFormActivity.formFor(category.TempID);
        if (form == null) {
            ToastUtil.show(this, "案件信息错误");
            return;
        }
        Intent intent = new Intent(this, form);
        intent.putExtra("selectedCaseCols", selected);
        startActivityForResult(intent, 1);
    }

    void onRequest1Result(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
