package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
 * Assigns the view fields, intent extras and click handlers that Office41_5Activity declares,
 * using layout activity_office41_5.
 */
public final class Office41_5Activity_ extends Office41_5Activity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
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
        fwlx = (TextView) hasViews.internalFindViewById(R.id.fwlx);
        fwsj = (EditText) hasViews.internalFindViewById(R.id.fwsj);
        fwrc = (EditText) hasViews.internalFindViewById(R.id.fwrc);
        dssx = (EditText) hasViews.internalFindViewById(R.id.dssx);
        fwfy = (EditText) hasViews.internalFindViewById(R.id.fwfy);
        wtr = (EditText) hasViews.internalFindViewById(R.id.wtr);
        bzsm = (EditText) hasViews.internalFindViewById(R.id.bzsm);
        View button1 = hasViews.internalFindViewById(android.R.id.button1);
        if (anh1 != null) {
            anh1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_5Activity_.this.onAnh1Click(view);
                }

            });
        }
        if (anh3 != null) {
            anh3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_5Activity_.this.onAnh3Click(view);
                }

            });
        }
        if (fwsj != null) {
            fwsj.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_5Activity_.this.onFwsjClick(view);
                }

            });
        }
        if (wtr != null) {
            wtr.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_5Activity_.this.onWtrClick(view);
                }

            });
        }
        if (button1 != null) {
            button1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Office41_5Activity_.this.onButton1Click(view);
                }

            });
        }
        afterViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_office41_5);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        super.setIntent(newIntent);
        loadIntentExtras();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("selectedCaseCols")) {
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
        if (requestCode == 1) {
            onRequest1Result(resultCode, data);
        }
    }

}
