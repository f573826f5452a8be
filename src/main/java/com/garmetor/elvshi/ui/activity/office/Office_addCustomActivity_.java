/*
 * Sets up the add-custom form on top of Office_addCustomActivity: it reads "customItem" and
 * "customName" from the launching intent, inflates activity_office_add_custom, fills the inherited
 * view fields, attaches click handlers, and then calls initViews. onCreate puts this instance's
 * own notifier in place while injectAnnotations registers the activity as a listener, puts the
 * previous notifier back, and only then sets the layout. Each setContentView overload then fires
 * that notifier, which calls onViewChanged. Extras are read again whenever setIntent replaces the
 * intent.
 */
package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Custom;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Office_addCustomActivity_ extends Office_addCustomActivity implements HasViews, OnViewChangedListener {


    /**
     * Belongs to this instance; it holds the listeners registered while it is the current notifier
     * and is fired after every setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view change notifications to this activity while the base onCreate runs
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        // Must run while this.injector is the current notifier, so that
        // registerOnViewChangedListener(this) attaches to it; the extras are also loaded here, so
        // customItem and customName are already set when super.onCreate runs.
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back means registrations made after this point do not land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so onViewChanged, and through it initViews, runs
        // only once base creation has finished.
        setContentView(R.layout.activity_office_add_custom);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Fires onViewChanged, which looks up every view field again from the new content and
        // reattaches the listeners.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content; the cast to T is unchecked, so a
        // type mismatch only fails where the caller uses the result.
        return ((T) (findViewById(id)));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the extras so customItem and customName follow the new intent; a key missing
        // from the new intent leaves the earlier value in place.
        loadIntentExtras();
    }

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, and then both fields keep
        // their current values.
        if (extras != null) {
            if (extras.containsKey("customItem")) {
                // Throws ClassCastException if the value stored under this key is not a Custom.
                this.customItem = ((Custom) (extras.getSerializable("customItem")));
            }
            if (extras.containsKey("customName")) {
                this.customName = ((String) (extras.getString("customName")));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when its id is missing from the layout; the null checks below then
        // skip attaching a listener to that view.
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) (hasViews.internalFindViewById(R.id.base_id_title)));
        rightButton = ((ImageView) (hasViews.internalFindViewById(R.id.base_right_btn)));
        rightText = ((TextView) (hasViews.internalFindViewById(R.id.base_right_txt)));
        wtr = ((EditText) hasViews.internalFindViewById(R.id.wtr));
        dsr = ((EditText) hasViews.internalFindViewById(R.id.dsr));
        ywlxr = ((EditText) hasViews.internalFindViewById(R.id.ywlxr));
        zw = ((EditText) hasViews.internalFindViewById(R.id.zw));
        zyfzr = ((EditText) hasViews.internalFindViewById(R.id.zyfzr));
        dqyxl = ((EditText) hasViews.internalFindViewById(R.id.dqyxl));
        sjhm = ((EditText) hasViews.internalFindViewById(R.id.sjhm));
        gddh = ((EditText) hasViews.internalFindViewById(R.id.gddh));
        yx = ((EditText) hasViews.internalFindViewById(R.id.yx));
        xxdz = ((EditText) hasViews.internalFindViewById(R.id.xxdz));
        xgzj = ((EditText) hasViews.internalFindViewById(R.id.xgzj));
        khnx = ((EditText) hasViews.internalFindViewById(R.id.khnx));
        khnx_1 = ((EditText) hasViews.internalFindViewById(R.id.khnx_1));
        khnx_2 = ((EditText) hasViews.internalFindViewById(R.id.khnx_2));
        khnx_3 = ((EditText) hasViews.internalFindViewById(R.id.khnx_3));
        khnx_4 = ((EditText) hasViews.internalFindViewById(R.id.khnx_4));
        khnx1label = ((TextView) hasViews.internalFindViewById(R.id.khnx1label));
        khnx2label = ((TextView) hasViews.internalFindViewById(R.id.khnx2label));
        khnx3label = ((TextView) hasViews.internalFindViewById(R.id.khnx3label));
        khnx4label = ((TextView) hasViews.internalFindViewById(R.id.khnx4label));
        khnx1layout = hasViews.internalFindViewById(R.id.khnx1layout);
        khnx2layout = hasViews.internalFindViewById(R.id.khnx2layout);
        khnx3layout = hasViews.internalFindViewById(R.id.khnx3layout);
        khnx4layout = hasViews.internalFindViewById(R.id.khnx4layout);
        sheng = ((EditText) hasViews.internalFindViewById(R.id.sheng));
        shi = ((EditText) hasViews.internalFindViewById(R.id.shi));
        ajbz = ((EditText) hasViews.internalFindViewById(R.id.ajbz));
        // This is the framework id android.R.id.button1, not the app's R.id; clicks on it go to
        // onButton1Click.
        View view = hasViews.internalFindViewById(android.R.id.button1);
        if (khnx != null) {
            khnx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKhnxClick(view);
                }

            }
            );
        }
        if (khnx_1 != null) {
            khnx_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKhnx1Click(view);
                }

            }
            );
        }
        if (khnx_2 != null) {
            khnx_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKhnx2Click(view);
                }

            }
            );
        }
        if (khnx_3 != null) {
            khnx_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKhnx3Click(view);
                }

            }
            );
        }
        if (khnx_4 != null) {
            khnx_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onKhnx4Click(view);
                }

            }
            );
        }
        if (sheng != null) {
            sheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShengClick(view);
                }

            }
            );
        }
        if (shi != null) {
            shi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShiClick(view);
                }

            }
            );
        }
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButton1Click(view);
                }

            }
            );
        }
        // initViews runs only after every field and listener above is set, and it runs again on
        // every later setContentView.
        initViews();
    }

}
