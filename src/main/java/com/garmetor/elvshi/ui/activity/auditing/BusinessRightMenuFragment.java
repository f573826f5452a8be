/*
 * Provides the side-drawer search form for the business-approval list. The form has a keyword
 * field and three picker fields, and each picker keeps its chosen YesNo as the field's tag while
 * the text shows it. All options come from fixed arrays, so no request is made. setupViews does
 * one-time setup, guarded by contentView's tag, and selects the first search mode. submitSearch
 * turns the tags into id strings (empty when unset), closes the drawer of the hosting
 * AuditingListActivity and passes the strings to that activity's applyMenuFilter. contentView is
 * inflated once and then reused.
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

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.fragment.BaseFragment;

public class BusinessRightMenuFragment extends BaseFragment {
    /**
     * Search modes. The first entry (id 1) is the default set by resetSearchType and clearForm,
     * and the dialog's which index selects an entry by its array position.
     */
    private static final YesNo[] searchModes = new YesNo[]{
            new YesNo(1, "申请人搜索"),
            new YesNo(2, "案号搜索"),
            new YesNo(3, "委托人搜索")
    };
    /**
     * Approval status ids start at 0, so picking the first status sends "0". That differs from the
     * "" that is sent when the field is untouched.
     */
    private static final YesNo[] approvalStatuses = new YesNo[]{
            new YesNo(0, "待审批"),
            new YesNo(1, "已审批"),
            new YesNo(2, "审批未通过")
    };
    /**
     * Business types with ids 1 to 4, so dialog row 0 maps to id 1.
     */
    private static final YesNo[] businessTypes = new YesNo[]{
            new YesNo(1, "费用减免申请"),
            new YesNo(2, "结案审批"),
            new YesNo(3, "归档保证金申请"),
            new YesNo(4, "退费申请")
    };

    View backView;
    TextView titleView;
    TextView clearView;

    EditText keywordInput;
    EditText searchTypeInput;
    EditText approvalStatusInput;
    EditText businessTypeInput;

    /**
     * Host activity, cast in setupViews. The drawer and filter calls need it, so the host must be
     * an AuditingListActivity.
     */
    private AuditingListActivity listActivity;

    // 重置检索方式
    private void resetSearchType() {
        searchTypeInput.setText(searchModes[0].toString());
        searchTypeInput.setTag(searchModes[0]);
    }

    /**
     * Hides the soft keyboard for the window that holds v. It runs before the drawer closes so the
     * keyboard does not stay over the list.
     */
    private void hideKeyboard(View v) {
        ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Resets the keyword and both optional pickers to no text and no tag, and puts the search mode
     * back to the first entry.
     */
    private void clearForm() {
        keywordInput.setText("");
        searchTypeInput.setText(searchModes[0].toString());
        searchTypeInput.setTag(searchModes[0]);
        approvalStatusInput.setText("");
        approvalStatusInput.setTag(null);
        businessTypeInput.setText("");
        businessTypeInput.setTag(null);
    }

    void setupViews() {
        // The guard tag is set on the first run, so a reused contentView does not get its
        // listeners and default search mode set up a second time.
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
        titleView.setText("业务审批检索");

        clearView.setVisibility(View.VISIBLE);
        clearView.setText(R.string.form_clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });

        // Gives the search-mode field the tag that submitSearch reads and casts.
        resetSearchType();
    }

    void submitSearch(View v) {
        hideKeyboard(v);
        listActivity.drawerLayout.closeDrawers();
        String keyword = keywordInput.getText().toString();

        // For example, picking the third mode stores id 3 and sends "3".
        String searchMode = "" + ((YesNo) (searchTypeInput.getTag())).id;

        YesNo approvalStatusTag = (YesNo) approvalStatusInput.getTag();
        // For example, choosing the first status sends "0", choosing the last sends "2", and
        // leaving the field untouched sends "".
        String approvalStatus = (approvalStatusTag == null ? "" : "" + approvalStatusTag.id);

        YesNo businessTypeTag = (YesNo) businessTypeInput.getTag();
        String businessType = (businessTypeTag == null ? "" : "" + businessTypeTag.id);

        // Arguments in order: keyword, search mode id, approval status id or "", business type id
        // or "".
        listActivity.applyMenuFilter(keyword, searchMode, approvalStatus, businessType);
    }

    void showSearchModeDialog(View v) {
        new ListDialog(listActivity, "检索方式", searchModes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position in the same array that was given to the
                // dialog.
                YesNo yesNo = searchModes[which];
                searchTypeInput.setText(yesNo.toString());
                searchTypeInput.setTag(yesNo);
            }
        }).show();
    }

    void showApprovalStatusDialog(View v) {
        new ListDialog(listActivity, "审批状态", approvalStatuses, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yesNo = approvalStatuses[which];
                approvalStatusInput.setText(yesNo.toString());
                approvalStatusInput.setTag(yesNo);
            }
        }).show();
    }

    void showBusinessTypeDialog(View v) {
        new ListDialog(listActivity, "业务类型", businessTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yesNo = businessTypes[which];
                businessTypeInput.setText(yesNo.toString());
                businessTypeInput.setTag(yesNo);
            }
        }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_yewu_right_menu, container, false);
        }
        // A view can have only one parent, so the reused contentView is removed from its previous
        // container before it is returned; adding it again while attached would throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }
}
