/*
 * Shows one public-contacts entry, taken from the "publicContacterItem" extra, as a clickable
 * header above a pinyin-ordered list of the entries stored under it, and lets the user open, drill
 * into or call any of them. A subclass fills in contacts and the view fields, then calls
 * initViews. initViews loads the rows with loadContacts and builds the header and the adapter.
 * openContacter starts detail screens with request codes 1 and 2, and onBoughtResult and
 * onPurchaseResult use their results to mark the matching entry as bought. Calls go through
 * callContact, which asks for the call permission when needed, then dials and records the entry as
 * a common contact.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ViewFinder;

import java.sql.SQLException;
import java.util.List;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

/**
 * 公共通讯录列表
 */
public class PublicContactsListActivity extends BaseActivity {

    /**
     * Entry this screen is opened for. The subclass sets it from the intent extra before initViews
     * runs, and it is also the header row's data object.
     */
    PublicContacts contacts;
    /**
     * Rows listed under contacts. It stays null when loadContacts returns early or its query
     * fails, and the adapter treats that as an empty list.
     */
    private List<PublicContacts> contactsList;
    /**
     * Created in onCreate, before the subclass sets the layout, so it exists when initViews calls
     * loadContacts.
     */
    private PublicContactsDao dbHelper;

    /**
     * The layout views below are assigned by the subclass once the content view is set. This one
     * anchors the permission rationale Snackbar in callContact.
     */
    View rootLayout;

    View backButton;

    TextView titleView;

    ImageView addButton;

    TextView rightTextView;

    TextView compNameView;

    ListView contactsListView;

    /**
     * Runs once every view field is bound. The rows are loaded before the adapter is built, so its
     * first getCount already sees them.
     */
    void initViews() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText(contacts.fullName);

        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.mipmap.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublicContactsListActivity.this, PublicContacterAddActivity_.class);
                startActivity(intent);
            }
        });

        // An entry with no address hides the label instead of showing it empty.
        if (TextUtils.isEmpty(contacts.address)) {
            compNameView.setVisibility(View.GONE);
        } else {
            compNameView.setText("地址：" + contacts.address);
        }

        loadContacts();

        // The header reuses the row layout, so the entry itself looks like the first row of the
        // list.
        headerView = createItemView(contacts);
        adapter = new PublicContactsAdapter();

        // Passing contacts as the header's data object makes a click at the header position return
        // this same instance, which openContacter recognises by reference. The true flag lets the
        // header be clicked. The header is added before setAdapter, as older ListView versions
        // require.
        contactsListView.addHeaderView(headerView, contacts, true);
        contactsListView.setHeaderDividersEnabled(true);
        contactsListView.setAdapter(adapter);
    }

    private View headerView;

    /**
     * A header click opens the item's detail for a result with request code 1. A row with no
     * entries under it opens its detail for a result with request code 2. Any other row opens
     * another copy of this list, one level further down.
     */
    void openContacter(PublicContacts contacts) {
        Intent intent;
        // This is a reference comparison. Only the header's data object is this.contacts, so a
        // list row with equal content still goes to the other branches.
        if(contacts == this.contacts) {
            selectedContacts = contacts;
            intent = new Intent(this, PublicContacterActivity_.class);
            intent.putExtra("publicContacterItem", this.contacts);
            startActivityForResult(intent, 1);
            return;
        } else if(dbHelper.isLeaf(contacts)) {
            // Remembered so that onPurchaseResult can mark this row as bought when its detail
            // screen returns RESULT_OK.
            selectedContacts = contacts;
            intent = new Intent(this, PublicContacterActivity_.class);
            intent.putExtra("publicContacterItem", contacts);
            startActivityForResult(intent, 2);
            return;
        } else {
            // Branch entries open a new list screen on top without waiting for a result. The
            // subclass is started so that its extra and view injection runs.
            intent = new Intent(this, PublicContactsListActivity_.class);
        }
        intent.putExtra("publicContacterItem", contacts);
        startActivity(intent);
    }

    /**
     * Last leaf row opened for a result; onPurchaseResult reads it.
     */
    private PublicContacts selectedContacts;

    /**
     * Handles request code 1, the header's detail screen. The header is marked bought only when
     * the returned item has the same dbId. For example, a returned dbId of 42 against a header
     * dbId of 42 sets bought to 1, while 43 changes nothing.
     */
    void onBoughtResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final PublicContacts contacts = (PublicContacts) data.getSerializableExtra("publicContacterItem");
            if (this.contacts.dbId == contacts.dbId) {
                this.contacts.bought = 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles request code 2. The returned item is matched by dbId against selectedContacts. The
     * adapter is then notified so the rows are redrawn with the updated flag.
     */
    void onPurchaseResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            final PublicContacts contacts = (PublicContacts) data.getSerializableExtra("publicContacterItem");
            if (selectedContacts != null && selectedContacts.dbId == contacts.dbId) {
                selectedContacts.bought = 1;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Loads the entries listed under the current item, ordered by pinyin
    private void loadContacts() {
        QueryBuilder<PublicContacts, Integer> builder = dbHelper.publicDao.queryBuilder();
        builder.orderBy("pinyin", true);
        Where<PublicContacts, Integer> where = builder.where();
        // Extra conditions for the and call. It stays empty unless the category branch fills it.
        Where[] wArr = new Where[0];
        try {
            // A group-level entry lists nothing under it here, so contactsList stays null and no
            // rows are shown.
            if (contacts.groupId > 0) return;

            String key;
            // For an entry with comId set, the rows are those whose group_id equals its dbId.
            if (contacts.comId > 0) {
                key = "group_id";
            } else if (contacts.categoryId > 0) {
                wArr = new Where[] { where.eq("group_id", 0) };
                key = "com_id";
            } else {
                return;
            }

            where.and(
                    where.eq(key, contacts.dbId),
                    where.eq("is_delete", 0),
                    wArr
            );
            // The and call combines the key match, the not-deleted filter and, for categories, the
            // group_id filter. Any SQLException is swallowed and leaves contactsList unchanged.
            contactsList = builder.query();
        } catch (SQLException e) {}
    }

    /**
     * Places the call directly with ACTION_CALL. A SecurityException, which is raised when the
     * call permission is missing, is only logged.
     */
    private void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the called entry into the common contacts table. It reuses the row with contactsType
     * 1 and the same contactsId, so calling the same entry twice updates one row rather than
     * adding a second.
     */
    private void saveAsCommonContacts(PublicContacts contacts) {
        try {
            ContactSyncDao mContactSyncDao = new ContactSyncDao(this);
            QueryBuilder<CommonContacts, Integer> qb = mContactSyncDao.commonDao.queryBuilder();
            qb.where().eq("contactsType", 1)
                    .and().eq("contactsId", contacts.uuid);
            CommonContacts common = qb.queryForFirst();
            if(common == null) common = new CommonContacts();
            common.name = contacts.fullName;
            common.pinyin = contacts.pinyin;
            common.mobile = contacts.mobile;
            common.phone = contacts.phone;
            common.updateTime = ToastUtil.currentTime();
            common.contactsId = contacts.uuid;
            common.contactsType = 1;
            mContactSyncDao.commonDao.createOrUpdate(common);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a standalone row for the header. It uses the same layout and binding rules as
     * PublicContactsAdapter.getView, but attaches its own call listener to the button.
     */
    private View createItemView(PublicContacts item) {
        View view = LinearLayout.inflate(this, R.layout.item_public_contacts_list, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView nameView = (TextView) view.findViewById(R.id.text1);
        TextView phoneView = (TextView) view.findViewById(R.id.text2);
        ImageView callPhoneBtn = (ImageView) view.findViewById(R.id.callPhoneBtn);
        // With a job name, a smaller gray suffix is added; for example, fullName A and jobName B
        // render as "A (B)". Without a job name, the plain name is shown.
        nameView.setText(TextUtils.isEmpty(item.jobName) ? item.fullName :
                Html.fromHtml(item.fullName + " <small><font color='#666666'>(" + item.jobName + ")</font></small>"));
        // An entry without an image URL gets a letter avatar drawn from its name; otherwise
        // ImageLoader displays the URL.
        if (TextUtils.isEmpty(item.imageUrl)) {
            imageView.setImageDrawable(new LetterAvatarDrawable(item.fullName));
        } else {
            ImageLoader.getInstance().displayImage(imageView, item.imageUrl, R.mipmap.contacts_default_icon);
        }
        // With no phone there is nothing to call, so both the number and the call button are
        // hidden.
        if (TextUtils.isEmpty(item.phone)) {
            phoneView.setVisibility(View.GONE);
            callPhoneBtn.setVisibility(View.GONE);
        } else {
            phoneView.setVisibility(View.VISIBLE);
            callPhoneBtn.setVisibility(View.VISIBLE);
            phoneView.setText(item.phone);
            // The entry travels in the button's tag, and the click listener reads it back from
            // there.
            callPhoneBtn.setTag(item);
            callPhoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicContacts contacts = (PublicContacts) v.getTag();
                    callContact(contacts);
                }
            });
        }
        return view;
    }

    private PublicContactsAdapter adapter;

    /**
     * Backs the list rows with contactsList. It is also the single click listener for every row's
     * call button and reads the entry from the button's tag.
     */
    class PublicContactsAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // A null list, from an early return or a failed query, counts as zero rows.
            return contactsList == null ? 0 : contactsList.size();
        }

        @Override
        public Object getItem(int i) {
            return contactsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are the entries' uuid values.
            return contactsList.get(i).uuid;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final PublicContacts item = (PublicContacts) getItem(i);
            // Rows are recycled, so every branch below sets both visibility and content to clear
            // the previous row's state.
            if (view == null) {
                view = LinearLayout.inflate(PublicContactsListActivity.this, R.layout.item_public_contacts_list, null);
            }

            ImageView imageView = (ImageView) ViewFinder.find(view, R.id.image);
            TextView nameView = (TextView) ViewFinder.find(view, R.id.text1);
            TextView phoneView = (TextView) ViewFinder.find(view, R.id.text2);
            ImageView callPhoneBtn = (ImageView) ViewFinder.find(view, R.id.callPhoneBtn);
            nameView.setText(TextUtils.isEmpty(item.jobName) ? item.fullName :
                    Html.fromHtml(item.fullName + " <small><font color='#666666'>(" + item.jobName + ")</font></small>"));
            if (TextUtils.isEmpty(item.imageUrl)) {
                imageView.setImageDrawable(new LetterAvatarDrawable(item.fullName));
            } else {
                ImageLoader.getInstance().displayImage(imageView, item.imageUrl, R.mipmap.contacts_default_icon);
            }
            if (TextUtils.isEmpty(item.phone)) {
                phoneView.setVisibility(View.GONE);
                callPhoneBtn.setVisibility(View.GONE);
            } else {
                phoneView.setVisibility(View.VISIBLE);
                callPhoneBtn.setVisibility(View.VISIBLE);
                phoneView.setText(item.phone);
                callPhoneBtn.setTag(item);
                // One shared listener serves all rows. The tag set just above tells it which entry
                // to call.
                callPhoneBtn.setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            PublicContacts contacts = (PublicContacts) v.getTag();
            callContact(contacts);
        }
    }

    /**
     * Dials the entry and saves it as a common contact. This happens right away when the call
     * permission is already held, or later from the callback once the permission is granted. A
     * denial does nothing.
     */
    void callContact(final PublicContacts contacts) {
        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
            final PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(contacts.phone);
                    saveAsCommonContacts(contacts);
                }

                @Override
                public void onDenied() {

                }
            };
            // When a rationale is due, the request waits until the user taps OK on a Snackbar that
            // stays on screen until it is dismissed.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout,
                        "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(PublicContactsListActivity.this,
                                        Manifest.permission.CALL_PHONE, callback);
                            }
                        })
                        .show();
            } else PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, callback);
        } else {
            callPhone(contacts.phone);
            saveAsCommonContacts(contacts);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up before callContact makes any hasPermission check.
        PermissionHelper.init(getApplicationContext());
        try {
            // Must exist before the subclass sets the layout, because setting the layout triggers
            // initViews and loadContacts.
            dbHelper = new PublicContactsDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so that the PermissionCallback given to requestPermission receives onGranted
        // or onDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
