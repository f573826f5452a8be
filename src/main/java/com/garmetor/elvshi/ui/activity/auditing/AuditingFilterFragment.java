/*
 * Drives a search form shown in the host activity's drawer. Each picker field opens a ListDialog
 * and stores the chosen item both as its text and as its view tag. search reads those tags back as
 * id strings and passes five values to AuditingListActivity.applyAuditFilter. initView runs once
 * per content view: it sets the default search type and starts loading the stamp choices from the
 * server, and the stamp picker stays closed until that load succeeds.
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
import com.garmetor.elvshi.pojo.OfficialCols;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.fragment.BaseFragment;

/**
 * 公章审批检索菜单
 */
public class AuditingFilterFragment extends BaseFragment {

    /**
     * Hidden or inert until initView makes it visible and gives it a click handler.
     */
    View rootView;

    TextView titleView;
    TextView clearButton;

    EditText titleInput;

    EditText searchTypeInput;
    /**
     * Three search modes with ids 1 to 3; the first one is the default set by initView and
     * resetForm.
     */
    private final static YesNo[] SEARCH_TYPES = new YesNo[]{
            new YesNo(1, "收函方搜索"),
            new YesNo(2, "案号搜索"),
            new YesNo(3, "领用人搜索")};

    EditText stampInput;
    /**
     * Null until loadStamps gets status 0, then holds the choices the stamp dialog offers.
     */
    private OfficialCols[] stamps;

    EditText auditStatusInput;
    private final static YesNo[] AUDIT_STATUSES = new YesNo[]{
            new YesNo(0, "未审核"),
            new YesNo(1, "已审核")};

    EditText archiveInput;
    /**
     * Listed with id 1 before id 0, so a dialog index is not the same as the id.
     */
    private final static YesNo[] ARCHIVE_STATUSES = new YesNo[]{
            new YesNo(1, "已归档"),
            new YesNo(0, "未归档")};

    private AuditingListActivity activity;

    void initView() {
        // The content view is reused, so set it up only once
        if (contentView.getTag() != null) {
            return;
        }
        // The tag marks the view as set up, so a reused view does not attach its listeners again
        // or reload stamps.
        contentView.setTag(new Object());
        // Throws ClassCastException unless the host is an AuditingListActivity.
        activity = (AuditingListActivity) getActivity();

        rootView.setVisibility(View.VISIBLE);
        // Tapping the form background hides the keyboard and closes the drawer.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                activity.drawerLayout.closeDrawers();
            }
        });

        titleView.setText("公章审批检索");
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setText(R.string.form_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        setDefaultSearchType();

        // Loading starts once per content view; any status other than 0 leaves stamps null.
        loadStamps();
    }

    private void setDefaultSearchType() {
        searchTypeInput.setText(SEARCH_TYPES[0].toString());
        searchTypeInput.setTag(SEARCH_TYPES[0]);
    }


    private void loadStamps() {
        final AppRequest request = new AppRequest.Build(activity, "Official/ColsList.ashx")
                .create();

        new HttpFormFuture.Builder(activity)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse data = (AppResponse) result.getAttach();
                        if (data.Status == 0) {
                            stamps = data.resultsToArray(OfficialCols.class);
                        }
                    }
                })
                .execute();

    }

    void search(View v) {
        hideKeyboard(v);
        activity.drawerLayout.closeDrawers();

        String title = titleInput.getText().toString();

        // Never null, because setDefaultSearchType and resetForm both tag the first mode; with the
        // default this gives "1".
        String searchType = ((YesNo) searchTypeInput.getTag()).id + "";

        OfficialCols stamp = (OfficialCols) stampInput.getTag();
        // Each unset picker has a null tag and is sent as an empty string.
        String stampId = stamp == null ? "" : stamp.Tid;

        YesNo auditStatus = (YesNo) auditStatusInput.getTag();
        String auditStatusId = auditStatus == null ? "" : auditStatus.id + "";

        YesNo archive = (YesNo) archiveInput.getTag();
        String archiveId = archive == null ? "" : archive.id + "";

        // The arguments are, in order, title, search type id, stamp Tid, audit status id and
        // archive id.
        activity.applyAuditFilter(title, searchType, stampId, auditStatusId, archiveId);

    }


    private void hideKeyboard(View v) {
        // The tapped view's window token picks the window whose keyboard is hidden.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private void resetForm() {
        titleInput.setText("");

        // The search type goes back to its default and is never left empty, so search can always
        // read its tag.
        searchTypeInput.setText(SEARCH_TYPES[0].toString());
        searchTypeInput.setTag(SEARCH_TYPES[0]);

        stampInput.setText("");
        // Clearing the tag as well as the text matters because search reads only the tags.
        stampInput.setTag(null);

        auditStatusInput.setText("");
        auditStatusInput.setTag(null);

        archiveInput.setText("");
        archiveInput.setTag(null);
    }

    void showSearchTypeDialog(View v) {
        new ListDialog(activity, "检索方式", SEARCH_TYPES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's index in the same array given to the dialog, so it
                // maps straight to the entry.
                YesNo d = SEARCH_TYPES[which];
                searchTypeInput.setText(d.toString());
                searchTypeInput.setTag(d);
            }
        }).show();

    }

    void showStampDialog(View v) {

        // A tap before the stamps have loaded, or after a load with a non-zero status, does
        // nothing.
        if (stamps == null) {
            return;
        }

        new ListDialog(activity, "用印事项", stamps, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                OfficialCols d = stamps[which];
                stampInput.setText(d.toString());
                stampInput.setTag(d);
            }
        }).show();
    }

    void showAuditStatusDialog(View v) {
        new ListDialog(activity, "审批状态", AUDIT_STATUSES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo d = AUDIT_STATUSES[which];
                auditStatusInput.setText(d.toString());
                auditStatusInput.setTag(d);
            }
        }).show();
    }

    void showArchiveDialog(View v) {
        new ListDialog(activity, "纸质归档", ARCHIVE_STATUSES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes ARCHIVE_STATUSES, so the first row gives id 1 and the second gives id 0.
                YesNo d = ARCHIVE_STATUSES[which];
                archiveInput.setText(d.toString());
                archiveInput.setTag(d);
            }
        }).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across recreations, so the form values and the initView tag survive.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_official_right_menu, container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Android will not add a view that still has a parent, so the kept view is detached first.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }
}
