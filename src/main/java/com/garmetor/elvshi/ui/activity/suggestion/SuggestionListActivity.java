/*
 * Shows a paged list of suggestion records fetched from "Fuwu/List.ashx", and a tapped row opens
 * the reply screen. navigateToLogin sets up the title bar, the adapter and the pull-to-refresh
 * listener, then asks for page 1. The loadPage callback either replaces the shared suggestions
 * list (page 1) or appends to it (later pages), advances currentPage and toggles load-more.
 * Pull-to-refresh and a successful reply go through refresh, which restarts at page 1, while
 * load-more asks for currentPage + 1. navigateToLogin must create suggestions and adapter before
 * any load callback or adapter call runs.
 */
package com.garmetor.elvshi.ui.activity.suggestion;

import android.content.Intent;
import android.text.Html;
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
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Suggestion;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class SuggestionListActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    XListView listView;
    View emptyView;

    SuggestionAdapter adapter;
    private List<Suggestion> suggestions;

    /**
     * Not sent to the server. A page returning at least this many rows means more may follow, so
     * load-more stays enabled.
     */
    private int pageSize = 10;
    /**
     * The last page that loaded with Status 0, where 0 means none yet, so the next request is page
     * 1. It advances only on success, so a failed load-more retries the same page.
     */
    private int currentPage = 0;

    // Reloads the list after a reply was sent successfully
    void onReplyResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }

    /**
     * Prefixes the value with the label in grey and a full-width colon, e.g. "客户名称" and "Li"
     * render as grey "客户名称：" then Li. A null value is concatenated as the text "null".
     */
    private void setLabelText(TextView textView, String label, String value) {
        textView.setText(Html.fromHtml("<font color='#999999'>" + label + "：</font>" + value));
    }

    /**
     * Reads the activity's suggestions list directly, so that list must exist before the adapter
     * is attached. Changes to it appear only after notifyDataSetChanged.
     */
    class SuggestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @Override
        public Object getItem(int i) {
            return suggestions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the record's ID as the row id rather than its position.
            return suggestions.get(i).ID;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            Suggestion item = (Suggestion) getItem(i);
            // Recycled rows are reused and only new ones are inflated, so every field below must
            // be set on each call to overwrite the previous row's values.
            if (contentView == null) {
                contentView = LinearLayout.inflate(SuggestionListActivity.this, R.layout.item_suggestion_list, null);
            }
            TextView text1View = (TextView) ViewFinder.find(contentView, R.id.text1);
            TextView text2View = (TextView) ViewFinder.find(contentView, R.id.text2);
            TextView text3View = (TextView) ViewFinder.find(contentView, R.id.text3);
            TextView text4View = (TextView) ViewFinder.find(contentView, R.id.text4);
            TextView text5View = (TextView) ViewFinder.find(contentView, R.id.text5);
            TextView text6View = (TextView) ViewFinder.find(contentView, R.id.text6);
            ImageView imageView = (ImageView) ViewFinder.find(contentView, R.id.image);

            setLabelText(text1View, "客户名称", item.CustName);
            setLabelText(text2View, "手机号码", item.Mobile);
            setLabelText(text3View, "相关案件", item.CaseIdTxt);
            text4View.setText(item.Title);
            text5View.setText(item.AddTime);
            text6View.setText(String.format("回复（%d）", item.HfCount));
            // INVISIBLE rather than GONE keeps the image's space, so row layout is the same
            // whether or not Stat is 0.
            imageView.setVisibility(item.Stat == 0 ? View.VISIBLE : View.INVISIBLE);
            return contentView;
        }
    }

    void openReply(Suggestion item) {
        Intent intent = new Intent(this, ReplySuggestionActivity_.class);
        intent.putExtra("suggestionItem", item);
        // Request code 1 is the value the subclass's onActivityResult matches to route the result
        // to onReplyResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Runs once the view fields are bound, because it uses backButton, titleView, listView and
     * emptyView and starts the first load.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("建议与投诉");

        listView.setEmptyView(emptyView);
        suggestions = new ArrayList<>();

        adapter = new SuggestionAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // Ignores load-more while a request is in flight so the same page is not requested
                // twice.
                if (isLoading()) {
                    return;
                }
                LogUtil.d("onLoadMore: mcurrentPage:" + currentPage);
                loadPage(currentPage + 1);
            }
        });
        listView.setAutoLoadEnable(true);
        loadPage(currentPage + 1);
    }


    /**
     * The page number goes to the server as the "Pages" form parameter, e.g. page 2 is sent as
     * "2".
     */
    private void loadPage(final int page) {
        showLoading();
        AppRequest.Build build = new AppRequest.Build(this, "Fuwu/List.ashx");
        build.addParam("Pages", page + "");
        AppRequest request = build.create();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // Status 0 is handled as success with rows to show.
                        if (response.Status == 0) {
                            currentPage = page;
                            List<Suggestion> data = response.resultsToList(Suggestion.class);
                            // For page 1 the old rows are cleared only when the response arrives,
                            // so they stay visible during a refresh.
                            if (page == 1) {
                                listView.setRefreshTime(ToastUtil.currentTime());
                                listView.stopRefresh();
                                suggestions.clear();
                            } else {
                                listView.stopLoadMore();
                            }
                            suggestions.addAll(data);
                            adapter.notifyDataSetChanged();
                            // With 10 rows, load-more stays enabled and the method returns. With 7
                            // rows, it falls through and disables load-more.
                            if (data.size() >= pageSize) {
                                listView.setPullLoadEnable(true);
                                return;
                            }
                        } else {
                            // Status 1 stops the refresh and load-more indicators and disables
                            // load-more. Any other non-zero status returns without touching the
                            // list view.
                            if (response.Status != 1) {
                                return;
                            }
                            if (page == 1) {
                                listView.stopRefresh();
                            }
                            listView.stopLoadMore();
                        }
                        listView.setPullLoadEnable(false);
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                        if (page == 1) {
                            listView.stopRefresh();
                        }
                        listView.stopLoadMore();
                    }
                }).execute();
    }

    private void refresh() {
        // Until page 1 succeeds, currentPage stays 0, so if the refresh fails a following
        // load-more also asks for page 1.
        currentPage = 0;
        loadPage(currentPage + 1);
    }
}
