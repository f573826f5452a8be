package com.garmetor.elvshi.ui.activity.notice;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Notice;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the firm's notices (通知公告) from GongGao/List.ashx page by page; a row opens
 * NoticeDetailActivity_ with "noticeItem". NoticeListActivity_ binds the views before
 * navigateToLogin runs.
 */
public class NoticeListActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    XListView listView;
    View emptyView;

    NoticeAdapter adapter;
    private List<Notice> notices;

    /**
     * A page with fewer rows than this is the last one.
     */
    private int pageSize = 10;
    private int currentPage = 0;

    class NoticeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int i) {
            return notices.get(i);
        }

        @Override
        public long getItemId(int i) {
            return notices.get(i).ID;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            Notice item = (Notice) getItem(i);
            if (contentView == null) {
                contentView = LinearLayout.inflate(NoticeListActivity.this, R.layout.item_notice_list, null);
            }
            TextView text1View = (TextView) ViewFinder.find(contentView, R.id.text1);
            TextView text2View = (TextView) ViewFinder.find(contentView, R.id.text2);
            text1View.setText(item.Title);
            text2View.setText(DateParser.isEmpty(item.BegTime) ? item.Addtime : item.BegTime);
            return contentView;
        }
    }

    void openDetail(Notice item) {
        Intent intent = new Intent(this, NoticeDetailActivity_.class);
        intent.putExtra("noticeItem", item);
        startActivity(intent);
    }

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("通知公告");

        listView.setEmptyView(emptyView);
        notices = new ArrayList<>();
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                if (isLoading()) {
                    return;
                }
                loadPage(currentPage + 1);
            }
        });
        listView.setAutoLoadEnable(true);
        loadPage(currentPage + 1);
    }

    /**
     * On success page 1 replaces the list and later pages are appended; Status 1 ends paging.
     */
    private void loadPage(final int page) {
        AppRequest request = new AppRequest.Build(this, "GongGao/List.ashx")
                .addParam("Pages", page + "")
                .create();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (page == 1) {
                            listView.setRefreshTime(ToastUtil.currentTime());
                            listView.stopRefresh();
                        } else {
                            listView.stopLoadMore();
                        }
                        if (response.Status == 0) {
                            currentPage = page;
                            List<Notice> data = response.resultsToList(Notice.class);
                            if (page == 1) {
                                notices.clear();
                            }
                            notices.addAll(data);
                            adapter.notifyDataSetChanged();
                            listView.setPullLoadEnable(data.size() >= pageSize);
                        } else if (response.Status == 1) {
                            if (page == 1) {
                                notices.clear();
                                adapter.notifyDataSetChanged();
                            }
                            listView.setPullLoadEnable(false);
                        } else {
                            ToastUtil.show(NoticeListActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ToastUtil.show(NoticeListActivity.this, R.string.load_fail);
                    }
                }).execute();
    }
}
