/*
 * Resets a password in two steps: request an SMS code for a phone number, then submit that code
 * with a new password. The get-code button checks only the phone number and posts it to
 * pub/MobileServices.ashx; on a status of 0 it starts a 60-second countdown on the button. The
 * submit button runs the Saripaar validator over the four annotated inputs and, when they pass,
 * posts phone, code and new password to pub/MobileEditPass.ashx. The FindPasswordActivity_
 * subclass binds the views and click handlers and then calls initViews, which must happen before
 * validation because the validator is created there.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyException;
import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.future.local.LocalFuture;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.validation.Phone;
import com.garmetor.elvshi.ui.validation.PhoneValidator;

import java.util.List;

public class FindPasswordActivity extends Activity{
    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView rightText;
    @Order(1)
    @Phone(message="请输入正确的手机号")
    EditText phoneInput;
    /**
     * min and max are both 6, so only a code of exactly six characters passes.
     */
    @Order(2)
    @Length(min=6,max=6,message="请输入6位短信验证码")
    EditText codeInput;
    @Order(3)
    @Password(message="请输入6位以上密码")
    EditText passwordInput;
    @Order(4)
    @ConfirmPassword(message="请输入正确的确认密码")
    EditText confirmPasswordInput;
    TextView submitButton;
    TextView getCodeButton;

    /**
     * Created lazily by the first submission's onStart and reused for later submissions.
     */
    ProgressDialog progressDialog;

    private Validator validator;
    /**
     * IMMEDIATE mode stops at the first failing rule, so the listener gets one error per validate
     * call. A focusable EditText gets focus plus an inline error, and any other view falls back to
     * a toast.
     */
    private void setupValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getBaseContext());
                    // Display error messages
                    if (view instanceof EditText && view.isFocusable()) {
                        ((EditText) view).requestFocus();
                        ((EditText) view).setError(message);
                    } else {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                // Only reached when every rule passes, so submitNewPassword reads the fields
                // without checking them again.
                submitNewPassword();
            }
        });
    }

    void initViews(){
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("找回密码");

        setupValidator();
    }

    void onValidateClick(View view){
        validator.validate();
    }

    void onGetCodeClick(View view){
        requestSmsCode();
    }

    /**
     * Validates the phone alone, not through the Validator, so a code can be requested before the
     * other fields are filled. onStart disables the button to block repeat taps while the request
     * is pending. Status 0 keeps it disabled and starts the countdown; any other status toasts the
     * server message and re-enables it, as does an exception.
     */
    private void requestSmsCode(){
        String phone=phoneInput.getText().toString();
        if(!PhoneValidator.getInstance().isValid(phone)){
            phoneInput.requestFocus();
            phoneInput.setError("请输入正确的手机号");
            return;
        }

        AppRequest appRequest = new AppRequest.Build(this, "pub/MobileServices.ashx")
                                              .addParam("Uid", "0")
                                              .addParam("DBType", "0")
                                              .addParam("Phone", phone)
                                              .create();
        new HttpFormFuture.Builder(this).setData(appRequest)
                                        .setListener(new AgnettyFutureListener() {

                                                         @Override
                                                         public void onComplete(AgnettyResult result) {
                                                             AppResponse appResponse = (AppResponse) result.getAttach();
                                                             if(appResponse.Status == 0) {
                                                                getCodeButton.setEnabled(false);
                                                                startCountdown();
                                                             }else{
                                                                 ToastUtil.show(FindPasswordActivity.this, appResponse.Message);
                                                                 getCodeButton.setEnabled(true);
                                                             }
                                                         }

                                                         @Override
                                                         public void onException(AgnettyResult result) {
                                                            getCodeButton.setEnabled(true);
                                                         }

                                                         @Override
                                                         public void onStart(AgnettyResult result) {
                                                            getCodeButton.setEnabled(false);
                                                         }

                                                     }
                                        ).execute();
    }

    /**
     * The button's tag holds the elapsed count, starting at 0. Each callback with a count below 60
     * shows 60 minus the count and increments it, so 0 shows "60s" and 59 shows "1s" and stores
     * 60. The next callback sees 60, restores the label, re-enables the button and cancels the
     * future, so the run takes 61 callbacks in all.
     */
    private void startCountdown(){
        getCodeButton.setEnabled(false);
        getCodeButton.setTag(0);
        final LocalFuture future = new LocalFuture.Builder(this).setSchedule(0, 1000, 61)
                                                                .create();
        future.setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                // The tag is stored as an Integer and unboxed here; this class only ever sets it
                // to int values.
                int cur = (int) getCodeButton.getTag();
                if(cur >= 60){
                    getCodeButton.setText("获取验证码");
                    getCodeButton.setEnabled(true);
                    future.cancel();
                }else{
                    getCodeButton.setText((60-cur) + "s");
                    getCodeButton.setTag(cur + 1);
                }
            }
        });
        future.execute();
    }

    /**
     * Sends the already validated phone, code and password, but not the confirmation value. The
     * progress dialog is shown in onStart and cancelled in both onComplete and onException.
     */
    private void submitNewPassword(){
        String phone=phoneInput.getText().toString();
        String code=codeInput.getText().toString();
        String newPassword=passwordInput.getText().toString();
        // Keeps the code button disabled during the submission. Both completion and exception turn
        // it back on if it was enabled before.
        final boolean codeButtonWasEnabled = getCodeButton.isEnabled();
        getCodeButton.setEnabled(false);

        AppRequest appRequest = new AppRequest.Build(this, "pub/MobileEditPass.ashx")
                                              .addParam("Phone", phone)
                                              .addParam("Code", code)
                                              .addParam("NewPass", newPassword)
                                              .create();
        new HttpFormFuture.Builder(this).setData(appRequest)
                                        .setListener(new AgnettyFutureListener() {
                                                         @Override
                                                         public void onComplete(AgnettyResult result) {
                                                             progressDialog.cancel();
                                                             if(codeButtonWasEnabled) getCodeButton.setEnabled(true);
                                                             AppResponse appResponse = (AppResponse) result.getAttach();
                                                             // Status 0 closes the screen with a success toast;
                                                             // status 1 shows the server's message, and any other
                                                             // status shows a generic system-error toast.
                                                             if(appResponse.Status == 0) {
                                                                 finish();
                                                                 ToastUtil.show(FindPasswordActivity.this, "密码修改成功");
                                                             }else {
                                                                 if(appResponse.Status == 1){
                                                                     ToastUtil.show(FindPasswordActivity.this, appResponse.Message);
                                                                 }else{
                                                                     ToastUtil.show(FindPasswordActivity.this, "系统错误");
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public void onException(AgnettyResult result) {
                                                             progressDialog.cancel();
                                                             if(codeButtonWasEnabled) getCodeButton.setEnabled(true);
                                                             // An AgnettyException is reported as a network
                                                             // problem; any other exception, or none, gets a
                                                             // generic unknown-error toast.
                                                             Exception exception=result.getException();
                                                             if(exception!=null&&(exception instanceof AgnettyException))
                                                                 ToastUtil.show(FindPasswordActivity.this, "请检查网络");
                                                             else
                                                                 ToastUtil.show(FindPasswordActivity.this, "未知道错误");
                                                         }

                                                         @Override
                                                         public void onStart(AgnettyResult result) {
                                                             // Creates the dialog on the first submission and
                                                             // reshows the same one on later submissions if it
                                                             // was dismissed.
                                                             if(progressDialog==null){
                                                                 progressDialog= ToastUtil.showProgressDialog(FindPasswordActivity.this, R.string.wait_loading);
                                                             }else if(!progressDialog.isShowing())
                                                                 progressDialog.show();
                                                         }

                                                     }
                                        ).execute();
    }
}
