package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.a.c_2;

/**
 * Fills customId from the intent extras and binds the views of CustomCaseActivity.
 */
public final class CustomCaseActivity_ extends CustomCaseActivity implements org.androidannotations.api.a.a_2,
        org.androidannotations.api.a.b_2 {
    private final c_2 injectionHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so customId is set before any layout work. The
        // earlier helper is put back afterwards.
        c_2 previousHelper = c_2.a(injectionHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousHelper);
        // This goes through the overridden setContentView, which binds the views and calls
        // navigateToLogin, starting the load.
        setContentView(R.layout.activity_case_other_list);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        c_2.a((org.androidannotations.api.a.b_2) this);
        readIntentArgs();
    }

    /**
     * Every overload rebinds, so setting content again reruns navigateToLogin and loads the cases
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((org.androidannotations.api.a.a_2) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates customId, but nothing here reloads the list.
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void a(org.androidannotations.api.a.a_2 hasViewFinder) {
        backView = hasViewFinder.c(R.id.base_id_back);
        titleView = ((TextView) hasViewFinder.c(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.c(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.c(R.id.base_right_txt));
        listView = ((ListView) hasViewFinder.c(android.R.id.list));
        emptyView = hasViewFinder.c(R.id.emptyView);
        navigateToLogin();
    }

    @SuppressWarnings({
            "unchecked"
    })
    @Override
    public <T extends View> T c(int id) {
        return (T) findViewById(id);
    }

    private void readIntentArgs() {
        android.content.Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            // Without this extra customId stays null and is still sent as the CustomId parameter.
            if (extras_.containsKey("CustomId")) {
                customId = extras_.getString("CustomId");
            }
        }
    }

}
