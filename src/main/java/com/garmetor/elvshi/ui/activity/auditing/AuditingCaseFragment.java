/*
 * Shows a paged, pull-to-refresh list of cases awaiting approval and opens the case detail screen
 * in audit mode for each one. initList sets up the list once per content view. Refresh, load-more,
 * search and refreshOnResult then reset or advance the shared page counter and call loadCases,
 * which posts the filters and page and appends the returned rows to cases. Rows flag a conflict of
 * interest in red. listView must be assigned before initList runs.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 案件审批列表
 */
public class AuditingCaseFragment extends BaseFragment {

    /**
     * Must be set before initList; the load callbacks use it to stop the refresh header and to
     * switch load-more.
     */
    XListView listView;
    CaseAdapter adapter;
    /**
     * Holds every page loaded since the last reset to page 1; the adapter reads it directly.
     */
    List<Case> cases;

    /**
     * 1-based page index sent as Pages; load-more raises it before the request, and a failed later
     * page lowers it again.
     */
    private int page;

    /**
     * A page with at least this many rows enables load-more; a shorter page disables it.
     */
    private int pageSize = 10;

    /**
     * Filters sent with every request; they start empty and change only when search receives
     * exactly four arguments.
     */
    private String title = "";
    private String searchType = "";
    private String cols = "";
    private String isFrom = "";

    /**
     * Host activity, cast in initList; refresh and load-more ask it whether a request is showing
     * as loading.
     */
    private AuditingListActivity activity;

    void initList() {
        // The content view is reused, so set it up only once
        if (contentView.getTag() != null) {
            return;
        }
        // The tag marks this view as set up, so a later call on the same view returns before a
        // second listener is added or a reload starts.
        contentView.setTag(new Object());
        // Throws ClassCastException unless the host is an AuditingListActivity.
        activity = (AuditingListActivity) getActivity();

        listView.setPullRefreshEnable(true);
        // Load-more stays off until a first page comes back full.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        cases = new ArrayList<>();
        adapter = new CaseAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull during loading is ignored, so the list is not cleared while a response is
                // still pending.
                if (activity.isLoading()) {
                    return;
                }
                page = 1;
                cases.clear();
                adapter.notifyDataSetChanged();
                loadCases();
            }

            @Override
            public void onLoadMore() {
                if (activity.isLoading()) {
                    return;
                }
                // Advanced before the request so loadCases fetches the next page; onException
                // steps it back on failure.
                page++;
                loadCases();
            }
        });


        page = 1;
        loadCases();
    }

    /**
     * Receives the result of the detail screen started with request code 1; only RESULT_OK reloads
     * from page 1, and data is unused.
     */
    void refreshOnResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            page = 1;
            cases.clear();
            adapter.notifyDataSetChanged();
            loadCases();
        }
    }

    /**
     * Expects title, search type, column value and IsFrom in that order; with null or any other
     * count the old filters stay and the list reloads from page 1.
     */
    public void search(String... args) {
        if (args != null && args.length == 4) {
            title = args[0];
            searchType = args[1];
            cols = args[2];
            isFrom = args[3];
        }
        cases.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadCases();
    }

    void loadCases() {
        LogUtil.d("doSearch page:" + page);
        // The page is sent as text, so page 2 becomes "2".
        final AppRequest request = new AppRequest.Build(activity, "case/Auditing/CaseList.ashx")
                .addParam("Title", title)
                .addParam("SearchType", searchType)
                .addParam("Cols", cols)
                .addParam("IsFrom", isFrom)
                .addParam("Pages", page + "")
                .create();

        new HttpFormFuture.Builder(activity)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        activity.showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        // Hidden in both outcomes, so the indicator from onStart never stays up.
                        activity.hideLoading();

                        // Only first-page loads come from a refresh or a reset, so only they stop
                        // the header and stamp its time.
                        if (page == 1) {
                            listView.stopRefresh();
                            listView.setRefreshTime(ToastUtil.currentTime());
                        }
                        AppResponse data = (AppResponse) result.getAttach();
                        // Status 0 appends rows; status 1 falls through and disables load-more;
                        // any other status returns with the list and load-more untouched.
                        if (data.Status == 0) {

                            List<Case> arr = data.resultsToList(Case.class);
                            cases.addAll(arr);
                            adapter.notifyDataSetChanged();

                            // With pageSize 10, ten rows enable load-more and return; four rows
                            // fall through and disable it.
                            if (arr.size() >= pageSize) {
                                listView.setPullLoadEnable(true);
                                return;
                            }
                        } else if (data.Status != 1) {
                            return;
                        }

                        listView.setPullLoadEnable(false);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        activity.hideLoading();
                        if (page == 1) {
                            listView.stopRefresh();
                        } else {
                            // Undoes the increment so the next load-more asks for the failed page
                            // again; load-more keeps its current state.
                            page--;
                        }
                    }
                })
                .execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across recreations, so the loaded rows and the initList tag survive.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_auditing_shouan, container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Detaching first is needed because Android will not add a view that already has a parent.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    /**
     * Each row's button holds its Case as the tag, and the adapter handles every button click.
     */
    class CaseAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return cases.size();
        }

        @Override
        public Object getItem(int position) {
            return cases.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Case i = (Case) getItem(position);
            if (convertView == null) {
                // Rows are inflated once and then reused; every field is set again on each call so
                // a reused row never shows an older case.
                convertView = LinearLayout.inflate(activity, R.layout.item_auditing_shouan, null);

            }
            TextView text1 = ViewFinder.find(convertView, R.id.text1);
            TextView text2 = ViewFinder.find(convertView, R.id.text2);
            TextView text3 = ViewFinder.find(convertView, R.id.text3);
            TextView text4 = ViewFinder.find(convertView, R.id.text4);
            TextView text5 = ViewFinder.find(convertView, R.id.text5);
            TextView text6 = ViewFinder.find(convertView, R.id.text6);
            TextView text7 = ViewFinder.find(convertView, R.id.text7);

            TextView button1 = ViewFinder.find(convertView, R.id.button1);

            text1.setText(i.AyMake);
            text2.setText("案号　：" + i.CaseID);
            text3.setText("委托人：" + i.Title);
            text4.setText("当事人：" + i.LxRen);
            text5.setText("对方当事人：" + i.DfTxt);
            text6.setText("主办律师：" + i.ZBLS);
            // When Lyct is 1, the conflict text is wrapped in a red font tag and rendered through
            // Html.fromHtml; any other value shows the same label and text uncoloured.
            text7.setText(Html.fromHtml(i.Lyct == 1 ? "利益冲突：<font color='#e60012'>" + i.LyctText + "</font>" : "利益冲突：" + i.LyctText));

            button1.setOnClickListener(this);
            button1.setTag(i);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Case i = (Case) v.getTag();
            // Every case opens the same detail screen; the audit extra set to true is what
            // separates this use from other callers.
            Intent intent = new Intent(activity, CaseDetailActivity_.class);
            intent.putExtra("caseItem", i);
            intent.putExtra("audit", true);
            // Request code 1 is the code the subclass's onActivityResult sends to refreshOnResult.
            startActivityForResult(intent, 1);


        }
    }

}
