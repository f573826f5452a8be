/*
 * Binds the password-reset views and clicks onto the FindPasswordActivity fields and handlers
 * through an AndroidAnnotations OnViewChangedNotifier. onCreate installs its own notifier during
 * super.onCreate so that injectDependencies registers this instance. It then restores the previous
 * notifier and sets activity_find_password. Each setContentView overload notifies the listener,
 * which runs onViewChanged. That method maps text1 to text4 onto phone, code, password and
 * confirmation, button1 onto submit and button2 onto get-code, then calls initViews.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindPasswordActivity_ extends FindPasswordActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = hasViews.internalFindViewById(R.id.base_id_back);
        titleText = (TextView)hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView)hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView)hasViews.internalFindViewById(R.id.base_right_txt);
        phoneInput = (EditText)hasViews.internalFindViewById(R.id.text1);
        codeInput = (EditText)hasViews.internalFindViewById(R.id.text2);
        passwordInput = (EditText)hasViews.internalFindViewById(R.id.text3);
        confirmPasswordInput = (EditText)hasViews.internalFindViewById(R.id.text4);
        submitButton = (TextView)hasViews.internalFindViewById(R.id.button1);
        getCodeButton = (TextView)hasViews.internalFindViewById(R.id.button2);
        // Listeners are attached only when the layout contains the button, so a missing view
        // leaves that action unwired instead of throwing.
        if(submitButton != null)
            submitButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    FindPasswordActivity_.this.onValidateClick(view);
                }

            });
        if(getCodeButton != null)
            getCodeButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view) {
                    FindPasswordActivity_.this.onGetCodeClick(view);
                }

            });

        // Must run after binding, because initViews touches backButton and titleText and builds
        // the validator that reads the annotated inputs.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is restored right after super.onCreate, so this instance's
        // registration lands only in annotationHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_find_password);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }
}
