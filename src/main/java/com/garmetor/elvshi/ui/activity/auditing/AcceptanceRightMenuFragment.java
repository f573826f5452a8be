/*
 * Provides the side-drawer search form for the acceptance-approval list. The form has a keyword
 * field and three picker fields, and each picker keeps its chosen option as the field's tag while
 * the field's text shows it. setupViews does one-time setup and starts a request that fills
 * caseColumns, which the case-type picker needs before it will open. submitSearch reads the text
 * and the tags, turns each tag into an id string (empty when nothing is picked), closes the drawer
 * of the hosting AuditingListActivity and passes the strings to that activity. contentView is
 * inflated only while it is null and is reused after that.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.fragment.BaseFragment;

public class AcceptanceRightMenuFragment extends BaseFragment {
    /**
     * Search types offered by the picker. A dialog row's position is the array index, and the
     * entry's id is what gets sent. The first entry (id 1) is the default that resetSearchType and
     * clearForm restore.
     */
    private static final YesNo[] searchTypes = new YesNo[]{
            new YesNo(1, "案号搜索"),
            new YesNo(2, "承办律师搜索"),
            new YesNo(3, "委托人/当事人"),
            new YesNo(4, "对方当事人搜索"),
            new YesNo(5, "案由搜索"),
            new YesNo(6, "受理法院搜索")
    };
    /**
     * Options for the assignment picker. Id 1 is sent as "1" and id 0 as "0", and both differ from
     * the "" that is sent when nothing is picked.
     */
    private static final YesNo[] yesNoOptions = new YesNo[]{
            new YesNo(1, "是"),
            new YesNo(0, "否")
    };

    View backView;
    TextView titleView;
    TextView clearView;

    EditText keywordInput;
    EditText searchTypeInput;
    EditText caseTypeInput;
    EditText assignInput;

    /**
     * Case types from the server. This stays null until the request in loadCaseColumns succeeds,
     * and while it is null the case-type picker does not open.
     */
    private CaseCols[] caseColumns;

    /**
     * Host activity, cast in setupViews. Every drawer close and filter call goes through it, so
     * the host must be an AuditingListActivity.
     */
    private AuditingListActivity listActivity;

    // 重置检索方式
    private void resetSearchType() {
        searchTypeInput.setText(searchTypes[0].toString());
        searchTypeInput.setTag(searchTypes[0]);
    }

    /**
     * Posts a form request to Case/CaseCols.ashx. When the response status is 0, it stores the
     * parsed rows in caseColumns; any other status leaves the field unchanged.
     */
    private void loadCaseColumns() {
        final AppRequest request = new AppRequest.Build(listActivity, "Case/CaseCols.ashx").create();
        new HttpFormFuture.Builder(listActivity).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        AppResponse resp = (AppResponse) agnettyResult.getAttach();
                        if (resp.Status == 0) {
                            caseColumns = resp.resultsToArray(CaseCols.class);
                        }
                    }
                }).execute();
    }

    /**
     * Asks the input method manager to hide the soft keyboard for the window that holds v.
     */
    private void hideKeyboard(View v) {
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Restores the empty form. The keyword and both optional pickers lose their text and tag, and
     * the search type falls back to the first entry.
     */
    private void clearForm() {
        keywordInput.setText("");
        searchTypeInput.setText(searchTypes[0].toString());
        searchTypeInput.setTag(searchTypes[0]);
        caseTypeInput.setText("");
        caseTypeInput.setTag(null);
        assignInput.setText("");
        assignInput.setTag(null);
    }

    void setupViews() {
        // The tag is set on the first run. When the same contentView comes back after the view is
        // recreated, the listeners, default search type and request are not set up a second time.
        if (contentView.getTag() != null) {
            return;
        }
        contentView.setTag(new Object());
        listActivity = (AuditingListActivity) getActivity();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                listActivity.drawerLayout.closeDrawers();
            }
        });
        titleView.setText("收案审批检索");

        clearView.setVisibility(View.VISIBLE);
        clearView.setText(R.string.form_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        // Gives the search-type field the tag that submitSearch expects to find before any search
        // runs.
        resetSearchType();
        loadCaseColumns();
    }

    void submitSearch(View v) {
        hideKeyboard(v);
        listActivity.drawerLayout.closeDrawers();
        String title = keywordInput.getText().toString();
        // For example, picking the fourth search type stores the entry with id 4, which gives "4".
        String searchType = "" + ((YesNo) (searchTypeInput.getTag())).id;

        CaseCols caseTypeTag = (CaseCols) caseTypeInput.getTag();
        String caseType = (caseTypeTag == null ? "" : caseTypeTag.ID);

        YesNo assignTag = (YesNo) assignInput.getTag();
        // Picking the option with id 0 yields "0", while an untouched field yields "", so the two
        // cases stay distinct.
        String assign = (assignTag == null ? "" : "" + assignTag.id);

        // Arguments in order: keyword text, search type id, case type ID or "", assignment id or
        // "".
        listActivity.applyMainFilter(title, searchType, caseType, assign);
    }

    void showSearchTypeDialog(View v) {
        new ListDialog(listActivity, "检索方式", searchTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped row, and it matches the array index because
                // the same array was given to the dialog.
                YesNo yesNo = searchTypes[which];
                searchTypeInput.setText(yesNo.toString());
                searchTypeInput.setTag(yesNo);
            }
        }).show();
    }

    void showCaseTypeDialog(View v) {
        // Returns without showing anything while the case types have not arrived or have failed to
        // load.
        if (caseColumns == null)
            return;
        new ListDialog(listActivity, "案件类型", caseColumns, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CaseCols yesNo = caseColumns[which];
                caseTypeInput.setText(yesNo.toString());
                caseTypeInput.setTag(yesNo);
            }
        }).show();
    }

    void showAssignDialog(View v) {
        new ListDialog(listActivity, "是否指派", yesNoOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yesNo = yesNoOptions[which];
                assignInput.setText(yesNo.toString());
                assignInput.setTag(yesNo);
            }
        }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_shouan_right_menu, container, false);
        }
        // A view can have only one parent, so the reused contentView is detached from its old
        // container before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }
}
