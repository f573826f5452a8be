/*
 * Lists users fetched from the server and opens the check-in record screen for the one picked.
 * navigateToLogin sets up the header and list and starts loadUsers, whose callback appends the
 * returned users. openCheckinRecord, reached from item clicks wired in the subclass, passes the
 * chosen user's ID as the "userid" extra and closes this screen.
 */
package com.garmetor.elvshi.ui.activity.checkin;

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
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CheckinUserActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightTextView;

    ListView listView;

    CheckinUserAdapter adapter;

    List<Lawyer> users;

    /**
     * Called once the views are bound; it creates users and adapter before loadUsers so the
     * callback has a list to fill.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("选择查看用户");

        users = new ArrayList<Lawyer>();
        adapter = new CheckinUserAdapter();
        listView.setAdapter(adapter);

        loadUsers();
    }

    void openCheckinRecord(Lawyer user) {
        Intent recordIntent = new Intent(CheckinUserActivity.this, CheckinRecordActivity_.class);
        // ID is turned into a string, matching CheckinRecordActivity_, which reads "userid" with
        // getString.
        recordIntent.putExtra("userid", user.ID + "");
        startActivity(recordIntent);
        // Finishing here means back from the record screen skips this list.
        finish();
    }

    private void loadUsers() {
        // Sent with no parameters; the whole list arrives in one reply, with no paging.
        AppRequest request = new AppRequest.Build(this, "User/List.ashx")
                .create();
        new HttpFormFuture.Builder(CheckinUserActivity.this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // Only Status 0 fills the list; any other status or an exception leaves it
                        // as it was, with loading hidden either way.
                        if (response.Status == 0) {
                            List<Lawyer> lawyers = response.resultsToList(Lawyer.class);
                            users.addAll(lawyers);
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

    class CheckinUserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            return users.get(i);
        }

        @Override
        public long getItemId(int i) {
            // All rows report id 0; the item click handler fetches the user by position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Lawyer user = (Lawyer) getItem(i);
            if (view == null) {
                // Inflates a row only when no recycled view is given.
                view = LinearLayout.inflate(CheckinUserActivity.this, R.layout.item_checkin_user, null);
            }
            TextView text1 = ViewFinder.find(view, R.id.text1);
            TextView text2 = ViewFinder.find(view, R.id.text2);
            TextView text3 = ViewFinder.find(view, R.id.text3);
            text1.setText(user.FullName);
            text2.setText("用户名：" + user.Uname);
            text3.setText("用户组：" + user.GroupsName);
            return view;
        }
    }

}
