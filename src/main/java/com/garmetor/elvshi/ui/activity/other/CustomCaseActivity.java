/*
 * Shows the cases tied to one customer as a list. navigateToLogin must run after backView,
 * titleView, listView and emptyView are bound and customId is set: it wires the back button,
 * creates the empty cases list and its adapter, then calls loadCases. loadCases posts CustomId to
 * case/List.ashx through HttpFormFuture. On a response with Status 0 it appends the returned Case
 * records to cases and tells the adapter to redraw. The adapter reads cases directly, so the list
 * and the adapter share that one collection.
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
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class CustomCaseActivity extends BaseActivity {

    View backView;

    TextView titleView;

    ImageView rightButton;

    TextView rightTextView;

    ListView listView;

    View emptyView;

    String customId;

    /**
     * Backing list read by CaseAdapter. It stays null until navigateToLogin creates it, so neither
     * loadCases nor the adapter can run before that.
     */
    private List<Case> cases;
    CaseAdapter adapter;

    private void loadCases() {
        AppRequest.Build build = new AppRequest.Build(CustomCaseActivity.this, "case/List.ashx");
        build.addParam("CustomId", customId);

        AppRequest request = build.create();
        new HttpFormFuture.Builder(CustomCaseActivity.this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // Only Status 0 adds rows. Any other status leaves the list as it was, and
                        // the empty view stays visible while the adapter has no rows.
                        if (response.Status == 0) {
                            List<Case> results = response.resultsToList(Case.class);
                            // Rows are appended to whatever cases already holds. navigateToLogin
                            // starts with a fresh list and calls loadCases once.
                            cases.addAll(results);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // On failure only the loading indicator is hidden: no rows are added and
                        // no message is shown.
                        hideLoading();
                    }

                }).execute();
    }

    class CaseAdapter extends BaseAdapter {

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Case item = (Case) getItem(position);
            // Rows are recycled. A layout is inflated only when ListView passes no reusable view,
            // and all six text fields are rewritten below, so a recycled row keeps no values from
            // its previous case.
            if (convertView == null) {
                convertView = LinearLayout.inflate(CustomCaseActivity.this, R.layout.item_custom_case, null);
            }

            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);

            // text1 shows AyMake with no label, while the other five fields get a fixed label
            // prefix before their value.
            text1.setText(item.AyMake);
            text2.setText("案号　：" + item.CaseID);
            text3.setText("委托人：" + item.Title);
            text4.setText("当事人：" + item.LxRen);
            text5.setText("对方当事人：" + item.DfTxt);
            text6.setText("主办律师：" + item.ZBLS);
            return convertView;
        }

    }

    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("相关案件");
        listView.setEmptyView(emptyView);
        // cases and adapter must exist before loadCases runs, because its callback appends to
        // cases and notifies adapter.
        cases = new ArrayList<>();
        adapter = new CaseAdapter();
        listView.setAdapter(adapter);
        loadCases();
    }

}
