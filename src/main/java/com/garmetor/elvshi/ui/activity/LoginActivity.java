/*
 * Phone-and-password login screen. initialize sets up a Saripaar validator and restores a
 * remembered username. The submit button or the keyboard action runs the validator, and the login
 * form is posted only after validation succeeds. The server reply decides the outcome: status 0
 * stores the user, posts a LoginEvent on the EventBus and opens the home screen, while any other
 * status shows the server's message. The view fields must be bound before initialize runs, because
 * both setup steps use them.
 */
package com.garmetor.elvshi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.PrefsUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.User;
import com.garmetor.elvshi.pojo.event.LoginEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.personal.FindPasswordActivity_;
import com.garmetor.elvshi.ui.validation.Phone;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends Activity {

    @Order(1)
    @Phone(message = "手机号格式错误")
    EditText inputPhone;

    @Order(2)
    @Password(message = "密码格式错误")
    EditText inputPassword;

    CheckBox remember;

    private Validator validator;

    private ProgressDialog progressDialog;


    /**
     * The checkbox always mirrors the stored flag, but the phone field is pre-filled only when
     * that flag is true, so a login with the box unchecked leaves the field empty next time.
     */
    private void loadRememberedLogin() {
        boolean rem = PrefsUtil.isRemembered(this);
        remember.setChecked(rem);
        if (rem) {
            String username = PrefsUtil.getSavedUsername(this);
            inputPhone.setText(username);
            inputPhone.requestFocus();
        }
    }

    private void setupValidator() {
        validator = new Validator(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // Each failing EditText that can take focus gets focus and an inline error, and
                // any other failing view falls back to a toast; with several errors, focus ends on
                // the last one handled.
                for (ValidationError error : errors) {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getBaseContext());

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
                // Reached only after every annotated field has passed, so submitLogin never sends
                // an unchecked phone or password.
                submitLogin();
            }
        });
    }

    private void submitLogin() {
        String username = inputPhone.getText().toString();
        String password = inputPassword.getText().toString();
        boolean remb = remember.isChecked();

        // The username is saved whether or not remember is checked; loadRememberedLogin reads it
        // back only when the saved remember state is true.
        PrefsUtil.saveUsername(this, username);
        PrefsUtil.saveRememberState(this, remb);

        // Form fields posted to Login.ashx; Model and IsKey are always sent as the fixed strings
        // "1" and "0".
        AppRequest request = (new AppRequest.Build(this, "Login.ashx"))
                .addParam("LoginUname", username)
                .addParam("LoginUpwd", password)
                .addParam("Model", "1")
                .addParam("IsKey", "0")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        // Cancels the dialog created in onStart, so onStart has to run before
                        // either completion callback.
                        progressDialog.cancel();
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // Status 0 is the only success case: the first entry of Results becomes
                        // the global current user, and the raw Results are also stored in
                        // preferences.
                        if (response.Status == 0) {
                            List<User> userList = response.resultsToList(User.class);
                            PrefsUtil.saveUserData(LoginActivity.this, response.Results);
                            AppGlobal.mUser = userList.get(0);

                            EventBus.getDefault().post(new LoginEvent());

                            LogUtil.d("login success----------");

                            Intent intent = new Intent(LoginActivity.this, HomeActivity_.class);
                            intent.putExtra("home_tab", 2);
                            startActivity(intent);
                            // Finishing removes the login screen, so Back from the home screen
                            // does not return here.
                            finish();
                        } else {
                            String message = response.Message;
                            // A null or empty server message shows nothing, so a rejected login
                            // can end without any visible feedback.
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(LoginActivity.this, message);
                            }
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        progressDialog.cancel();
                        ToastUtil.show(LoginActivity.this, "网络异常");
                    }

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        progressDialog = ToastUtil.showProgressDialog(LoginActivity.this, R.string.wait_loading);
                    }
                }).execute();
    }

    void initialize() {
        setupValidator();
        loadRememberedLogin();
    }

    void validateForm() {
        validator.validate();
    }

    /**
     * Fires on the keyboard's Done action or on a hardware Enter key, which arrives with actionId
     * 0 and a KeyEvent; checking ACTION_UP stops one key press from validating twice (once on
     * down, once on up).
     */
    void onPasswordEditorAction(EditText v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (actionId == 0 && event != null && event.getAction() == KeyEvent.ACTION_UP)) {
            validator.validate();
        }
    }

    void onForgetClick(View view) {
        Intent intent = new Intent(this, FindPasswordActivity_.class);
        startActivity(intent);
    }
}
