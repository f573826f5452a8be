/*
 * Shows a read-only list of CaseLessen records for one case, loaded from
 * Case/Other/CaseLessen.ashx with caseId. There is no add action and no result handling, so the
 * list is fetched once, when the screen is set up. Row clicks expand or collapse the reason text
 * of a single row through toggleItem and CaseLessenAdapter, which reads lessenList directly.
 */
package com.garmetor.elvshi.ui.activity.other;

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
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.other.pojo.CaseLessen;

import java.util.ArrayList;
import java.util.List;

public class CaseLessenActivity extends BaseActivity {
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    ListView listView;
    CaseLessenAdapter adapter;

    View emptyView;

    // Extra
    String caseId;

    /**
     * Created in navigateToLogin just before the only load, filled by loadData and read by the
     * adapter.
     */
    private List<CaseLessen> lessenList;

    /**
     * Sets up the back button, the title and the list, then loads. The right button is never
     * configured here, so it keeps whatever state the layout gives it.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("费用减免");
        listView.setEmptyView(emptyView);
        lessenList = new ArrayList<>();
        adapter = new CaseLessenAdapter();
        listView.setAdapter(adapter);
        // The adapter is attached before loading, because the response callback calls
        // notifyDataSetChanged on it.
        loadData();
    }

    /**
     * Sends caseId as "CaseId". On Status 0 the records are appended to the freshly created list;
     * any other status leaves it empty, and emptyView shows. The loading indicator is hidden on
     * both completion and exception.
     */
    private void loadData() {
        AppRequest request = new AppRequest.Build(CaseLessenActivity.this, "Case/Other/CaseLessen.ashx")
                .addParam("CaseId", caseId)
                .create();
        new HttpFormFuture.Builder(CaseLessenActivity.this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<CaseLessen> list = response.resultsToList(CaseLessen.class);
                            lessenList.addAll(list);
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

    /**
     * Forwards the clicked position to the adapter, which keeps the expanded state.
     */
    void toggleItem(final int position) {
        adapter.toggleExpanded(position);
    }

    class CaseLessenAdapter extends BaseAdapter {
        /**
         * Position of the fully shown row, or -1 when every row is collapsed.
         */
        private int expandedPosition = -1;

        void toggleExpanded(int position) {
            // For example, with 3 expanded, a click on 3 collapses it to -1 and a click on 0 moves
            // the expansion to 0; the list is then redrawn.
            expandedPosition = (expandedPosition == position) ? -1 : position;
            notifyDataSetChanged();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return lessenList.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return lessenList.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and clicks are handled by position.
            return 0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CaseLessen item = (CaseLessen) getItem(position);
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; every text is rewritten
                // below.
                convertView = LinearLayout.inflate(CaseLessenActivity.this, R.layout.item_case_lessen, null);
            }
            TextView text1View = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2View = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3View = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4View = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5View = (TextView) ViewFinder.find(convertView, R.id.text5);
            // Each field is shown after its fixed label exactly as received, with no formatting of
            // the date or the amount.
            text1View.setText("申请日期：" + item.Addtime);
            text2View.setText("减免金额：" + item.Price);
            text3View.setText("申请人：" + item.SUsers);
            text4View.setText("减免事由：" + item.Des);
            text5View.setText("审批状态：" + item.StatName);
            // The line mode is reset on each bind so a recycled row does not carry over another
            // row's expansion.
            if (position == expandedPosition) {
                text4View.setSingleLine(false);// 全部显示
            } else {
                text4View.setSingleLine();// 单行显示
            }
            return convertView;
        }

    }

}
