/*
 * Shows a paged list of FuWu records for one customer and case, loaded from the
 * "Custom/FuWuList.ashx" endpoint. navigateToLogin sets up the title bar and the XListView, and it
 * starts the first page when customId is set. Reaching the end of the list fires onLoadMore, which
 * advances pageNumber and calls loadList again. Each successful page is appended to items, which
 * FuWuItemAdapter reads directly, and a short page turns further loading off. customId, caseId and
 * the view fields must be assigned before navigateToLogin runs.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.FuWu;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class FuWuListActivity extends BaseActivity {

    View backButton;

    TextView titleText;

    ImageView searchButton;

    TextView rightText;

    XListView listView; //列表项

    FuWuItemAdapter adapter;

    List<FuWu> items;

    /**
     * The page number is 1-based and sent as "Pages". It is reset to 1 in navigateToLogin and
     * stepped back when a page fails.
     */
    private int pageNumber;
    private int pageSize = 10;

    String customId;

    String caseId;

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText.setText("服务记录");

        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.search_normal);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Pull gestures are off and only auto-load is on; loadList turns pull-load on later, once
        // a full page arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);

        // items must exist before the adapter is attached, because getCount reads items.size().
        items = new ArrayList<>();
        adapter = new FuWuItemAdapter();
        listView.setAdapter(adapter);

        //设置自动加载功能
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // While isLoading() reports true, the page number stays unchanged and no request
                // is sent.
                if (isLoading()) {
                    return;
                }
                pageNumber++;
                loadList();
            }
        });
        pageNumber = 1;
        // Without a customId no request is made, and the list stays empty.
        if (customId != null) {
            loadList();
        }
    }


    /**
     * Adapter that reads the activity's items list directly and keeps no copy, so changes to items
     * appear after notifyDataSetChanged.
     */
    class FuWuItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            FuWu item = (FuWu) getItem(position);
            // Rows are inflated once and reused through convertView, and ViewFinder.find looks up
            // the five text views on every bind.
            if(convertView == null) {
                convertView = LinearLayout.inflate(FuWuListActivity.this, R.layout.item_fuwu_list, null);
            }
            TextView caseNameView = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView serviceTimeView = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView staffView = (TextView) ViewFinder.find(convertView, R.id.text3);
            TextView contentView = (TextView) ViewFinder.find(convertView, R.id.text4);
            TextView desView = (TextView) ViewFinder.find(convertView, R.id.text5);

            // Only the service time and the Des text come from the item; the other three lines
            // show fixed labels.
            caseNameView.setText("案　　件：");
            serviceTimeView.setText("服务时间："+item.STime);
            staffView.setText("服务人员：");
            contentView.setText("服务内容：");
            desView.setText(item.Des);

            return convertView;
        }
    }

    private void loadList() {
        LogUtil.d("doSearch page:" + pageNumber);
        // The request carries the customer id, the case id and the current page; for example, the
        // first auto-load after the initial page sends Pages=2.
        AppRequest request = new AppRequest
                .Build(this, "Custom/FuWuList.ashx")
                .addParam("Cid", customId)
                .addParam("CaseId", caseId)
                .addParam("Pages", "" + pageNumber)
                .create();

        new HttpFormFuture
                .Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();

                        // Rows are added only for Status 0. Any other status ends the loading
                        // state and steps back to the page that failed.
                        if (response.Status == 0) {
                            List<FuWu> list = response.resultsToList(FuWu.class);
                            items.addAll(list);
                            adapter.notifyDataSetChanged();
                            // With pageSize 10, a page of 10 rows keeps loading on, and a page of
                            // 7 rows marks the end of the list.
                            listView.setPullLoadEnable(list.size() >= pageSize);
                        } else if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failed request gets the same rollback as a bad status, so the next
                        // onLoadMore asks for the same page again; page 1 is never rolled back.
                        hideLoading();
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        // showLoading here is paired with hideLoading in both onComplete and
                        // onException.
                        showLoading();
                    }
                })
                .execute();
    }
}
