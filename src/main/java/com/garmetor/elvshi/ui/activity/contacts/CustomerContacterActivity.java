/*
 * Shows one customer contact passed in by the caller, lets the user text, call, email, map or save
 * that contact, and records it in the local common-contacts table. navigateToLogin does the setup:
 * it fills the title bar, closes the screen with a toast if contact is null, then binds the fixed
 * rows and the reflective extra rows and upserts the common-contacts row. Each click handler reads
 * the shared contact field and returns early when its own target value is empty. Dialing goes
 * through a CALL_PHONE runtime-permission check routed via PermissionHelper.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.utils.RefUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.ui.activity.CommonLocationActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ToastUtil;

import java.sql.SQLException;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import static android.Manifest.permission.CALL_PHONE;

public class CustomerContacterActivity extends BaseActivity {

    View rootLayout;

    View backButton;

    TextView titleText;

    ImageView rightButton;

    TextView rightButtonText;

    TextView fullNameText;
    TextView mobileText;
    TextView phoneText;
    TextView emailText;
    TextView addressText;

    LinearLayout contentLayout;

    /**
     * Assigned before navigateToLogin runs and read by every handler; navigateToLogin closes the
     * screen when it is null, and the handlers use it without a null check.
     */
    CustomerContacts contact;

    // 通过反射读取的字段名，与下面的标签一一对应
    public static final String[] contactFieldNames = {
            "YwRen",  // 业务联系人
            "YwRenZhiWu",  // 职务
            "FzRen",  // 主要负责人
            "YingXiangLi",  // 地区影响力
            "Make", // 备注
    };
    /**
     * Matched to contactFieldNames by index, so entry i labels field i. bindContactInfo reads
     * labels with the names' index, so when a field is added both arrays must keep the same length
     * and order.
     */
    public static final String[] contactFieldLabels = {
            "业务联系人：",
            "职务：",
            "主要负责人：",
            "地区影响力：",
            "备注：",
    };

    /**
     * Despite its name, this sets up the detail screen. It must run after the views and contact
     * are assigned because it reads both. The back button just closes the screen.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("联系人详情");

        // With no contact there is nothing to show, so the screen shows a toast and closes. The
        // return keeps bindContactInfo and saveCommonContact from reading null.
        if (contact == null) {
            ToastUtil.show(this, "该联系人不存在");
            finish();
            return;
        }

        bindContactInfo();

        saveCommonContact(contact);
    }

    /**
     * Upserts one common-contacts row keyed by contactsType 3 and this contact's ID. An existing
     * match is reused, so createOrUpdate updates it in place; otherwise a new row is created, so
     * repeat visits don't add duplicates. Name, pinyin from EnName, both numbers and the
     * ToastUtil.currentTime value are copied on every visit. A SQLException from opening the DAO
     * or querying only prints a stack trace.
     */
    private void saveCommonContact(CustomerContacts contact) {
        try {
            ContactSyncDao contactSyncDao = new ContactSyncDao(this);
            QueryBuilder<CommonContacts, Integer> builder = contactSyncDao.commonDao.queryBuilder();
            builder.where().eq("contactsType", 3)
                    .and().eq("contactsId", contact.ID);
            CommonContacts commonContacts = builder.queryForFirst();
            if (commonContacts == null) {
                commonContacts = new CommonContacts();
            }

            commonContacts.name = contact.FullName;
            commonContacts.pinyin = contact.EnName;
            commonContacts.mobile = contact.Mobile;
            commonContacts.phone = contact.Phone;
            commonContacts.updateTime = ToastUtil.currentTime();
            commonContacts.contactsId = contact.ID;
            // Set again for the new-row case, because a fresh CommonContacts has neither key field
            // and the next lookup has to match it.
            commonContacts.contactsType = 3;
            contactSyncDao.commonDao.createOrUpdate(commonContacts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. A SecurityException is printed and no
     * call is made.
     */
    private void dialNumber(String number) {
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the four fixed values either fills its TextView or, when empty, hides the text
     * view's grandparent so the surrounding row disappears instead of showing a blank value.
     */
    private void bindContactInfo() {
        fullNameText.setText(contact.FullName);
        if (TextUtils.isEmpty(contact.Mobile)) {
            ((View) mobileText.getParent().getParent()).setVisibility(View.GONE);
        } else {
            mobileText.setText(contact.Mobile);
        }
        if (TextUtils.isEmpty(contact.Phone)) {
            ((View) phoneText.getParent().getParent()).setVisibility(View.GONE);
        } else {
            phoneText.setText(contact.Phone);
        }
        if (TextUtils.isEmpty(contact.Email)) {
            ((View) emailText.getParent().getParent()).setVisibility(View.GONE);
        } else {
            emailText.setText(contact.Email);
        }
        if (TextUtils.isEmpty(contact.Address)) {
            ((View) addressText.getParent().getParent()).setVisibility(View.GONE);
        } else {
            addressText.setText(contact.Address);
        }

        // Adds one inflated label/value row for each field in contactFieldNames whose value is
        // non-null and non-empty as a string. RefUtil.getField reads that value by reflection.
        // Empty fields add no row. Any exception, such as an index past the end of
        // contactFieldLabels, stops the loop and keeps the rows already added.
        try {
            for (int i = 0; i < contactFieldNames.length; i++) {
                String fieldName = contactFieldNames[i];
                Object fieldValue = RefUtil.getField(contact, fieldName);
                if (fieldValue != null && !TextUtils.isEmpty(fieldValue.toString())) {
                    View view = LinearLayout.inflate(CustomerContacterActivity.this, R.layout.view_contacter_other, null);
                    // Inserting at childCount - 1 keeps the layout's last child at the bottom and
                    // keeps added rows in array order. With three children, the first row goes to
                    // index 2 and the old last child moves to 3; the next row then goes to index
                    // 3.
                    contentLayout.addView(view, contentLayout.getChildCount() - 1);
                    TextView labelTextView = (TextView) view.findViewById(R.id.text1);
                    TextView valueTextView = (TextView) view.findViewById(R.id.text2);

                    labelTextView.setText(contactFieldLabels[i]);
                    valueTextView.setText(fieldValue.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the messaging app addressed to the mobile number with an empty sms_body, and does
     * nothing when there is no mobile.
     */
    void onMessageClick(View view) {
        if (TextUtils.isEmpty(contact.Mobile)) {
            return;
        }

        Uri smsToUri = Uri.parse("smsto:" + contact.Mobile);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", "");
        startActivity(intent);
    }

    /**
     * Without CALL_PHONE, it requests the permission and dials the mobile number from onGranted.
     * When the platform says a rationale is due, the request waits until the user taps OK on an
     * indefinite Snackbar. Denial does nothing. With the permission already granted, it dials at
     * once.
     */
    void onCallMobileClick(View view) {
        if (TextUtils.isEmpty(contact.Mobile)) {
            return;
        }

        if (!PermissionHelper.hasPermission(CALL_PHONE)) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    dialNumber(contact.Mobile);
                }

                @Override
                public void onDenied() {

                }
            };
            if (PermissionHelper.shouldShowRationale(CustomerContacterActivity.this, CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(CustomerContacterActivity.this, CALL_PHONE, callback);
                            }
                        })
                        .show();
            } else {
                PermissionHelper.requestPermission(CustomerContacterActivity.this, CALL_PHONE, callback);
            }
        } else {
            dialNumber(contact.Mobile);
        }
    }

    /**
     * Same flow as onCallMobileClick, but it dials the landline number from contact.Phone.
     */
    void onCallPhoneClick(View view) {
        if (TextUtils.isEmpty(contact.Phone)) {
            return;
        }

        if (!PermissionHelper.hasPermission(CALL_PHONE)) {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    dialNumber(contact.Phone);
                }

                @Override
                public void onDenied() {

                }
            };
            if (PermissionHelper.shouldShowRationale(CustomerContacterActivity.this, CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(CustomerContacterActivity.this, CALL_PHONE, callback);
                            }
                        })
                        .show();
            } else {
                PermissionHelper.requestPermission(CustomerContacterActivity.this, CALL_PHONE, callback);
            }
        } else {
            dialNumber(contact.Phone);
        }
    }

    /**
     * Builds a mailto intent with an empty subject and body. ActivityNotFoundException means no
     * app handles mailto, and it is reported with a toast.
     */
    void onEmailClick(View view) {
        if (TextUtils.isEmpty(contact.Email)) {
            return;
        }

        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + contact.Email));
        data.putExtra(Intent.EXTRA_SUBJECT, "");
        data.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(data);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, "手机上未找到邮件程序");
        }
    }

    /**
     * Unlike the other handlers, this one tells the user when the value is empty. City and address
     * are passed to CommonLocationActivity_ as the targetCity and targetAddress extras.
     */
    void onAddressClick(View view) {
        if (TextUtils.isEmpty(contact.Address)) {
            ToastUtil.show(this, "无效地址");
            return;
        }
        Intent intent = new Intent(this, CommonLocationActivity_.class);
        intent.putExtra("targetCity", contact.City);
        intent.putExtra("targetAddress", contact.Address);
        startActivity(intent);
    }

    /**
     * Opens the system insert-or-edit contact screen prefilled with: the name; the email; the
     * mobile as a mobile number; the landline as a work number; the Make field as notes; and the
     * address as a work postal address.
     */
    void onSaveContactClick(View view) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType("vnd.android.cursor.item/contact");
        // setType replaces any type set before it, so this last call decides the MIME type the
        // intent carries.
        intent.setType("vnd.android.cursor.item/raw_contact");
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, contact.FullName);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, contact.Email);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, contact.Mobile);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE, contact.Phone);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.NOTES, contact.Make);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL, contact.Address);
        intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL_TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionHelper is initialised here, before any click handler can call hasPermission.
        PermissionHelper.init(getApplicationContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionHelper, through which every CALL_PHONE request in this
        // class is made.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
