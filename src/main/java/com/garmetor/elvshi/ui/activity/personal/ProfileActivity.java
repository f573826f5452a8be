/*
 * Loads the user's details from the User/Des.ashx endpoint and shows them in a set of text views.
 * navigateToLogin, run once the views are bound, wires the back button, sets the title and starts
 * the request. The listener shows the loading indicator on start and hides it on completion or
 * exception; a non-zero Status or an exception shows a toast and closes the activity. The first
 * record returned is kept in profile and copied into the views by fillProfile.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Profile;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

import java.util.List;

public class ProfileActivity extends BaseActivity {

    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;
    /**
     * Filled only by fillProfile once a response arrives; they must be bound before then.
     */
    TextView price1, price2, price3, fullName, account, phone, phone2, ratioName, uNums, userCode, remark;
    /**
     * api user details
     */
    private static final String API_USER_DETAILS = "User/Des.ashx";

    /**
     * First record of the last successful response; null until the request succeeds.
     */
    private Profile profile;

    /**
     * Runs the request asynchronously; the result comes back through the listener, not as a return
     * value.
     */
    private void loadProfile() {
        AppRequest request = new AppRequest.Build(this, API_USER_DETAILS).create();
        new HttpFormFuture.Builder(ProfileActivity.this).setData(request).setListener(
                new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        final AppResponse response = (AppResponse) result.getAttach();
                        // Status 0 counts as success; any other value shows the server's Message
                        // and finishes the activity.
                        if (response.Status == 0) {
                            final List<Profile> list = response.resultsToList(Profile.class);
                            // Only the first element of the result list is used; any further
                            // records are ignored.
                            profile = list.get(0);
                            fillProfile();
                        } else {
                            ToastUtil.show(ProfileActivity.this, response.Message);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // Failed requests take this path: toast, hide the loading indicator, then
                        // close the activity.
                        ToastUtil.show(ProfileActivity.this, R.string.load_fail);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                }).execute();
    }

    /**
     * Requires profile to be set; the price fields are concatenated with "" to turn them into
     * text.
     */
    private void fillProfile() {
        price1.setText(profile.Price1 + "");
        price2.setText(profile.Price2 + "");
        price3.setText(profile.Price3 + "");
        fullName.setText(profile.FullName);
        account.setText(profile.Uname);
        phone.setText(profile.Phone);
        phone2.setText(profile.Phone2);
        ratioName.setText(profile.RatioName);
        uNums.setText(profile.UNums);
        userCode.setText(profile.UserCode);
        remark.setText(profile.Des);
    }

    /**
     * Despite its name, this sets up the header and starts loadProfile; call it only after the
     * view fields are assigned.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("个人信息");
        loadProfile();
    }
}
