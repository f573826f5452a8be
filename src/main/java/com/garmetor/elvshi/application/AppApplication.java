package com.garmetor.elvshi.application;

import android.app.Application;
import android.content.Context;

import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.User;
import com.garmetor.elvshi.ui.validation.OptionalPhone;
import com.garmetor.elvshi.ui.validation.Phone;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.PrefsUtil;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

/**
 * The application: sets up crash reporting, the custom validation rules and the screen width, and
 * restores the logged-in user that LoginActivity saved.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReporter.getInstance().init(this);
        Validator.registerAnnotation(Phone.class);
        Validator.registerAnnotation(OptionalPhone.class);
        DensityUtil.screenWidth = getResources().getDisplayMetrics().widthPixels;
        restoreUser();
    }

    /**
     * The stored value is the JSON array of users as the login reply holds it; the first one is
     * the logged-in user, as LoginActivity takes it.
     */
    private void restoreUser() {
        String json = PrefsUtil.getUserData(this);
        if (DateParser.isEmpty(json)) {
            return;
        }
        List<User> users = DateParser.toList(json, User.class);
        if (users != null && !users.isEmpty()) {
            AppGlobal.mUser = users.get(0);
        }
    }
}
