/*
 * Lists court hearing records for one case and lets the user add one or open one. initViews wires
 * the back and add buttons, creates the notices list and adapter, and starts loadNotices.
 * loadNotices posts caseId and, on Status 0, appends the decoded CourtNotice rows. The add screen
 * and the detail screen are both started with request code 1; when either returns RESULT_OK,
 * handleResult empties the list and loads it again from the server. NoticeAdapter renders from the
 * same notices field, so clearing it and notifying the adapter blanks the screen until the reload
 * finishes.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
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
import com.garmetor.elvshi.pojo.CourtNotice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeAddActivity_;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeDetailActivity_;

import java.util.ArrayList;
import java.util.List;

public class CaseCourtActivity extends BaseActivity {
    View backView;
    TextView titleView;

    ImageView rightButton;
    TextView rightTextView;

    ListView listView;

    NoticeAdapter adapter;
    /**
     * Shared by loadNotices, handleResult and NoticeAdapter, and created in initViews.
     */
    List<CourtNotice> notices;

    String caseId;
    View emptyView;

    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseCourtActivity.this.finish();
            }
        });
        titleView.setText("法院开庭");

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        // The add screen receives the case id under the same CaseId key this activity reads its
        // own id from.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CaseCourtActivity.this, CourtNoticeAddActivity_.class);
                intent.putExtra("CaseId", caseId);
                // Request code 1 is the value the result handling routes to handleResult.
                startActivityForResult(intent, 1);
            }
        });

        listView.setEmptyView(emptyView);

        notices = new ArrayList<CourtNotice>();
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);

        loadNotices();
    }


    private void loadNotices() {
        // The server receives the case id under the CaseAllID key here, not the CaseId key used
        // for the add screen.
        AppRequest request = new AppRequest.Build(this, "Case/Court/List.ashx")
                .addParam("CaseAllID", caseId)
                .create();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        // A non-zero Status leaves the current rows as they are and shows nothing
                        // to the user.
                        if (response.Status == 0) {
                            // The local name shadows the field, hence the qualified
                            // CaseCourtActivity.this.notices on the next line.
                            List<CourtNotice> notices = response.resultsToList(CourtNotice.class);
                            CaseCourtActivity.this.notices.addAll(notices);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * Only RESULT_OK matters and data is not read. Clearing before reloading is needed because
     * loadNotices appends; without it every returned row would appear twice.
     */
    void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            notices.clear();
            adapter.notifyDataSetChanged();

            loadNotices();
        }
    }

    /**
     * The whole notice object travels in the intent, so CourtNotice must be Parcelable or
     * Serializable for this putExtra call. Request code 1 means a RESULT_OK return from the detail
     * screen also reloads the list.
     */
    void openNoticeDetail(CourtNotice noticeItem) {
        Intent intent = new Intent(this, CourtNoticeDetailActivity_.class);
        intent.putExtra("noticeItem", noticeItem);
        startActivityForResult(intent, 1);
    }

    class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourtNotice notice = (CourtNotice) getItem(position);
            // A reused row keeps its layout, and all nine text fields are overwritten below.
            if (convertView == null)
                convertView = LinearLayout.inflate(CaseCourtActivity.this, R.layout.item_case_court, null);


            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
            TextView text7 = (TextView) ViewFinder.find(convertView, R.id.text7);
            TextView text8 = (TextView) ViewFinder.find(convertView, R.id.text8);
            TextView text9 = (TextView) ViewFinder.find(convertView, R.id.text9);

            // Title and case number are shown without labels. The remaining fields carry labels,
            // and text9's label is padded with full-width spaces to match the four-character
            // labels above it.
            text1.setText(notice.Title);
            text2.setText(notice.CaseIdTxt);

            text3.setText("委 托 人：" + notice.WtrTxt);
            text4.setText("受理法院：" + notice.FaYuan);
            text5.setText("立案时间：" + notice.LiAnDate);
            text6.setText("开庭时间：" + notice.KaiTingDate);
            text7.setText("上诉时间：" + notice.ShangSuDate);
            text8.setText("宣判时间：" + notice.XuanPanDate);
            text9.setText("备　　注：" + notice.Des);

            return convertView;
        }
    }
}
