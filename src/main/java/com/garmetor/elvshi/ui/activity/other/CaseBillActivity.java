/*
 * Shows the invoicing records for one case as a list. The caseId field must be set before
 * initViews runs, because initViews creates the backing list and adapter and immediately posts a
 * form request with that id. The request's callbacks show and hide a loading indicator. On a zero
 * Status they append the decoded Bill rows and refresh the adapter. BillAdapter reads the same
 * bills field, so the list and adapter must both exist before any row is drawn.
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
import com.garmetor.elvshi.ui.activity.other.pojo.Bill;

import java.util.ArrayList;
import java.util.List;

public class CaseBillActivity extends BaseActivity {
    View backView;
    TextView titleView;

    ImageView rightButton;
    TextView rightTextView;

    ListView listView;

    BillAdapter adapter;
    /**
     * Backing list for BillAdapter, created in initViews and afterwards only appended to by
     * loadBills.
     */
    private List<Bill> bills;
    View emptyView;

    String caseId;

    /**
     * Expects the view fields to be bound already, since it dereferences backView, titleView and
     * listView without checks.
     */
    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseBillActivity.this.finish();
            }
        });
        titleView.setText("开票记录");

        // The empty view shows while bills is empty, which includes the time the request is still
        // running and the case where it fails.
        listView.setEmptyView(emptyView);

        bills = new ArrayList<Bill>();
        adapter = new BillAdapter();
        listView.setAdapter(adapter);

        loadBills();
    }

    /**
     * Results are appended, not replaced, so each call adds rows to whatever bills already holds.
     */
    private void loadBills() {
        AppRequest request = new AppRequest.Build(this, "Finance/Bill/List.ashx")
                .addParam("CaseId", caseId)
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
                        // Any non-zero Status leaves the list untouched and shows no message; only
                        // Status 0 parses the results.
                        if (response.Status == 0) {
                            List<Bill> tmps = response.resultsToList(Bill.class);
                            bills.addAll(tmps);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }

    class BillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bills.size();
        }

        @Override
        public Object getItem(int position) {
            return bills.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list has no stable ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bill bill = (Bill) getItem(position);
            // A recycled row is reused as is, and every text field is reset below, so nothing from
            // the previous bill survives.
            if (convertView == null)
                convertView = LinearLayout.inflate(CaseBillActivity.this, R.layout.item_case_bill, null);


            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);

            text1.setText("发票类型：" + bill.BillColsName);
            text2.setText("发票抬头：" + bill.BTitle);
            text3.setText("发票金额：" + bill.Price);

            text4.setText("申请日期：" + bill.Addtime);
            text5.setText("开票状态：" + bill.StatName);

            return convertView;
        }
    }
}
