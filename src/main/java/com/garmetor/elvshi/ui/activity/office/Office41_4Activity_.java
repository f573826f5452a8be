package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CaseCols;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Assigns the view fields, intent extras and click handlers that Office41_4Activity declares,
 * using layout activity_office41_4.
 */
public final class Office41_4Activity_ extends Office41_4Activity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    /**
     * Must run while injectHelper is the current notifier, or onViewChanged is never called for
     * this activity.
     */
    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before super.onCreate, so the parent's onCreate already sees
        // selectedCaseCols and caseItem.
        loadIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after every setContentView. An id absent from the layout leaves its field null, and
        // that view gets no click handler.
        rootLayout = hasViews.internalFindViewById(R.id.rootLayout);
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        rightButton = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightText = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        colsName = (TextView) hasViews.internalFindViewById(R.id.cols_name);
        anh1 = (TextView) hasViews.internalFindViewById(R.id.anh_1);
        anh2 = (TextView) hasViews.internalFindViewById(R.id.anh_2);
        anh3 = (TextView) hasViews.internalFindViewById(R.id.anh_3);
        anh4 = (TextView) hasViews.internalFindViewById(R.id.anh_4);
        sarq = (EditText) hasViews.internalFindViewById(R.id.sarq);
        ay = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.ay);
        wtr = (EditText) hasViews.internalFindViewById(R.id.wtr);
        dfdsr = (EditText) hasViews.internalFindViewById(R.id.dfdsr);
        ssbd = (EditText) hasViews.internalFindViewById(R.id.ssbd);
        dlf = (EditText) hasViews.internalFindViewById(R.id.dlf);
        sffs = (EditText) hasViews.internalFindViewById(R.id.sffs);
        zfbz = (EditText) hasViews.internalFindViewById(R.id.zfbz);
        bzje = (EditText) hasViews.internalFindViewById(R.id.bzje);
        sheng = (EditText) hasViews.internalFindViewById(R.id.sheng);
        shi = (EditText) hasViews.internalFindViewById(R.id.shi);
        hetong = (EditText) hasViews.internalFindViewById(R.id.hetong);
        ajbz = (EditText) hasViews.internalFindViewById(R.id.ajbz);
        // button1 is kept local, so only its click handler refers to it.
        View button1 = hasViews.internalFindViewById(android.R.id.button1);
        if (anh1 != null) {
            anh1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onAnh1Click(view);
                }

            });
        }
        if (anh3 != null) {
            anh3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onAnh3Click(view);
                }

            });
        }
        if (sarq != null) {
            sarq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onSarqClick(view);
                }

            });
        }
        if (sffs != null) {
            sffs.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onSffsClick(view);
                }

            });
        }
        if (zfbz != null) {
            zfbz.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onZfbzClick(view);
                }

            });
        }
        if (wtr != null) {
            wtr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onWtrClick(view);
                }

            });
        }
        if (sheng != null) {
            sheng.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onShengClick(view);
                }

            });
        }
        if (shi != null) {
            shi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onShiClick(view);
                }

            });
        }
        if (hetong != null) {
            hetong.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // This handler drops the clicked view; onHetongClick takes no argument.
                    Office41_4Activity_.this.onHetongClick();
                }

            });
        }
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_4Activity_.this.onButton1Click(view);
                }

            });
        }
        // Called last so fields and handlers are all in place. A later setContentView runs it
        // again.
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap scopes registration to this activity. The previous notifier is restored right
        // after super.onCreate, before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers notifyViewChanged, which binds the views.
        setContentView(R.layout.activity_office41_4);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds every field from the new hierarchy.
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent reloads only the two extras. Views are not rebound and afterViews is
        // not rerun.
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type throws ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    /**
     * With no extras bundle, nothing changes. A missing key leaves its field at the previous value
     * rather than null.
     */
    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("selectedCaseCols")) {
                // A value under this key of another type throws ClassCastException here.
                selectedCaseCols = ((CaseCols) extras_.getSerializable("selectedCaseCols"));
            }
            if (extras_.containsKey("caseItem")) {
                caseItem = ((Case) extras_.getSerializable("caseItem"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 1 and 2 only reach super.
        switch (requestCode) {
            case 1:
                onRequest1Result(resultCode, data);
                break;
            case 2:
                onRequest2Result(resultCode, data);
                break;
        }
    }

}
