/*
 * Builds the lawyer-share screen on top of Office_lawyerPrice: it reads "caseId" from the intent,
 * inflates activity_lawyer_price, and stores the title-bar views and the list in the inherited
 * fields. It then hooks the app's button1 view to goHome and calls navigateToLogin. The notifier
 * is swapped during onCreate so the listener registration lands on this instance, and each
 * setContentView overload fires it. Activity results with request code 1 are passed to
 * handleLawyerResult.
 */
package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Office_lawyerPrice_ extends Office_lawyerPrice implements HasViews, OnViewChangedListener {


    /**
     * Holds the listener registered during onCreate and calls onViewChanged after each
     * setContentView.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route view change notifications to this activity while the base onCreate runs
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content is set after super.onCreate, so navigateToLogin runs only once base creation
        // is done; any later setContentView runs onViewChanged, and therefore navigateToLogin,
        // again.
        setContentView(R.layout.activity_lawyer_price);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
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
        return ((T) (findViewById(id)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the lawyer search, is handled; other codes just reach super.
        switch (requestCode) {
            case 1:
                handleLawyerResult(resultCode, data);

                break;

        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads caseId from the new intent; if the key is missing, the earlier id stays.
        loadIntentExtras();
    }

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("caseId")) {
                this.caseId = ((String) (extras.getString("caseId")));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backView = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = ((TextView) (hasViews.internalFindViewById(R.id.base_id_title)));
        rightButton = ((ImageView) (hasViews.internalFindViewById(R.id.base_right_btn)));
        rightText = ((TextView) (hasViews.internalFindViewById(R.id.base_right_txt)));
        // Uses the framework id android.R.id.list, so the layout must declare its ListView under
        // that id.
        listView = ((ListView) (hasViews.internalFindViewById(android.R.id.list)));
        // This is the app's R.id.button1, unlike the framework android.R.id.button1 used inside
        // the form header.
        View view = hasViews.internalFindViewById(R.id.button1);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goHome(view);
                }

            }
            );
        }
        // Must come after the lookups above, because navigateToLogin uses listView, backView and
        // titleView right away.
        navigateToLogin();
    }

}
