/*
 * Drives a filter form for case searches: the user types a keyword and picks four filters, and
 * each picked item is kept as the tag of its EditText. initViews must run after the views are
 * bound. It wires the back and clear buttons, fills the year list, sets the default search type
 * and then fetches the case types from the server in the background. The picker methods open a
 * ListDialog and write the chosen item's text and tag back to the field. search later reads those
 * tags and turns each item id into a string, using an empty string when nothing was picked.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.DrawerHost;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Search form shown in a drawer. initViews casts the activity to DrawerHost and throws
 * ClassCastException under any other host. search() hands the five chosen values to
 * menuHost.search.
 */
public class CaseSearchFragment extends Fragment {

    View backView;

    TextView titleView;

    TextView clearButton;

    EditText keywordInput;

    EditText searchTypeInput;

    EditText caseTypeInput;

    EditText yearInput;

    EditText approvalInput;

    private DrawerHost menuHost;

    private Activity activity;

    /**
     * Ids here are sent as the search type. Index 0 is the default that initDefaults and
     * resetFields put in place, and the array order is the order the dialog shows.
     */
    private static final YesNo[] searchTypes = new YesNo[]{new YesNo(3, "委托人/当事人"), new YesNo(5, "对方当事人搜索"), new YesNo(1, "案号搜索"), new YesNo(6, "案由搜索"), new YesNo(2, "承办律师搜索"), new YesNo(7, "受理法院搜索")};
    private static final YesNo[] approvalStates = new YesNo[]{new YesNo(0, "未审批"), new YesNo(1, "已审批")};
    /**
     * Static, so every instance shares it and each initDefaults call overwrites all ten entries.
     * For a current year Y they hold Y, Y-1, ... down to Y-9.
     */
    private static final YesNo[] years = new YesNo[10];
    /**
     * Stays null until loadCaseCols gets a Status 0 reply, and pickCaseType does nothing while it
     * is null.
     */
    private CaseCols[] caseColsList;

    /**
     * search reads the search type tag's id with no null check, so the default tag set here must
     * be in place before any search.
     */
    private void initDefaults() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);

        for (int i = 0; i < years.length; i++) {
            years[i] = new YesNo(year, year + "年");
            year--;
        }

        searchTypeInput.setText(searchTypes[0].toString());
        searchTypeInput.setTag(searchTypes[0]);
    }

    /**
     * Asynchronous: the result lands in caseColsList only on Status 0. Any other status keeps the
     * previous value, which is null on first load.
     */
    void loadCaseCols() {
        AppRequest request = new AppRequest.Build(activity, "Case/CaseCols.ashx").create();
        new HttpFormFuture.Builder(activity).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                AppResponse appResponse = (AppResponse) result.getAttach();
                if (appResponse.Status == 0) {
                    caseColsList = appResponse.resultsToArray(CaseCols.class);
                }
            }
        }).execute();
    }

    /**
     * Hides the soft keyboard using the window token of the given view, so any view attached to
     * the window will do.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The search type goes back to its default rather than blank, because search needs that tag.
     * Other tags become null, so search sends empty strings for them.
     */
    private void resetFields() {
        keywordInput.setText("");

        searchTypeInput.setText(searchTypes[0].toString());
        searchTypeInput.setTag(searchTypes[0]);

        caseTypeInput.setText("");
        caseTypeInput.setTag(null);

        yearInput.setText("");
        yearInput.setTag(null);

        approvalInput.setText("");
        approvalInput.setTag(null);
    }

    /**
     * activity and menuHost are set first because the click listeners, the pickers and search all
     * use them. Defaults are filled before the case-type request starts.
     */
    void initViews() {
        activity = getActivity();
        menuHost = (DrawerHost) activity;

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(keywordInput);
                menuHost.getDrawerLayout().closeDrawers();
            }
        });
        titleView.setText("案件检索");

        clearButton.setVisibility(View.VISIBLE);
        clearButton.setText(R.string.form_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFields();
            }
        });

        initDefaults();
        loadCaseCols();
    }

    /**
     * The drawer is closed before the values are read. For example, a year tag with id Y gives "Y"
     * and a missing tag gives "". Values are passed in the order keyword, search type, case type,
     * year, approval.
     */
    void search(View button) {
        hideKeyboard(keywordInput);
        menuHost.getDrawerLayout().closeDrawers();

        String keyword = keywordInput.getText().toString();
        String searchType = "" + ((YesNo) searchTypeInput.getTag()).id;
        CaseCols caseCols = (CaseCols) caseTypeInput.getTag();
        String caseType = caseCols == null ? "" : caseCols.ID;
        YesNo yearTag = (YesNo) yearInput.getTag();
        String year = yearTag == null ? "" : "" + yearTag.id;
        YesNo approvalTag = (YesNo) approvalInput.getTag();
        String approval = approvalTag == null ? "" : "" + approvalTag.id;

        menuHost.search(keyword, searchType, caseType, year, approval);
    }

    /**
     * which is used as an index into the same array handed to the dialog.
     */
    void pickSearchType(View field) {
        new ListDialog(activity, "检索方式", searchTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = searchTypes[which];
                searchTypeInput.setText(yn.toString());
                searchTypeInput.setTag(yn);
            }
        }).show();
    }

    void pickCaseType(View field) {
        // Returns silently while the case types have not loaded or their request failed.
        if (caseColsList == null) {
            return;
        }
        new ListDialog(activity, "案件类型", caseColsList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaseCols yn = caseColsList[which];
                caseTypeInput.setText(yn.toString());
                caseTypeInput.setTag(yn);
            }
        }).show();
    }

    void pickYear(View field) {
        new ListDialog(activity, "选择年份", years, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = years[which];
                yearInput.setText(yn.toString());
                yearInput.setTag(yn);
            }
        }).show();
    }

    void pickApproval(View field) {
        new ListDialog(activity, "收案状态", approvalStates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = approvalStates[which];
                approvalInput.setText(yn.toString());
                approvalInput.setTag(yn);
            }
        }).show();
    }
}
