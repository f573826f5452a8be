package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Custom;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CustomInfoActivity_;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The firm's clients (客户管理), office grid item 12: Custom/List.ashx paged 10 a page and searched
 * by name (Title). A tapped row opens the client (CustomInfoActivity_), or, in selectMode (the
 * case forms' 委托人), answers RESULT_OK with it as "customItem". The add button opens
 * Office_addCustomActivity_ on request 1 with the keyword as the new client's name; the saved
 * client is picked at once in selectMode, else the list reloads.
 */
public class CustomListActivity extends BaseActivity {

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    EditText keywordEdit;
    View searchButton;
    XListView listView;

    boolean selectMode;

    List<Custom> customs;
    CustomAdapter adapter;
    private int page;
    /** Counts the searches, so that a late reply to an earlier one is dropped. */
    private int searchCount;
    /** The keyword of the current search, used for every page of it. */
    private String keyword = "";

    void afterViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(selectMode ? "选择客户" : "客户管理");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomListActivity.this, Office_addCustomActivity_.class);
                intent.putExtra("customName", keywordEdit.getText().toString().trim());
                startActivityForResult(intent, 1);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        customs = new ArrayList<>();
        adapter = new CustomAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (isLoading()) {
                    return;
                }
                page++;
                loadCustoms();
            }
        });
        search();
    }

    /**
     * Page 1 of the keyword's clients.
     */
    void search() {
        page = 1;
        searchCount++;
        keyword = keywordEdit.getText().toString().trim();
        customs.clear();
        adapter.notifyDataSetChanged();
        loadCustoms();
    }

    private void loadCustoms() {
        final int search = searchCount;
        AppRequest request = new AppRequest.Build(this, "Custom/List.ashx")
                .addParam("Title", keyword)
                .addParam("Pages", page + "")
                .create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                if (search != searchCount) {
                    return;
                }
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status != 0 && page > 1) {
                    page--;
                }
                if (response.Status == 0) {
                    List<Custom> list = response.resultsToList(Custom.class);
                    customs.addAll(list);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(list.size() >= 10);
                } else if (response.Status == 1) {
                    listView.setPullLoadEnable(false);
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                if (search == searchCount && page > 1) {
                    page--;
                }
                hideLoading();
            }
        }).execute();
    }

    void openCustom(Custom custom) {
        if (selectMode) {
            Intent data = new Intent();
            data.putExtra("customItem", custom);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        Intent intent = new Intent(this, CustomInfoActivity_.class);
        intent.putExtra("customItem", custom);
        startActivity(intent);
    }

    void onCustomAdded(int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (selectMode && data != null) {
            openCustom((Custom) data.getSerializableExtra("customItem"));
        } else {
            search();
        }
    }

    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return customs.size();
        }

        @Override
        public Object getItem(int position) {
            return customs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Custom custom = customs.get(position);
            if (convertView == null) {
                convertView = LinearLayout.inflate(CustomListActivity.this, R.layout.item_custom_list, null);
            }
            TextView name = ViewFinder.find(convertView, R.id.text1);
            TextView type = ViewFinder.find(convertView, R.id.text2);
            TextView phone = ViewFinder.find(convertView, R.id.text3);
            name.setText(custom.Title);
            type.setText("客户类型：" + (custom.CustColsName == null ? "" : custom.CustColsName));
            phone.setText("联系电话：" + (custom.Mobile == null ? "" : custom.Mobile));
            return convertView;
        }
    }
}
