/*
 * Shows one law-firm contact and lets the user message, call, email, map or save that contact. The
 * contact and views are assigned before navigateToLogin runs, as LawFirmContacterActivity_ does
 * from the intent and layout; navigateToLogin then sets up the header, finishes the screen when
 * there is no contact, and otherwise fills the fields and records the contact in the local
 * common-contacts table. Each action first checks that its field is non-empty, then starts an
 * intent. Calls need CALL_PHONE, checked through PermissionHelper, which onCreate initialises and
 * onRequestPermissionsResult feeds.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.sql.SQLException;

public class LawFirmContacterActivity extends BaseActivity {

    /**
     * These views are not set in this class; LawFirmContacterActivity_ assigns them from the
     * layout before navigateToLogin uses them.
     */
    View rootLayout;
    View backButton;
    TextView titleView;
    ImageView rightBtn;
    TextView rightTxt;

    TextView fullNameView, compNameView, zhiweiView, mobileView;
    TextView phoneView, faxView, emailView, addressView, departmentView, makeView;

    /**
     * The contact being shown; when it is null, navigateToLogin shows a toast and finishes.
     */
    LawFirmContacts contact;

    /**
     * Upserts a CommonContacts row: it looks for a row with contactsType 2 and contactsId equal to
     * data.ID, reuses it if found and otherwise makes a new one, and createOrUpdate then updates
     * or inserts. Opening the same contact twice therefore leaves one row with a newer updateTime.
     * SQL errors are only printed, so the screen still opens.
     */
    private void saveContact(LawFirmContacts data) {
        try {
            ContactSyncDao syncDao = new ContactSyncDao(this);
            QueryBuilder<CommonContacts, Integer> queryBuilder = syncDao.commonDao.queryBuilder();
            queryBuilder.where().eq("contactsType", 2).and().eq("contactsId", data.ID);
            CommonContacts contact = queryBuilder.queryForFirst();
            if (contact == null) {
                contact = new CommonContacts();
            }
            contact.name = data.FullName;
            contact.pinyin = data.EnName;
            contact.mobile = data.Mobile;
            contact.phone = data.Phone;
            contact.imageUrl = data.WebUrl;
            contact.updateTime = ToastUtil.currentTime();

            // Setting the key fields on every save means a new row matches the same lookup next
            // time.
            contact.contactsId = data.ID;
            contact.contactsType = 2;
            syncDao.commonDao.createOrUpdate(contact);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_CALL places the call without a confirmation step and needs CALL_PHONE; a
     * SecurityException is only printed. The callers reach it only once the permission is held or
     * granted.
     */
    private void dialNumber(String number) {
        try {
            Intent mapIntent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + number));
            startActivity(mapIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Name, company, title and mobile are always shown, even when empty; each optional field that
     * is empty has its row hidden instead. Phone, email and address hide the view two levels up
     * and fax, department and make one level up, so these depths must match the layout's nesting.
     */
    private void bindContactDetails() {
        fullNameView.setText(contact.FullName);
        compNameView.setText(contact.ComName);
        zhiweiView.setText(contact.ZhiWei);
        mobileView.setText(contact.Mobile);
        if (TextUtils.isEmpty(contact.Phone)) {
            View itemLayout = (View) (phoneView.getParent().getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            phoneView.setText(contact.Phone);

        if (TextUtils.isEmpty(contact.Fax)) {
            View itemLayout = (View) (faxView.getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            faxView.setText(contact.Fax);
        if (TextUtils.isEmpty(contact.Email)) {
            View itemLayout = (View) (emailView.getParent().getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            emailView.setText(contact.Email);
        if (TextUtils.isEmpty(contact.Address)) {
            View itemLayout = (View) (addressView.getParent().getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            addressView.setText(contact.Address);
        if (TextUtils.isEmpty(contact.Department)) {
            View itemLayout = (View) (departmentView.getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            departmentView.setText(contact.Department);
        if (TextUtils.isEmpty(contact.Make)) {
            View itemLayout = (View) (makeView.getParent());
            itemLayout.setVisibility(View.GONE);
        } else
            makeView.setText(contact.Make);
    }

    /**
     * Does nothing without a mobile number; otherwise opens an SMS composer addressed to it with
     * an empty body.
     */
    void sendSms(View view) {
        if (TextUtils.isEmpty(contact.Mobile))
            return;
        Uri uri = Uri.parse("smsto:" + contact.Mobile);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", "");
        startActivity(it);
    }

    /**
     * Without a mobile number this returns at once. If CALL_PHONE is held it dials directly.
     * Otherwise, when PermissionHelper says a rationale is due, an indefinite snackbar explains
     * and asks only after OK is tapped; if not, the request goes out at once. A grant dials the
     * mobile, and a denial does nothing.
     */
    void callMobile(View view) {
        if (TextUtils.isEmpty(contact.Mobile))
            return;
        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    dialNumber(contact.Mobile);
                }

                @Override
                public void onDenied() {

                }
            };
            // The snackbar is anchored on rootLayout, so that view must have been bound.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE))
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(LawFirmContacterActivity.this, Manifest.permission.CALL_PHONE, permissionCallback);
                            }
                        }).show();
            else
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, permissionCallback);
        } else
            dialNumber(contact.Mobile);
    }

    /**
     * Same permission flow as callMobile, but it uses the Phone field.
     */
    void callPhone(View view) {
        if (TextUtils.isEmpty(contact.Phone))
            return;
        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    dialNumber(contact.Phone);
                }

                @Override
                public void onDenied() {

                }
            };
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE))
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(LawFirmContacterActivity.this, Manifest.permission.CALL_PHONE, permissionCallback);
                            }
                        }).show();
            else
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, permissionCallback);
        } else
            dialNumber(contact.Phone);
    }

    /**
     * Opens a mailto composer with empty subject and text. If no app handles ACTION_SENDTO, the
     * ActivityNotFoundException becomes a toast instead of a crash.
     */
    void sendEmail(View view) {
        if (TextUtils.isEmpty(contact.Email))
            return;
        Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
        email.setData(Uri.parse("mailto:" + contact.Email));
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "手机上未找到邮件程序");
        }
    }

    /**
     * An empty address gives a toast and stops here; otherwise the address goes to
     * CommonLocationActivity_ as "targetAddress", with a fixed country-level "targetCity".
     */
    void openLocation(View view) {
        if (TextUtils.isEmpty(contact.Address)) {
            ToastUtil.show(this, "无效地址");
            return;
        }
        Intent intent = new Intent(this, CommonLocationActivity_.class);
        intent.putExtra("targetCity", "中国");
        intent.putExtra("targetAddress", contact.Address);
        startActivity(intent);
    }

    /**
     * ACTION_INSERT_OR_EDIT lets the user pick or create a device contact, prefilled through the
     * ContactsContract insert extras. The mobile is the primary phone as TYPE_MOBILE, Phone is the
     * secondary as TYPE_WORK, and the address is a work postal address.
     */
    void saveToContacts(View view) {
        Intent i = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        i.setType("vnd.android.cursor.item/person");
        i.setType("vnd.android.cursor.item/contact");
        i.setType("vnd.android.cursor.item/raw_contact");
        i.putExtra("name", contact.FullName);
        i.putExtra("email", contact.Email);
        i.putExtra("phone", contact.Mobile);
        i.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        i.putExtra("secondary_phone", contact.Phone);
        i.putExtra("secondary_phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        i.putExtra("notes", contact.Make);
        i.putExtra("postal", contact.Address);
        i.putExtra("postal_type", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        i.putExtra("company", contact.ComName);
        i.putExtra("job_title", contact.ZhiWei);
        startActivity(i);
    }

    /**
     * The header is set up before the null check so the screen has a working back button and title
     * even on the path that finishes. A null contact returns before binding, so no field is read
     * from it.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("联系人详情");

        if (contact == null) {
            ToastUtil.show(this, "该联系人不存在");
            finish();
            return;
        }

        bindContactDetails();
        // Runs each time a valid contact is shown, which refreshes its stored row.
        saveContact(contact);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionHelper is initialised with the application context here, before any call
        // button can be used.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results to PermissionHelper so the pending PermissionCallback gets onGranted or
        // onDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
