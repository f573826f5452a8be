package com.garmetor.elvshi.ui.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Notice;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Reads the "noticeItem" extra, binds NoticeDetailActivity's views, then calls navigateToLogin.
 */
@SuppressWarnings("all")
public final class NoticeDetailActivity_
    extends NoticeDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper_ = new OnViewChangedNotifier();

    private void injectAnnotations_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("noticeItem")) {
                notice = ((Notice) extras_.getSerializable("noticeItem"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews target) {
        backButton = target.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) target.internalFindViewById(R.id.base_id_title));
        rightButton = ((ImageView) target.internalFindViewById(R.id.base_right_btn));
        rightTextView = ((TextView) target.internalFindViewById(R.id.base_right_txt));
        noticeTitle = ((TextView) target.internalFindViewById(R.id.text1));
        noticeTime = ((TextView) target.internalFindViewById(R.id.text2));
        noticeContent = ((TextView) target.internalFindViewById(R.id.text3));
        navigateToLogin();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper_);
        injectAnnotations_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_notice_detail);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper_.notifyViewChanged(this);
    }

}
