/*
 * Shows a paged, pull-to-refresh list of official items fetched from "Official/SList.ashx" using
 * the current filter fields and page number. initList wires the list once per content view and
 * loads page 1. Refresh, search and an OK result from the audit screen all clear the list and
 * reload page 1, while load-more moves to the next page. loadOfficials gives each request a rising
 * sequence number, so only the newest response changes the list. The adapter draws the shared
 * officials list and opens the audit screen with request code 1.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.other.pojo.Official;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class OfficialListFragment extends BaseFragment
{

    /**
     * Assigned and cleared by OfficialListFragment_.onViewChanged and onDestroyView; initList and
     * the request callbacks use it without a null check.
     */
    XListView listView;

    private AuditingListActivity activity;

    OfficialAdapter adapter;

    /**
     * 1-based page number sent as "Pages"; it goes up on load-more and is rolled back when a later
     * page fails.
     */
    private int page;
    /**
     * Incremented for every request; a callback whose captured seq no longer equals it belongs to
     * a superseded request and is ignored.
     */
    private int requestSeq;
    /**
     * A page returning at least this many items is taken to mean more may follow.
     */
    private int pageSize = 10;
    /**
     * The filter fields are sent with every request and are replaced only by search when it gets
     * exactly five values.
     */
    private String titleFilter = "";
    private String searchType = "";
    private String typeId = "";
    private String statFilter = "";
    private String zzGdFilter = "";

    /**
     * Created in initList, so search and the reload paths that clear it need initList to have run
     * first.
     */
    List<Official> officials;

    void initList() {
        // the content view is reused, so set up the list only once
        if (contentView.getTag() != null) return;
        // The tag marks this view as set up, so later onViewChanged calls on the same reused view
        // return at the check above.
        contentView.setTag(new Object());

        activity = (AuditingListActivity) getActivity();

        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);

        officials = new ArrayList<Official>();

        adapter = new OfficialAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Ignored while the activity shows its loading state, so a pull during a request
                // starts no second one.
                if (activity.isLoading()) return;

                page = 1;
                // Clearing and notifying before the request empties the visible list at once
                // rather than when the response arrives.
                officials.clear();
                adapter.notifyDataSetChanged();
                loadOfficials();
            }

            @Override
            public void onLoadMore() {
                if (activity.isLoading()) return;

                // Example: with page 2 shown, load-more asks for page 3; if that fails,
                // onException sets page back to 2.
                page += 1;
                loadOfficials();
            }
        });

        page = 1;
        loadOfficials();
    }

    void openOfficialAudit(Official item) {
        // Request code 1 is routed by OfficialListFragment_.onActivityResult to onOfficialResult.
        Intent intent = new Intent(activity, OfficialAuditActivity_.class);
        intent.putExtra("officialItem", item);
        startActivityForResult(intent, 1);
    }

    void onOfficialResult(int resultCode, Intent data) {
        // Only RESULT_OK reloads; backing out of the audit screen keeps the current list and page.
        if (resultCode == android.app.Activity.RESULT_OK) {
            page = 1;
            officials.clear();
            adapter.notifyDataSetChanged();
            loadOfficials();
        }
    }

    public void search(String... params) {
        // Any other number of values, including none, keeps the previous filters but still reloads
        // from page 1.
        if (params != null && params.length == 5) {
            titleFilter = params[0];
            searchType = params[1];
            typeId = params[2];
            statFilter = params[3];
            zzGdFilter = params[4];
        }

        officials.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadOfficials();
    }


    void loadOfficials() {
        LogUtil.d("doSearch page:" + page);
        // Captured by the callbacks below and compared against requestSeq when the response
        // arrives.
        final int seq = ++requestSeq;

        AppRequest request = new AppRequest.Build(activity, "Official/SList.ashx")
                .addParam("Title", titleFilter)
                .addParam("SearchType", searchType)
                .addParam("Tid", typeId)
                .addParam("Stat", statFilter)
                .addParam("ZzGd", zzGdFilter)
                .addParam("Pages", page + "")
                .create();

        new HttpFormFuture.Builder(activity)
                .setData(request).setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        activity.showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        activity.hideLoading();
                        // hideLoading still runs for a stale response, which then returns without
                        // touching the list or the page.
                        if (seq != requestSeq) return;
                        // Only a page-1 load ends the pull-to-refresh header and stamps its
                        // refresh time.
                        if (page == 1) {
                            listView.stopRefresh();
                            listView.setRefreshTime(ToastUtil.currentTime());
                        }
                        AppResponse response = (AppResponse) result.getAttach();
                        // Status 0 appends the results, Status 1 only turns off load-more, and any
                        // other status changes nothing.
                        if (response.Status == 0) {
                            List<Official> items = response.resultsToList(Official.class);
                            officials.addAll(items);
                            adapter.notifyDataSetChanged();

                            // Example: 10 items with pageSize 10 keep load-more on; 7 items turn
                            // it off. A last page of exactly 10 leaves it on until the next load
                            // returns 0 items.
                            if (items.size() >= pageSize) {
                                listView.setPullLoadEnable(true);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        } else if (response.Status == 1) {
                            listView.setPullLoadEnable(false);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        activity.hideLoading();
                        if (seq != requestSeq) return;
                        // A failed later page is rolled back so the next load-more asks for the
                        // same page number again.
                        if (page == 1) {
                            listView.stopRefresh();
                        } else {
                            page -= 1;
                        }
                    }
                }).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives a single view cycle: it is inflated once and returned again on
        // later calls.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_auditing_yewu, container, false);
        }
        // A reused view may still be attached to its previous container and must be detached
        // before it is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    class OfficialAdapter extends BaseAdapter  implements View.OnClickListener {

        @Override
        public int getCount() {
            return officials.size();
        }

        @Override
        public Object getItem(int position) {
            return officials.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Official item = (Official) getItem(position);
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_auditing_official, null);
            }
            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
            TextView button1 = (TextView) ViewFinder.find(convertView, R.id.button1);

            text1.setText("函号：" + item.CaseOffIdTxt);
            text2.setText("领用人：" + item.UName);
            text3.setText("收函方：" + item.Title);
            text4.setText("用印事项：" + item.SColsTxt);
            text5.setText("领用日期：" + item.STime);
            text6.setText("审批状态：" + item.StatName);
            // The submit button shows only for Stat 0 items; the item rides in the tag because one
            // listener serves every row.
            button1.setVisibility(item.Stat == 0 ? View.VISIBLE : View.GONE);
            button1.setOnClickListener(this);
            button1.setTag(item);

            return convertView;
        }

        /**
         * Opens the same audit screen with request code 1 as openOfficialAudit, so an OK result
         * reloads the list.
         */
        @Override
        public void onClick(View v) {
            // 提交审批
            Official official = (Official) v.getTag();
            Intent intent = new Intent(activity, OfficialAuditActivity_.class);
            intent.putExtra("officialItem", official);
            startActivityForResult(intent, 1);
        }
    }
}
