/*
 * Builds a search panel shown in a drawer of ZhenChaListActivity, with a back button, a title and
 * four text fields. onCreateView keeps one content view across view recreations. initViews runs
 * once the widget fields have been filled in from outside this class, and it wires the back button
 * only on the first pass. onSearchClick hides the keyboard, closes the drawer and hands the four
 * field texts to the activity's applySearchFilter.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.fragment.BaseFragment;

public class ZhenChaRightMenuFragment extends BaseFragment {
    View backButton;

    TextView titleView;

    EditText deptNameEdit;

    EditText caseNoEdit;

    EditText handlerEdit;

    EditText customerNameEdit;

    private ZhenChaListActivity activity;

    /**
     * Asks the input method manager to hide the keyboard attached to the given view's window, so
     * any view in that window works.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    void initViews() {
        // contentView 会被复用，只初始化一次
        if (contentView.getTag() != null) return;
        // Any non-null tag marks the view as set up, so later calls return at once. The
        // back-button listener set below stays on the reused view, so it does not need setting
        // again.
        contentView.setTag(new Object());

        // The cast assumes the host is ZhenChaListActivity. The reference is kept for the click
        // handlers and for onSearchClick.
        activity = (ZhenChaListActivity) getActivity();

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                activity.drawer.closeDrawers();
            }
        });

        titleView.setText("侦查检索");
    }

    void onSearchClick(View view) {
        hideKeyboard(view);
        activity.drawer.closeDrawers();

        // Texts are passed untrimmed and exactly as typed, so the activity decides how to treat
        // blank fields.
        String bmmc = deptNameEdit.getText().toString();
        String ajbh = caseNoEdit.getText().toString();
        String cbr = handlerEdit.getText().toString();
        String khmc = customerNameEdit.getText().toString();

        activity.applySearchFilter(bmmc, ajbh, cbr, khmc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only the first time. Afterwards the same instance, still holding
        // any typed text, is returned again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_zhencha_right_menu, container, false);
        }
        // 复用的视图需先从原父容器中移除
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }
}
