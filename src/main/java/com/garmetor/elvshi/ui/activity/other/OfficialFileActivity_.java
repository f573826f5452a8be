package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;

import org.androidannotations.api.a.c_2;

/**
 * Fills item from the officialItem extra and binds the views of OfficialFileActivity.
 */
public final class OfficialFileActivity_ extends OfficialFileActivity implements org.androidannotations.api.a.a_2,
        org.androidannotations.api.a.b_2 {
    private final c_2 injectionHelper = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousHelper = c_2.a(injectionHelper);
        // item is read before super.onCreate and before the layout is set, so the null check in
        // navigateToLogin sees the intent's value.
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousHelper);
        // This goes through the overridden setContentView, which binds the views and then runs
        // navigateToLogin and loadFile.
        setContentView(R.layout.activity_official_file);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        c_2.a((org.androidannotations.api.a.b_2) this);
        readIntentArgs();
    }

    /**
     * Every overload rebinds and reruns navigateToLogin, adding another viewer to contentLayout.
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
        // A new intent replaces item, but nothing here reloads the content.
        readIntentArgs();
    }

    // Binds the views once the content view is set, then initialises the screen
    @Override
    public void a(org.androidannotations.api.a.a_2 hasViewFinder) {
        backView = hasViewFinder.c(R.id.base_id_back);
        titleView = ((TextView) hasViewFinder.c(R.id.base_id_title));
        rightButton = ((ImageView) hasViewFinder.c(R.id.base_right_btn));
        rightTextView = ((TextView) hasViewFinder.c(R.id.base_right_txt));
        contentLayout = ((FrameLayout) hasViewFinder.c(R.id.contentLayout));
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
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("officialItem")) {
                // The cast throws ClassCastException if this key holds a Serializable of another
                // type.
                item = ((Official) extras_.getSerializable("officialItem"));
            }
        }
    }

}
