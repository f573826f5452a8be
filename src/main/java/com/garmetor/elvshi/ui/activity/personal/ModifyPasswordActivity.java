package com.garmetor.elvshi.ui.activity.personal;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ToastUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

/**
 * Changes the signed-in user's password: the old one, the new one and its confirmation, checked
 * as FindPasswordActivity checks them, then sent to User/EditPass.ashx. ModifyPasswordActivity_
 * binds the views and the confirm button before initViews runs.
 */
public class ModifyPasswordActivity extends BaseActivity {

    private static final String API_EDIT_PASSWORD = "User/EditPass.ashx";

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    @Order(1)
    @NotEmpty(message = "请输入原密码")
    EditText oldPasswordEdit;
    @Order(2)
    @Password(message = "请输入6位以上密码")
    EditText newPasswordEdit;
    @Order(3)
    @ConfirmPassword(message = "请输入正确的确认密码")
    EditText confirmPasswordEdit;

    private Validator validator;

    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("修改密码");

        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                showValidationErrors(errors);
            }

            @Override
            public void onValidationSucceeded() {
                submitPassword();
            }
        });
    }

    void onConfirmClick(View view) {
        validator.validate();
    }

    /**
     * Status 0 closes the screen; any other status shows the server's Message (a wrong old
     * password among them).
     */
    private void submitPassword() {
        AppRequest request = new AppRequest.Build(this, API_EDIT_PASSWORD)
                .addParam("OldPass", oldPasswordEdit.getText().toString())
                .addParam("NewPass", newPasswordEdit.getText().toString())
                .create();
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
                    ToastUtil.show(ModifyPasswordActivity.this, "密码修改成功");
                    finish();
                } else {
                    ToastUtil.show(ModifyPasswordActivity.this, response.Message);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                ToastUtil.show(ModifyPasswordActivity.this, R.string.submit_fail);
            }
        }).execute();
    }
}
