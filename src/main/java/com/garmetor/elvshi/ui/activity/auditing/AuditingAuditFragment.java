/*
 * Shows a paged, pull-to-refresh list of business audit entries loaded from the server, and opens
 * an audit screen for each one. initList sets up the list once per content view. After that,
 * refresh, load-more, search and refreshOnResult each either reset or advance the shared page
 * counter and then call loadAudits. loadAudits posts the filter fields and the page number, then
 * appends the returned rows to the audits list that the adapter reads. listView must be assigned
 * before initList runs.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.garmetor.elvshi.pojo.Audit;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务审批
 */
public class AuditingAuditFragment extends BaseFragment {
    /**
     * Must be set before initList; every load callback also uses it to stop the refresh header and
     * switch load-more.
     */
    XListView listView;
    AuditAdapter adapter;
    /**
     * Holds every page loaded since the last reset to page 1; the adapter reads it directly, so
     * any change needs notifyDataSetChanged.
     */
    List<Audit> audits;

    /**
     * 1-based page index sent as Pages; load-more increments it before the request, and a failed
     * later page decrements it again.
     */
    private int page;

    /**
     * A page with at least this many rows is taken to have more behind it, so load-more is
     * switched on; fewer rows switch it off.
     */
    private int pageSize = 10;

    /**
     * Filter values sent with every request; they start empty and change only when search gets
     * exactly four arguments.
     */
    private String title = "";
    private String searchType = "";
    private String stat = "";
    private String cols = "";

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
        // The tag marks the view as set up, so a later call on the same view returns early instead
        // of adding a second listener and reloading.
        contentView.setTag(new Object());
        // Throws ClassCastException unless the host is an AuditingListActivity.
        activity = (AuditingListActivity) getActivity();

        listView.setPullRefreshEnable(true);
        // Load-more stays off until a first page comes back full.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        audits = new ArrayList<>();
        adapter = new AuditAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // A pull while loading is ignored, so the list is not cleared under a response
                // that is still on its way.
                if (activity.isLoading()) {
                    return;
                }
                page = 1;
                audits.clear();
                adapter.notifyDataSetChanged();
                loadAudits();
            }

            @Override
            public void onLoadMore() {
                if (activity.isLoading()) {
                    return;
                }
                // Advanced first so loadAudits asks for the next page; onException steps it back
                // if that request fails.
                page++;
                loadAudits();
            }
        });

        page = 1;
        loadAudits();
    }

    /**
     * Receives results from an audit screen started with request code 1; only RESULT_OK reloads
     * from page 1, and data is not read.
     */
    void refreshOnResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            page = 1;
            audits.clear();
            adapter.notifyDataSetChanged();
            loadAudits();
        }
    }

    /**
     * Expects title, search type, status and column value in that order; with null or any other
     * count the previous filters stay and the list just reloads from page 1.
     */
    public void search(String... args) {
        if (args != null && args.length == 4) {
            title = args[0];
            searchType = args[1];
            stat = args[2];
            cols = args[3];
        }
        audits.clear();
        adapter.notifyDataSetChanged();
        page = 1;

        loadAudits();
    }

    void loadAudits() {
        LogUtil.d("doSearch page:" + page);
        // The page goes out as decimal text, so page 3 is sent as "3".
        final AppRequest request = new AppRequest.Build(activity, "case/Auditing/List.ashx")
                .addParam("Title", title)
                .addParam("SearchType", searchType)
                .addParam("Stat", stat)
                .addParam("Cols", cols)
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
                        // Both callbacks hide the indicator shown in onStart, so it is cleared on
                        // success and on failure alike.
                        activity.hideLoading();

                        // Only first-page loads come from a refresh or a reset, so only they stop
                        // the refresh header and stamp its time.
                        if (page == 1) {
                            listView.stopRefresh();
                            listView.setRefreshTime(ToastUtil.currentTime());
                        }
                        AppResponse data = (AppResponse) result.getAttach();
                        // Status 0 appends the rows; status 1 falls through and turns load-more
                        // off; any other status returns, leaving both the list and load-more
                        // unchanged.
                        if (data.Status == 0) {

                            List<Audit> arr = data.resultsToList(Audit.class);
                            audits.addAll(arr);
                            adapter.notifyDataSetChanged();

                            // With pageSize 10, a page of 10 rows turns load-more on and returns;
                            // a page of 7 falls through and turns it off.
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
                            // The failed page was not loaded, so request it again next time.
                            page--;
                            // Load-more is switched back on so the same page can be asked for
                            // again.
                            listView.setPullLoadEnable(true);
                        }
                    }
                })
                .execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so the list, its rows and the
        // initList tag survive.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_auditing_yewu, container, false);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A kept view can still be attached to its old parent, and Android refuses to add a view
        // that already has one.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    /**
     * Each row's button carries its Audit as its tag, and the adapter itself handles every button
     * click.
     */
    class AuditAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return audits.size();
        }

        @Override
        public Object getItem(int position) {
            return audits.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Audit i = (Audit) getItem(position);
            if (convertView == null) {
                // Rows are inflated once and then reused through convertView; every text is set
                // again on each call so a reused row shows its current entry.
                convertView = LinearLayout.inflate(activity, R.layout.item_auditing_yewu, null);

            }
            TextView text1 = ViewFinder.find(convertView, R.id.text1);
            TextView text2 = ViewFinder.find(convertView, R.id.text2);
            TextView text3 = ViewFinder.find(convertView, R.id.text3);
            TextView text4 = ViewFinder.find(convertView, R.id.text4);
            TextView text5 = ViewFinder.find(convertView, R.id.text5);

            TextView button1 = ViewFinder.find(convertView, R.id.button1);

            text1.setText(i.SColsName);
            text2.setText("案号　：" + i.CaseID);
            text3.setText("状态　：" + i.StatName);
            text4.setText("提交人：" + i.FullName);
            text5.setText("提交时间：" + i.Addtime);


            button1.setOnClickListener(this);
            button1.setTag(i);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            Audit i = (Audit) v.getTag();
            Intent intent = null;

            // SCols values 1 to 4 each pick one of four audit screens; any other value leaves
            // intent null and the tap does nothing.
            switch (i.SCols) {
                case 1:
                    intent = new Intent(activity, Yewu1AuditActivity_.class);
                    break;
                case 2:
                    intent = new Intent(activity, Yewu2AuditActivity_.class);
                    break;
                case 3:
                    intent = new Intent(activity, Yewu3AuditActivity_.class);
                    break;
                case 4:
                    intent = new Intent(activity, Yewu4AuditActivity_.class);
                    break;
            }
            if (intent != null) {
                intent.putExtra("auditItem", i);
                // Request code 1 is the code that onActivityResult in the subclass routes to
                // refreshOnResult.
                startActivityForResult(intent, 1);
            }
        }
    }

}
