/*
 * Lists work-log entries from Log/List.ashx, filtered by caseId, customId or both, depending on
 * which extras were supplied. navigateToLogin sets up the buttons, list and adapter and starts the
 * first load. loadData appends results to jobLogList, and JobLogAdapter reads that list directly.
 * The adapter also tracks a single expanded row whose description is shown in full; row clicks
 * toggle it through toggleItem. Returning from the add screen with RESULT_OK clears the list and
 * fetches it again through reload.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.joblog.JobLogAddActivity_;

import java.util.ArrayList;
import java.util.List;

public class CaseJobLogActivity extends BaseActivity {
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    ListView listView;
    JobLogAdapter adapter;
    View emptyView;

    // Extra
    String caseId;
    /**
     * Sent as "CustomId" only when it is set; either id may be null and is then left out of the
     * request.
     */
    String customId;
    /**
     * Written by loadData, which appends, and read by the adapter; it is created in
     * navigateToLogin.
     */
    private List<JobLog> jobLogList;

    /**
     * Runs after the views are bound. The adapter must exist before loadData, because its callback
     * calls notifyDataSetChanged on it.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("工作日志");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaseJobLogActivity.this, JobLogAddActivity_.class);
                // Only caseId is passed on. If this screen was opened with customId alone, the
                // extra is null here.
                intent.putExtra("CaseId", caseId);
                startActivityForResult(intent, 1);
            }
        });
        listView.setEmptyView(emptyView);
        jobLogList = new ArrayList<>();
        adapter = new JobLogAdapter();
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Adds only the non-null ids, so when both are null the request carries neither parameter. On
     * Status 0 the decoded entries are appended; other statuses and exceptions leave the list
     * unchanged, and the loading indicator is hidden in both cases.
     */
    private void loadData() {
        AppRequest.Build builder = new AppRequest.Build(CaseJobLogActivity.this, "Log/List.ashx");
        if (caseId != null) {
            builder.addParam("CaseId", caseId);
        }
        if (customId != null) {
            builder.addParam("CustomId", customId);
        }

        AppRequest request = builder.create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<JobLog> list = response.resultsToList(JobLog.class);
                            jobLogList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }

    void onResultRefresh(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            reload();
        }
    }

    /**
     * Clears the list first because loadData appends. The notify in between redraws the list as
     * empty, so emptyView shows while the request runs.
     */
    public void reload(String... params) {
        jobLogList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * The adapter owns the expanded position; this method only forwards the clicked position to
     * it.
     */
    void toggleItem(final int position) {
        adapter.toggleExpanded(position);
    }

    class JobLogAdapter extends BaseAdapter {
        /**
         * Index of the row shown in full, or -1 for none, so at most one row is expanded. It is a
         * position, not an id, and reload does not reset it, so the same index stays expanded
         * after new data arrives.
         */
        private int expandedPosition = -1;

        void toggleExpanded(int position) {
            // Clicking the expanded row collapses it, and clicking another row moves the expansion
            // there. For example, with 2 expanded, a click on 2 gives -1 and a click on 5 gives 5.
            expandedPosition = (expandedPosition == position) ? -1 : position;
            notifyDataSetChanged();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return jobLogList.size();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return jobLogList.get(position);
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Uses the entry's ID field as the row id, unlike the sibling adapters, which return
            // 0.
            return jobLogList.get(position).ID;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.widget.Adapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JobLog item = (JobLog) getItem(position);
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered, so every field below
                // has to be set on each bind.
                convertView = LinearLayout.inflate(CaseJobLogActivity.this,
                        R.layout.item_case_joblog, null);
            }
            ImageView bellImageView = (ImageView) ViewFinder.find(convertView, R.id.bell);
            TextView dateView = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView case_jr_text2View = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView case_jr_text3View = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView case_jr_text4View = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView case_jr_text5View = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView case_jr_text6View = (TextView) ViewFinder.find(convertView, R.id.text6);
            dateView.setText(item.BegTime);
            case_jr_text2View.setText(item.ColsName + " " + item.ColsName2);

            // A case takes priority over a customer. A non-empty CaseId shows the case text;
            // otherwise CustName is shown if present, and the line is hidden when both are empty.
            // Visibility is set in every branch because rows are recycled.
            if (!TextUtils.isEmpty(item.CaseId)) {
                case_jr_text3View.setVisibility(View.VISIBLE);
                case_jr_text3View.setText("案件：" + item.CaseIDTxt);
            } else if (TextUtils.isEmpty(item.CustName)) {
                case_jr_text3View.setVisibility(View.GONE);
            } else {
                case_jr_text3View.setVisibility(View.VISIBLE);
                case_jr_text3View.setText("客户：" + item.CustName);
            }

            case_jr_text4View.setText("工作描述：" + item.Des);
            // Only OpenStat equal to 1 counts as public; any other value shows the not-public
            // text.
            case_jr_text5View.setText((item.OpenStat == 1) ? "公开状态：已公开" : "公开状态：未公开");
            // LongTime is split by integer division into hours and minutes. For example, 135 gives
            // 2 and 15, shown as "2:15". %d does not zero-pad, so 125 shows as "2:5".
            int hours = item.LongTime / 60;
            int minutes = item.LongTime % 60;
            case_jr_text6View.setText(String.format("工作时长：%d:%d", hours, minutes));

            // The line mode is set on every bind, so a recycled view does not keep the expanded
            // state of the row it showed before.
            if (position == expandedPosition) {
                case_jr_text4View.setSingleLine(false);// 全部显示
            } else {
                case_jr_text4View.setSingleLine();// 单行显示
            }
            return convertView;
        }
    }
}
