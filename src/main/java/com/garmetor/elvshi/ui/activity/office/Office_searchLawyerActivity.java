package com.garmetor.elvshi.ui.activity.office;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a lawyer of the firm (选择律师) for a fee split (Office_lawyerPrice) or a payment
 * (FinanceAdd3Activity): User/List.ashx with the signed-in user included, searched by the keyword
 * (Title); a tapped row answers RESULT_OK with the Lawyer as "lawyer".
 */
public class Office_searchLawyerActivity extends BaseActivity {

    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    EditText keywordEdit;
    ListView listView;

    List<Lawyer> lawyers;
    LawyerAdapter adapter;

    void afterViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("选择律师");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("搜索");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLawyers();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadLawyers();
                    return true;
                }
                return false;
            }
        });
        lawyers = new ArrayList<>();
        adapter = new LawyerAdapter();
        listView.setAdapter(adapter);
        loadLawyers();
    }

    /**
     * Replaces the list with the lawyers matching the keyword.
     */
    void loadLawyers() {
        AppRequest request = new AppRequest.Build(this, "User/List.ashx")
                .addParam("HaveMy", "1")
                .addParam("Title", keywordEdit.getText().toString().trim())
                .create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onStart(AgnettyResult result) {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0) {
                    lawyers.clear();
                    lawyers.addAll(response.resultsToList(Lawyer.class));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
            }
        }).execute();
    }

    void selectLawyer(Lawyer lawyer) {
        Intent data = new Intent();
        data.putExtra("lawyer", lawyer);
        setResult(RESULT_OK, data);
        finish();
    }

    class LawyerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lawyers.size();
        }

        @Override
        public Object getItem(int position) {
            return lawyers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Lawyer lawyer = lawyers.get(position);
            if (convertView == null) {
                convertView = LinearLayout.inflate(Office_searchLawyerActivity.this, R.layout.item_search_lawyer, null);
            }
            TextView name = ViewFinder.find(convertView, R.id.text1);
            TextView group = ViewFinder.find(convertView, R.id.text2);
            name.setText(lawyer.FullName);
            group.setText("用户组：" + (lawyer.GroupsName == null ? "" : lawyer.GroupsName));
            return convertView;
        }
    }
}
