/*
 * Shows the receipt and payment records for one case, and offers an add button to users whose role
 * passes checkRole(36). initViews sets up the buttons, list and adapter and calls loadFinances,
 * which posts caseId and, on Status 0, appends the decoded Finance rows. The add screen is started
 * with request code 1, and a RESULT_OK return makes handleResult clear the rows and fetch them
 * again. FinanceAdapter draws each row from the finances field and picks an income or expense
 * label for the amount.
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
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.finance.FinanceAddActivity_;

import java.util.ArrayList;
import java.util.List;

public class CaseFinanceActivity extends BaseActivity {
    View backView;
    TextView titleView;

    ImageView rightButton;
    TextView rightTextView;

    ListView listView;

    FinanceAdapter adapter;
    /**
     * Created in initViews; loadFinances appends to it and handleResult empties it.
     */
    private List<Finance> finances;
    View emptyView;

    String caseId;

    void initViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaseFinanceActivity.this.finish();
            }
        });
        titleView.setText("收款信息");

        // AppGlobal.mUser is dereferenced without a check here. When the role check fails, the
        // right button keeps whatever visibility the layout gave it and gets no listener.
        if (AppGlobal.mUser.mRole.checkRole(36)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(R.mipmap.add_btn);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CaseFinanceActivity.this, FinanceAddActivity_.class);
                    intent.putExtra("CaseId", caseId);
                    startActivityForResult(intent, 1);
                }
            });
        }

        listView.setEmptyView(emptyView);

        finances = new ArrayList<Finance>();
        adapter = new FinanceAdapter();
        listView.setAdapter(adapter);

        loadFinances();
    }

    /**
     * Rows are appended, not replaced, which is why handleResult clears the list first.
     */
    private void loadFinances() {
        AppRequest request = new AppRequest.Build(this, "Finance/Finance/List.ashx")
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
                        // Other Status values leave the list unchanged and show nothing.
                        if (response.Status == 0) {
                            List<Finance> tmps = response.resultsToList(Finance.class);
                            finances.addAll(tmps);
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
     * Only RESULT_OK triggers a reload and data is ignored. The clear and notify blank the list,
     * so the empty view shows until the new rows arrive.
     */
    void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            finances.clear();
            adapter.notifyDataSetChanged();

            loadFinances();
        }
    }

    class FinanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return finances.size();
        }

        @Override
        public Object getItem(int position) {
            return finances.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Finance finance = (Finance) getItem(position);
            if (convertView == null)
                convertView = LinearLayout.inflate(CaseFinanceActivity.this, R.layout.item_case_finance, null);


            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);

            text1.setText("收支类别：" + finance.ColName);
            text2.setText("费用类型：" + finance.MoneyType);

            text3.setText("收支日期：" + finance.Ptime);
            // FCols 1 selects the income label and any other value selects the expense label. For
            // example, FCols 1 with a Price printing as 200 shows 收入(元)：200, while FCols 2 shows
            // 支出(元)：200.
            text4.setText((finance.FCols == 1 ? "收入(元)：" : "支出(元)：") + finance.Price);
            text5.setText("支付方式：" + finance.PayColsName);
            text6.setText("收支人：" + finance.UName);

            return convertView;
        }
    }
}
