/*
 * Shows one public-directory contact's details and offers SMS, calling, email, map and
 * save-to-address-book actions on it. Guest users who have not bought the contact first get a
 * price check that can ask them to confirm a points deduction. After the views are bound,
 * navigateToLogin starts either fetchPrice or fetchDetail. fetchDetail replaces contacts with the
 * server record, returns it as the activity result, fills the screen through bindDetails and
 * updates the local database. The contacts field is the shared state every action reads, so it
 * must be set before navigateToLogin runs. Call actions rely on PermissionHelper being initialized
 * in onCreate and fed permission results.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.android.agnetty.utils.RefUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ToastUtil;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicContacterActivity extends BaseActivity {

    /**
     * Opens the messaging app addressed to the mobile number through an smsto URI, with an empty
     * body prefilled. It does nothing when there is no mobile number.
     */
    void sendSms(View view) {
        if (TextUtils.isEmpty(contacts.mobile)) {
            return;
        }
        Uri smsToUri = Uri.parse("smsto:" + contacts.mobile);
        Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        mIntent.putExtra("sms_body", "");
        startActivity(mIntent);
    }

    /**
     * Dials the mobile number. Without CALL_PHONE it asks for the permission, first showing a
     * Snackbar with an OK action when the helper says a rationale is due. The call then happens
     * only in onGranted, and a denial does nothing.
     */
    void callMobile(View view) {
        if (TextUtils.isEmpty(contacts.mobile)) {
            return;
        }

        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            // Callback for both request or show.
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callNumber(contacts.mobile);
                }

                @Override
                public void onDenied() {
                }
            };

            // Check if should show description.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", -2)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(PublicContacterActivity.this,
                                        Manifest.permission.CALL_PHONE, callback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callNumber(contacts.mobile);
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so it needs CALL_PHONE.
     * A SecurityException is caught and logged, and no call is made.
     */
    private void callNumber(String number) {
        try {
            Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
            startActivity(mIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * PermissionHelper is initialized here with the application context, before any click handler
     * can query it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());
    }

    /**
     * Forwards results to the helper so it can invoke the callback passed to requestPermission.
     * Without this, onGranted would never run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Follows the same permission flow as callMobile, but for the phone field. Only phone is
     * dialed; the fenji extension is only displayed.
     */
    void callPhone(View view) {
        if (TextUtils.isEmpty(contacts.phone)) {
            return;
        }

        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            // Callback for both request or show.
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callNumber(contacts.phone);
                }

                @Override
                public void onDenied() {
                }
            };

            // Check if should show description.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", -2)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(PublicContacterActivity.this,
                                        Manifest.permission.CALL_PHONE, callback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            callNumber(contacts.phone);
        }

    }

    /**
     * ACTION_SENDTO with a mailto URI targets email apps. If no app handles it,
     * ActivityNotFoundException is turned into a toast instead of a crash.
     */
    void sendEmail(View view) {
        if (TextUtils.isEmpty(contacts.email)) {
            return;
        }
        Intent mUDIntent = new Intent(Intent.ACTION_SENDTO);
        mUDIntent.setData(Uri.parse("mailto:" + contacts.email));
        mUDIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        mUDIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        try {
            startActivity(mUDIntent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "手机上未找到邮件程序");
        }
    }

    /**
     * Click target for the correction link. It opens an edit screen chosen by contacts.type and
     * passes the current record under the same "publicContacterItem" key this screen reads.
     */
    class EditLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

            Class<?> cls = PublicContacterEditActivity_.class;
            // The comparison ignores case, and equalsIgnoreCase returns false for a null type. Any
            // type other than "gs" or "bm", including null, therefore opens the default edit
            // screen.
            if ("gs".equalsIgnoreCase(contacts.type)) {
                cls = PublicContacterEditGsActivity_.class;
            } else if ("bm".equalsIgnoreCase(contacts.type)) {
                cls = PublicContacterEditBmActivity_.class;
            }
            Intent intent = new Intent(PublicContacterActivity.this, cls);
            intent.putExtra("publicContacterItem", contacts);
            startActivity(intent);
        }
    }

    /**
     * An empty address shows a toast and stays on this screen. Otherwise the city and address are
     * handed to the location screen.
     */
    void openAddressMap(View view) {
        if (TextUtils.isEmpty(contacts.address)) {
            ToastUtil.show(this, "无效地址");
            return;
        }
        Intent intent = new Intent(this, CommonLocationActivity_.class);
        intent.putExtra("targetCity", contacts.city);
        intent.putExtra("targetAddress", contacts.address);
        startActivity(intent);
    }

    /**
     * ACTION_INSERT_OR_EDIT lets the user add a new contact or merge into an existing one. Mobile
     * goes in as the primary TYPE_MOBILE number, phone as the secondary TYPE_WORK number, make as
     * notes and address as a work postal address.
     */
    void saveToContacts(View view) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);

        // Inserts a name for the contact
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contacts.fullName);
        // Inserts an email address
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contacts.email);
        // Inserts a phone number
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contacts.mobile);
        // Specify the phone-specific data type (TYPE_MOBILE, TYPE_FAX, etc)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // Inserts a second phone number
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contacts.phone);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        intent.putExtra(ContactsContract.Intents.Insert.NOTES, contacts.make);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, contacts.address);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contacts.comName);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contacts.jobName);
        startActivity(intent);
    }

    /**
     * Parallel to fieldLabels: fieldKeys[i] names a PublicContacts field that bindDetails reads by
     * reflection, and fieldLabels[i] is its label. Both hold 10 entries and must keep the same
     * length and order. For example, index 6 pairs "city" with "市：".
     */
    public static final String[] fieldKeys = {
            "fax", "comName", "department", "jobName",
            "zipCode", "province", "city", "area", "office", "make"
    };

    public static final String[] fieldLabels = {
        "传真：", "单位：", "部门：", "职称：", "邮编：",
            "省/直辖市：", "市：", "区：", "办公室：", "备注："
    };

    /**
     * These view fields are assigned in the subclass's onViewChanged from the layout ids before
     * navigateToLogin runs.
     */
    View rootLayout;
    View backButton;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;

    TextView fullNameView;
    TextView mobileView;
    TextView phoneView;
    TextView emailView;
    TextView addressView;
    LinearLayout contentLayout;
    TextView contacterEditView;
    /**
     * The record shown on screen. It is injected from the intent extra and then replaced by the
     * server copy in fetchDetail.
     */
    PublicContacts contacts;

    /**
     * Gives access to the publicDao and commonDao tables. It is created in navigateToLogin, and
     * any exception thrown while constructing it is ignored.
     */
    private ContactSyncDao dbHelper;

    /**
     * Runs once after the views are bound. It wires the back button to finish and sets the title,
     * then closes the screen if there is no contact. A guest user with bought == 0 goes through
     * fetchPrice; everyone else goes straight to fetchDetail. Finally it builds the correction
     * text with a clickable, bold link.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        titleView.setText("联系人详情");

        // This check must come before any use of contacts below, since the fetches and the edit
        // link all read it.
        if (contacts == null) {
            ToastUtil.show(this, "该联系人不存在");
            finish();
            return;
        }
        try {
            dbHelper = new ContactSyncDao(getApplicationContext());
        } catch (Exception e) {
        }
        if (AppGlobal.mUser.isGuestUser() && contacts.bought == 0) {
            fetchPrice();
        } else {
            fetchDetail();
        }

        SpannableString ss = new SpannableString("内容纠错请点击提交！\n信息来自网络，仅供参考如有侵权请告知！");
        // Characters 0 to 4 (exclusive end) are the link text; both the bold style and the
        // EditLinkSpan cover exactly that range.
        ss.setSpan(new StyleSpan(Typeface.BOLD),0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new EditLinkSpan(), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contacterEditView.setText(ss);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        contacterEditView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends contacts.dbId as "ids" and reads UserPrice, Price and IsShow from a Status 0 response.
     * A non-zero status shows the server message and closes the screen. A JSON error or a network
     * exception also closes it, after a toast. The loading indicator is shown in onStart and
     * hidden in both outcomes.
     */
    private void fetchPrice() {
        AppRequest request = new AppRequest.Build(this, "PhoneBook/GetPrice.ashx")
                .addParam("ids", contacts.dbId + "")
                .create();
        new HttpFormFuture.Builder(this).setData(request).
                setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            LogUtil.d("bought record --- synchronize success.");
                            try {
                                JSONObject json = new JSONObject(response.Results);
                                int userPrice = json.getInt("UserPrice");
                                int price = json.getInt("Price");
                                int isShow = json.getInt("IsShow");
                                // For example, UserPrice 50, Price 5 and IsShow 1 opens a dialog
                                // asking to deduct 5 points with 50 remaining. Any other IsShow
                                // value skips the prompt and loads the detail directly.
                                if (isShow == 1) {
                                    showDeductDialog(userPrice, price);
                                } else {
                                    fetchDetail();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(PublicContacterActivity.this, "系统错误");
                                finish();
                            }
                        } else {
                            ToastUtil.show(PublicContacterActivity.this, response.Message);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        hideLoading();
                        ToastUtil.show(PublicContacterActivity.this, "数据加载错误");
                        finish();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        showLoading();
                    }
                }).execute();
    }

    /**
     * Posts the same "ids" parameter to the detail endpoint. A Status 0 response supplies the full
     * record as the first element of its results.
     */
    private void fetchDetail() {
        AppRequest request = new AppRequest.Build(this, "PhoneBook/PhoneDetail.ashx")
                .addParam("ids", contacts.dbId + "")
                .create();
        new HttpFormFuture.Builder(this).setData(request).
                setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            LogUtil.d("bought record --- synchronize success.");
                            PublicContacts[] arr = response.resultsToArray(PublicContacts.class);
                            PublicContacts temp = arr[0];
                            // uuid and pinyin are carried over from the local record because
                            // recordPurchase and saveCommonContact match rows by uuid, and the
                            // saved common contact uses pinyin.
                            temp.uuid = contacts.uuid;
                            temp.pinyin = contacts.pinyin;
                            contacts = temp;

                            // Returns the refreshed record to the caller under the same extra key
                            // used for input, so the caller can update its copy.
                            Intent data = new Intent();
                            data.putExtra("publicContacterItem", contacts);
                            setResult(RESULT_OK, data);

                            bindDetails();

                            // recordPurchase repeats the guest check itself. Every successful load
                            // is still saved as a common contact.
                            if (AppGlobal.mUser.isGuestUser()) {
                                recordPurchase(contacts);
                            }
                            saveCommonContact(contacts);
                        } else if (response.Status != 3) {
                            ToastUtil.show(PublicContacterActivity.this, response.Message);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        super.onException(result);
                        hideLoading();
                        ToastUtil.show(PublicContacterActivity.this, "数据加载错误");
                        finish();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        super.onStart(result);
                        showLoading();
                    }
                }).execute();
    }

    /**
     * Each of mobile, phone, email and address hides the view two parents up when the value is
     * empty, and shows the value otherwise. A phone of "1234" with fenji "56" displays as
     * "1234-56".
     */
    private void bindDetails() {
        fullNameView.setText(contacts.fullName);
        if (TextUtils.isEmpty(contacts.mobile)) {
            ((View) mobileView.getParent().getParent()).setVisibility(View.GONE);
        } else {
            mobileView.setText(contacts.mobile);
        }

        if (TextUtils.isEmpty(contacts.phone)) {
            ((View) phoneView.getParent().getParent()).setVisibility(View.GONE);
        } else {
            String str = contacts.phone;
            if (!TextUtils.isEmpty(contacts.fenji))
                str += "-" + contacts.fenji;
            phoneView.setText(str);
        }

        if (TextUtils.isEmpty(contacts.email)) {
            ((View) emailView.getParent().getParent()).setVisibility(View.GONE);
        } else {
            emailView.setText(contacts.email);
        }
        if (TextUtils.isEmpty(contacts.address)) {
            ((View) addressView.getParent().getParent()).setVisibility(View.GONE);
        } else {
            addressView.setText(contacts.address);
        }
        try {
            // Each non-null, non-empty field gets its own inflated label/value row. Because the
            // loop sits inside the try, a reflection failure stops all remaining fields.
            for (int i = 0; i < fieldKeys.length; i++) {
                String key = fieldKeys[i];
                Object obj = RefUtil.getField(contacts, key);
                if (obj == null || TextUtils.isEmpty(obj.toString()))
                    continue;
                View v = LinearLayout.inflate(this, R.layout.view_contacter_other, null);
                // Inserting at getChildCount() - 1 puts the row before the current last child, so
                // that child stays at the bottom. With 3 children the row goes in at index 2.
                contentLayout.addView(v, contentLayout.getChildCount() - 1);
                TextView t1 = (TextView) v.findViewById(R.id.text1);
                TextView t2 = (TextView) v.findViewById(R.id.text2);
                t1.setText(fieldLabels[i]);
                t2.setText(obj.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets bought = 1 on the local rows with this uuid, so the next visit skips fetchPrice and
     * goes straight to fetchDetail. An SQLException is only logged.
     */
    private void recordPurchase(PublicContacts publicContacts) {
        if (!AppGlobal.mUser.isGuestUser())
            return;
        try {
            UpdateBuilder<PublicContacts, Integer> builder = dbHelper.publicDao.updateBuilder();
            builder.updateColumnValue("bought", 1);
            builder.where().eq("uuid", publicContacts.uuid);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts the contact into common contacts, keyed by contactsType 1 and contactsId = uuid.
     * Reusing the found row lets createOrUpdate overwrite it instead of adding a duplicate; when
     * no row exists, a new one is created. updateTime is refreshed on every save.
     */
    private void saveCommonContact(PublicContacts item) {
        try {
            CommonContacts oldCmnContact = null;
            QueryBuilder<CommonContacts, Integer> builder = dbHelper.commonDao.queryBuilder();
            builder.where().eq("contactsType", 1).and().eq("contactsId", item.uuid);
            oldCmnContact = builder.queryForFirst();
            if (oldCmnContact == null)
                oldCmnContact = new CommonContacts();
            CommonContacts newCmnContact = oldCmnContact;
            newCmnContact.name = item.fullName;
            newCmnContact.pinyin = item.pinyin;
            newCmnContact.mobile = item.mobile;
            newCmnContact.phone = item.phone;
            newCmnContact.updateTime = ToastUtil.currentTime();
            newCmnContact.contactsId = item.uuid;
            newCmnContact.contactsType = 1;
            dbHelper.commonDao.createOrUpdate(newCmnContact);

        } catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * balance is the user's remaining points and spent is the deduction, formatted in the order
     * spent, then balance. The dialog cannot be cancelled, so the user must either confirm, which
     * loads the detail, or cancel, which closes the screen.
     */
    private void showDeductDialog(int balance, int spent) {
        String msg = String.format("查看联系人详细信息，将扣除积分%d个,当前剩余积分%d个", spent, balance);
        new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                fetchDetail();      // Fetch the detail information.
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setCancelable(false).show();
    }

}
