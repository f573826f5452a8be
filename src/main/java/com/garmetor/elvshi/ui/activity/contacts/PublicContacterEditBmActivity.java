/*
 * Lets the user correct a contact's department and phone and send them to the server. The contact
 * comes from an intent extra that the subclass reads, and the fields are filled once the views are
 * bound. commit posts a form request whose listener toggles the loading indicator. It closes the
 * screen with RESULT_OK when the server reports success.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

public class PublicContacterEditBmActivity extends BaseActivity {

    /**
     * Record being corrected, assigned from the "publicContacterItem" extra; if the extra is
     * absent it stays null and the fields remain blank.
     */
    PublicContacts contact;

    EditText nameEdit;

    EditText departmentEdit;

    EditText phoneEdit;

    /**
     * Builds a form request to the phone-book endpoint with the record id plus the edited
     * department and phone, then runs it asynchronously. It reads contact.dbId, so a contact must
     * have been supplied before the submit button is pressed.
     */
    void commit(View view) {
        LogUtil.d("+++++++++++doCommit+++");

        AppRequest request = new AppRequest.Build(this,
                "PhoneBook/PhoneBookUser.ashx")
                .addParam("Eid", "" + contact.dbId)
                .addParam("BuMen", departmentEdit.getText().toString())
                .addParam("Phone", phoneEdit.getText().toString()).create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse r = (AppResponse) result.getAttach();
                        // Status 0 is the only success path: the caller gets RESULT_OK and the
                        // screen closes. Any other status shows the server message when there is
                        // one and leaves the form open for another try.
                        if (r.Status == 0) {
                            setResult(RESULT_OK);
                            ToastUtil.show(PublicContacterEditBmActivity.this, R.string.submit_success);
                            finish();
                        } else if (!TextUtils.isEmpty(r.Message)) {
                            ToastUtil.show(PublicContacterEditBmActivity.this, r.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failure only clears the loading indicator; no message is shown and the
                        // screen stays open.
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                }).execute();
    }

    View backButton;

    TextView titleView;

    ImageView rightImage;

    TextView rightText;

    /**
     * Runs after the views are bound: it shows the back button, which closes the screen, sets the
     * title, and copies the contact into the fields.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("部门信息纠错");
        fillFields();
    }

    private void fillFields() {
        if (contact != null) {
            nameEdit.setText(contact.comName);
            departmentEdit.setText(contact.department);
            phoneEdit.setText(contact.phone);
        }
    }
}
