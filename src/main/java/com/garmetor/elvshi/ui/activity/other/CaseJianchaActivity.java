/*
 * Shows the list of JianCha records for one case, fetched from Case/ZhenCha/JcList.ashx using the
 * id held in caseAllId. navigateToLogin wires the back and add buttons, creates the list and
 * adapter, and starts the first load, so the view fields and caseAllId must already be set when it
 * runs. loadData appends server results to jianChaList, and JianChaAdapter reads that list
 * directly. The add screen and the detail screen are both opened with request code 1, and
 * onResultRefresh clears and reloads the list when either returns RESULT_OK.
 */
package com.garmetor.elvshi.ui.activity.other;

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
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.zhencha.JianChaAddActivity_;
import com.garmetor.elvshi.ui.activity.zhencha.JianChaDetailActivity_;

import java.util.ArrayList;
import java.util.List;

public class CaseJianchaActivity extends BaseActivity {
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    ListView listView;
    JianChaAdapter adapter;

    View emptyView;

    // Extra
    String caseAllId;

    /**
     * Written by loadData, which appends, and read by JianChaAdapter; it is created in
     * navigateToLogin and stays null until then.
     */
    List<JianCha> jianChaList;

    /**
     * Runs once the views are bound and sets up the whole screen. The list and adapter are created
     * before loadData because its callback writes into both.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("检察机关");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the case id under the key "CaseId". Request code 1 sends its
                // result to onResultRefresh.
                Intent intent = new Intent(CaseJianchaActivity.this, JianChaAddActivity_.class);
                intent.putExtra("CaseId", caseAllId);
                startActivityForResult(intent, 1);
            }
        });
        // When the adapter is empty, the ListView shows emptyView instead, so an empty server
        // result shows that view.
        listView.setEmptyView(emptyView);
        jianChaList = new ArrayList<JianCha>();
        adapter = new JianChaAdapter();
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Posts CaseAllID to the list endpoint. On Status 0 the decoded records are appended and the
     * list is redrawn; any other status leaves the list as it was. The loading indicator is shown
     * in onStart and hidden in both onComplete and onException, so it closes on either outcome.
     */
    private void loadData() {
        LogUtil.d("doSearch ");
        AppRequest request = new AppRequest.Build(CaseJianchaActivity.this, "Case/ZhenCha/JcList.ashx")
                .addParam("CaseAllID", caseAllId)
                .create();
        new HttpFormFuture.Builder(CaseJianchaActivity.this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<JianCha> list = response.resultsToList(JianCha.class);
                            // Appends rather than replaces, so any caller that reloads must clear
                            // jianChaList first or rows would appear twice.
                            jianChaList.addAll(list);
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
     * Only RESULT_OK triggers a reload; a cancelled child screen leaves the list untouched. The
     * clear and notify run before the request, so the old rows disappear while the new ones load.
     */
    void onResultRefresh(int resultCode, Intent data) {
        if (resultCode==RESULT_OK) {
            jianChaList.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }


    /**
     * Passes the clicked record itself under "jianchaItem", so JianCha must be storable as an
     * Intent extra. Request code 1 means a RESULT_OK from the detail screen also reloads the list.
     */
    void openDetail(final JianCha item) {
        Intent intent = new Intent(this, JianChaDetailActivity_.class);
        intent.putExtra("jianchaItem", item);
        startActivityForResult(intent, 1);
    }

    /**
     * Holds no data of its own: the count and the items come straight from jianChaList, so every
     * change to that list must be followed by notifyDataSetChanged.
     */
    class JianChaAdapter extends BaseAdapter {

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return jianChaList.size();
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(int position) {
            return jianChaList.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The subclass's click handler looks the item up by position,
            // not by id.
            return 0;
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JianCha item = (JianCha) getItem(position);
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. All six texts are
                // set below, so a recycled row keeps nothing from its previous item.
                convertView = LinearLayout.inflate(CaseJianchaActivity.this, R.layout.item_jiancha_list, null);
            }
            TextView text1View = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2View = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView text3View = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView text4View = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView text5View = (TextView) ViewFinder.find(convertView, R.id.text5);
            TextView text6View = (TextView) ViewFinder.find(convertView, R.id.text6);
            text1View.setText(item.CaseIdTxt);
            // The office line joins three location fields and a fixed suffix; for example Province
            // "A", Capital "B" and City "C" give "办案机关：AB C检察院" without the space, that is
            // "办案机关：ABC检察院".
            text2View.setText("办案机关：" + item.Province + item.Capital + item.City + "检察院");
            text3View.setText("部门：" + item.BuMen);
            text4View.setText("承办人：" + item.LxRen);
            text5View.setText("联系电话：" + item.Phone);
            // Start and end dates are joined by a hyphen after the label.
            text6View.setText("审查起诉日期：" + item.ScBegDate + "-" + item.ScEndDate);
            return convertView;
        }

    }

}
