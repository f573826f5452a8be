/*
 * Lets the user submit a check-in or check-out for a time, address and map point passed in by the
 * launching screen. navigateToLogin runs once the views are bound. It sets the title from colsKey,
 * shows the time and address, builds the validator and requests the category list. Picking a type
 * refreshes the child categories through showCols. The submit button runs validation, and only
 * success posts the form; a zero status closes the screen with RESULT_OK.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.baidu.mapapi.model.LatLng;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CheckinCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.List;

/**
 * 提交签到或签退
 */
public class CheckinCommitActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightText;

    TextView timeView;

    TextView addressView;

    /**
     * Saripaar checks this text on submit, so an empty type field, as before the category list has
     * loaded, fails with this message.
     */
    @NotEmpty(message = "签到类型不能为空")
    @Order(1)
    TextView colsView;

    /**
     * showCols empties this field when the chosen type has no children, so such a type fails
     * validation here.
     */
    @NotEmpty(message = "签到类别不能为空")
    @Order(2)
    TextView childView;

    String address;

    LatLng latLng;

    String time;

    String colsKey;

    /**
     * colsList stays null until the server list loads; childCols holds the Children of the type
     * shown in colsView.
     */
    private CheckinCols[] colsList;
    private CheckinCols[] childCols;

    private Validator validator;

    private void initValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getBaseContext());

                    // Only a focusable EditText gets an inline error; every other view's message
                    // is shown as a toast.
                    if (view instanceof EditText && view.isFocusable()) {
                        view.requestFocus();
                        ((EditText) view).setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                // This is the only caller of commitCheckin, so a request is sent only after both
                // category fields have text.
                commitCheckin();
            }
        });
    }

    private void showInfo() {
        // Shows time from index 11 onward, so time must have at least 11 characters or substring
        // throws.
        timeView.setText(time.substring(11));
        addressView.setText(address);
    }

    private void commitCheckin() {
        // 上传
        LogUtil.d("+++++++++++doCommit+++");
        // Validation requires both texts to be non-empty, and showCols and the child picker set
        // text and tag together, so a filled field carries a CheckinCols tag.
        String typeId = ((CheckinCols) colsView.getTag()).ID;
        String childId = ((CheckinCols) childView.getTag()).ID;
        // colsKey goes back as SCols, the picked type and child IDs as V1 and V2, and the point's
        // latitude and longitude as MapX and MapY.
        AppRequest request = new AppRequest.Build(this, "QianDao/Add.ashx")
                .addParam("SCols", colsKey)
                .addParam("V1", typeId)
                .addParam("V2", childId)
                .addParam("MapX", "" + latLng.latitude)
                .addParam("MapY", "" + latLng.longitude)
                .addParam("Address", address)
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        int status = response.Status;
                        // Status 0 returns RESULT_OK to the caller and closes the screen; any
                        // other status shows the server message if there is one and leaves the
                        // screen open for another try.
                        if (status == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else if (!TextUtils.isEmpty(response.Message)) {
                            ToastUtil.show(CheckinCommitActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failed request hides the loading indicator and tells the user the
                        // submission did not go through.
                        hideLoading();
                        ToastUtil.show(CheckinCommitActivity.this, "提交失败，请重试");
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                }).execute();
    }

    private void loadColsList() {
        AppRequest request = new AppRequest.Build(this, "QianDao/ColsList.ashx").create();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // On a zero status the first type is preselected, which also fills the
                        // child field; if the load fails, colsList stays null and the type picker
                        // does nothing.
                        if (response.Status == 0) {
                            colsList = response.resultsToArray(CheckinCols.class);
                            showCols(colsList[0]);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }
                }).execute();
    }

    /**
     * The child category is set to the first child when the chosen type has children. Otherwise
     * childView's text and tag are cleared, while childCols becomes null or empty.
     */
    private void showCols(CheckinCols checkinCols) {
        colsView.setText(checkinCols.toString());
        colsView.setTag(checkinCols);
        // 所选的等级下的子类别
        childCols = checkinCols.Children;

        if (childCols != null && childCols.length > 0) {
            childView.setText(childCols[0].toString());
            childView.setTag(childCols[0]);
        } else {
            childView.setText("");
            childView.setTag(null);
        }

    }

    void onSubmitClick(View view) {
        // Starts validation only; the request is sent from onValidationSucceeded.
        validator.validate();
    }

    void onPickColsClick(View view) {
        if (colsList == null)
            return;
        new ListDialog(this, "请选择", colsList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array the dialog lists, so it maps straight to a
                // CheckinCols entry.
                showCols(colsList[which]);
            }
        }).show();
    }

    void onPickChildClick(View view) {
        // childCols is null before any type is shown, or when the chosen type has no Children
        // array.
        if (childCols == null)
            return;
        new ListDialog(this, "请选择", childCols, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                childView.setText(childCols[which].toString());
                childView.setTag(childCols[which]);
            }
        }).show();
    }

    /**
     * Runs after the views are bound and the extras are injected, so colsKey, time and address are
     * already set.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A colsKey of 1 titles the screen as check-in and 2 as check-out; any other value keeps
        // the layout's title.
        if ("1".equals(colsKey)) {
            titleView.setText("签到");
        } else if ("2".equals(colsKey)) {
            titleView.setText("签退");
        }

        showInfo();

        initValidator();
        
        loadColsList();
    }
}
