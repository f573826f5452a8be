/*
 * Shows a contacts home screen: a header with entries for law-firm, customer and public contact
 * lists, above the most recently used common contacts read from the local database. initViews runs
 * once per content view, builds the header, adapter and DAOs, and starts a server sync. onResume
 * reloads the recent list, and refreshList swaps the list the adapter reads. The sync methods save
 * downloaded law-firm and customer records and post EventBus events when the save reports success.
 * Tapping a contact's dial button asks for the call permission if needed, places the call and
 * stamps the contact's update time so it sorts first.
 */
package com.garmetor.elvshi.ui.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.garmetor.elvshi.preference.ContactsPreferences;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.event.CustomerContactsSyncEvent;
import com.garmetor.elvshi.pojo.event.LawFirmContactsSyncEvent;
import com.garmetor.elvshi.pojo.event.LogoutEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.HomeActivity;
import com.garmetor.elvshi.ui.activity.contacts.ContactsSearchActivity_;
import com.garmetor.elvshi.ui.activity.contacts.CustomerContacterActivity_;
import com.garmetor.elvshi.ui.activity.contacts.CustomerContactsListActivity_;
import com.garmetor.elvshi.ui.activity.contacts.LawFirmContacterActivity_;
import com.garmetor.elvshi.ui.activity.contacts.LawFirmContactsListActivity_;
import com.garmetor.elvshi.ui.activity.contacts.PublicContacterActivity_;
import com.garmetor.elvshi.ui.activity.contacts.PublicContactsCategoryActivity_;
import com.garmetor.elvshi.ui.activity.contacts.PublicContactsListActivity_;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * the fragment to handle contacts relevant work.
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    TextView titleView;
    ListView listView; // contacts list view

    /**
     * Created in initViews; refreshList and clearContacts call notifyDataSetChanged on it, so they
     * need initViews to have run.
     */
    private ContactsAdapter adapter;

    private ContactSyncDao contactsDb;

    private HomeActivity homeActivity;

    /**
     * Read by the adapter and replaced as a whole by refreshList rather than edited in place.
     */
    private List<CommonContacts> contacts;

    /**
     * The clear-contacts entry in the header; the adapter's notifyDataSetChanged shows it only
     * while the list has rows.
     */
    private View emptyView;

    /**
     * Used only in openContactDetail, to decide whether a public entry has children.
     */
    private PublicContactsDao publicFilter;

    // dial phone number to call.
    private void dialPhone(String phone) {
        // ACTION_CALL dials at once and needs CALL_PHONE; without it startActivity throws
        // SecurityException, which is caught and printed, and no call happens.
        Uri phoneUri = Uri.parse("tel:" + phone);
        Intent phoneIntent = new Intent(Intent.ACTION_CALL, phoneUri);
        try {
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    // update the common contacts record, so it is ordered in front.
    private void markContactUpdated(CommonContacts contact) {
        try {
            // Stamping the current time moves this row to the front of loadContactsFromDb's
            // newest-first order; the visible list picks this up on the next onResume reload.
            contact.updateTime = ToastUtil.currentTime();
            contactsDb.commonDao.createOrUpdate(contact);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // pop dialog about whether should clear commonly contacts.
    private void confirmClearContacts() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
        dialogBuilder.setTitle(R.string.notice);
        dialogBuilder.setMessage("确定清空常用联系人");

        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearContacts();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Not cancelable, so back or an outside tap can't dismiss it; only the two buttons close
        // it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    // clear all commonly contacts.
    private void clearContacts() {
        try {
            // The delete has no where clause, so every common contact row is removed. The
            // adapter is handed an empty list as well, so it matches the table without a new
            // query.
            contactsDb.commonDao.deleteBuilder().delete();
            refreshList(new ArrayList<CommonContacts>());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void initViews() {  // init views.
        // The tag marks a content view that is already set up. onCreateView reuses the same view,
        // so without this check a second pass would add another header and restart the sync.
        if (contentView.getTag() != null) {
            return;
        }

        homeActivity = (HomeActivity) getActivity();
        contentView.setTag(homeActivity);

        // If either DAO fails to open, the error is only printed and that field stays null.
        try {
            contactsDb = new ContactSyncDao(homeActivity);
            publicFilter = new PublicContactsDao(homeActivity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        contacts = new ArrayList<CommonContacts>();

        titleView.setText("司法通讯录");

        // add list header view.
        View headerView = LinearLayout.inflate(homeActivity, R.layout.list_header_contacts, null);

        // With no user, a logout event is posted; the header is still built below, but nothing is
        // loaded from the server.
        if (AppGlobal.mUser == null) { // logged out , post event
            EventBus.getDefault().post(new LogoutEvent());
        } else if (AppGlobal.mUser.isGuestUser()) { // user is a guest.
            // hide law firm contacts view.
            headerView.findViewById(R.id.line1).setVisibility(View.GONE);
            headerView.findViewById(R.id.text1).setVisibility(View.GONE);
        } else {
            // Guests lose the law-firm row and its divider, and text1 gets no listener; a
            // logged-out user keeps text1 visible, also without a listener.
            headerView.findViewById(R.id.text1).setOnClickListener(this);
        }

        // The customer, public and clear entries respond in every user state.
        headerView.findViewById(R.id.text2).setOnClickListener(this);
        headerView.findViewById(R.id.text3).setOnClickListener(this);

        emptyView = headerView.findViewById(R.id.text4);
        emptyView.setOnClickListener(this);

        // Added before setAdapter with isSelectable false, so the header isn't clickable as an
        // item and item positions count it as row zero.
        listView.addHeaderView(headerView, null, false);

        // adapter to refresh records.
        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);

        // Started only with a logged-in user, because loadContactsFromServer reads AppGlobal.mUser
        // directly.
        if (AppGlobal.mUser != null) {
            loadContactsFromServer(); // load law firm and customer contacts.
        }
    }

    // for common contacts list
    class ContactsAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Counts only common contacts; the header row comes from ListView's wrapper, not from
            // here.
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row's database id rather than its position.
            return contacts.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonContacts item = (CommonContacts) getItem(position);
            if (convertView == null) {
                // Rows are recycled and a reused convertView keeps the previous item's state, so
                // every view below is reset for the new item, visibility included.
                convertView = LinearLayout.inflate(homeActivity, R.layout.item_common_contacts_list, null);
            }

            ImageView avatar = ViewFinder.find(convertView, R.id.image); // head
            TextView nameView = ViewFinder.find(convertView, R.id.text1); // contact name
            TextView phoneView = ViewFinder.find(convertView, R.id.text2); // contact number
            ImageView dialPhoneView = ViewFinder.find(convertView, R.id.callPhoneBtn); // dial number

            nameView.setText(item.name);// contact name

            // browse the user image.
            if (TextUtils.isEmpty(item.imageUrl)) {
                // With no image URL, a drawable built from the name is shown instead of loading an
                // image.
                avatar.setImageDrawable(new LetterAvatarDrawable(item.name));
            } else {
                ImageLoader.getInstance().displayImage(avatar, item.imageUrl, R.mipmap.contacts_default_icon);
            }

            // bind phone number.
            if (TextUtils.isEmpty(item.phone)) {
                phoneView.setVisibility(View.GONE);
                dialPhoneView.setVisibility(View.GONE);
            } else {
                phoneView.setVisibility(View.VISIBLE);
                dialPhoneView.setVisibility(View.VISIBLE);

                phoneView.setText(item.phone);

                // The tag carries the contact to the shared onClick below, since one listener
                // serves every row.
                dialPhoneView.setTag(item);
                dialPhoneView.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            CommonContacts contact = (CommonContacts) v.getTag();
            callContact(contact);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Ties the clear entry to the data: after clearContacts the count is 0 and it is
            // hidden, and once a reload returns rows it reappears.
            emptyView.setVisibility(getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // user click to call contact
    void callContact(final CommonContacts contact) {

        // If the permission is already held, the call goes straight through. Otherwise the same
        // two steps run from onGranted after the user grants it, and nothing happens on denial.
        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {  // call phone permission.

            PermissionCallback pc = new PermissionCallback() {

                @Override
                public void onGranted() {
                    dialPhone(contact.phone);
                    markContactUpdated(contact);
                }

                @Override
                public void onDenied() {
                }
            };

            // After an earlier denial, an indefinite snackbar explains first, and only its OK
            // action starts the request.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(getView(), "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(ContactsFragment.this,
                                        Manifest.permission.CALL_PHONE, pc);
                            }
                        }).show();

            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, pc);
            }
        } else {
            dialPhone(contact.phone);
            markContactUpdated(contact);
        }
    }

    // *** async methods
    void syncLawFirmContacts(AppResponse response) {
        // pick up contacts to be sync.
        List<LawFirmContacts> contacts = response.resultsToList(LawFirmContacts.class);
        // An empty download saves nothing and posts no event.
        if (contacts.isEmpty()) {
            return;
        }

        // The event is posted only when the DAO reports the save succeeded.
        if (contactsDb.saveLawFirmContacts(contacts)) {
            // update lawfirm sync event
            EventBus.getDefault().post(new LawFirmContactsSyncEvent());
        }
    }

    // load contacs from server.
    void loadContactsFromServer() {

        // Guests skip the law-firm list but still request the customer list below; the Time
        // parameter is the latest add time stored locally for that kind of contact.
        if (!AppGlobal.mUser.isGuestUser()) {  // not guest user.
            // load all office contacts.
            AppRequest request = new AppRequest.Build(homeActivity, "PhoneBook/List.ashx")
                    .addParam("Time", contactsDb.getLawFirmLastAddTime())
                    .create();

            new HttpFormFuture.Builder(homeActivity).setData(request)
                    .setListener(new AgnettyFutureListener() {

                                     @Override
                                     public void onComplete(AgnettyResult result) {
                                         AppResponse response = (AppResponse) result.getAttach();
                                         // Only a response with Status 0 is synced; any other
                                         // status is ignored.
                                         if (response.Status == 0) {
                                             syncLawFirmContacts(response);
                                         }
                                     }
                                 }
                    ).execute();
        }

        // load customer contacts
        AppRequest request = new AppRequest.Build(homeActivity, "PhoneBook/CustomList.ashx")
                .addParam("Time", contactsDb.getCustomerLastAddTime())
                .create();

        new HttpFormFuture.Builder(homeActivity).setData(request)
                .setListener(new AgnettyFutureListener() {

                                 @Override
                                 public void onComplete(AgnettyResult result) {
                                     AppResponse response = (AppResponse) result.getAttach();
                                     if (response.Status == 0) {
                                         syncCustomerContacts(response);
                                     }
                                 }
                             }
                ).execute();

        // Called as soon as both requests are issued, without waiting for their responses.
        ContactsPreferences.getInstance(homeActivity).startSync();
    }

    // open contact detail.
    void openContactDetail(CommonContacts contact) {
        if (contact == null) {
            return;
        }

        Intent intent = null;
        Serializable item = null;
        try {
            // contactsType selects the table that contactsId refers to; the record is loaded by id
            // from that table and passed as a Serializable extra.
            switch (contact.contactsType) {  // contacts type.
                case 2: // law firm contacts
                    item = contactsDb.lawFirmDao.queryForId(contact.contactsId);
                    intent = new Intent(homeActivity, LawFirmContacterActivity_.class);
                    intent.putExtra("lawFirmContactsItem", item);
                    break;
                case 3: // customer contacts
                    item = contactsDb.customerDao.queryForId(contact.contactsId);
                    intent = new Intent(homeActivity, CustomerContacterActivity_.class);
                    intent.putExtra("customerContactsItem", item);
                    break;
                case 1: // public contacts
                    item = contactsDb.publicDao.queryForId(contact.contactsId);
                    // A public entry opens the contacter detail when it is a leaf (no child
                    // entries), and the list screen otherwise. Both use the same extra key.
                    if (publicFilter.isLeaf((PublicContacts) item)) {
                        intent = new Intent(homeActivity, PublicContacterActivity_.class);
                        intent.putExtra("publicContacterItem", item);
                    } else {
                        intent = new Intent(homeActivity, PublicContactsListActivity_.class);
                        intent.putExtra("publicContacterItem", item);
                    }
                    break;
            }

            startActivity(intent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // sync customer contacts item.
    void syncCustomerContacts(AppResponse response) {
        List<CustomerContacts> contacts = response.resultsToList(CustomerContacts.class);
        if (contacts.isEmpty()) {
            return;
        }

        if (contactsDb.saveCustomerContacts(contacts)) {
            EventBus.getDefault().post(new CustomerContactsSyncEvent());
        }
    }

    // load common contacts from local database.
    void loadContactsFromDb() {
        List<CommonContacts> recent;
        try {
            // Newest update_time first, capped at 30 rows, so the list shows the 30 most recently
            // updated contacts.
            recent = contactsDb.commonDao.queryBuilder()
                    .orderBy("update_time", false)
                    .limit(30L)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            // On a query error the current list is left unchanged.
            return;
        }
        refreshList(recent);
    }

    // replace the adapter's list and notify it, together on the UI thread.
    void refreshList(List<CommonContacts> recent) {
        contacts = recent;
        // This is the adapter's override, which also updates the clear entry's visibility.
        adapter.notifyDataSetChanged();
    }

    void openCategoryOrSearch() {
        // A preference picks the target: category browsing when category mode is on, the search
        // screen otherwise.
        boolean isCategoryMode = ContactsPreferences.getInstance(homeActivity).isCategoryMode();

        Intent intent = isCategoryMode ? new Intent(homeActivity, PublicContactsCategoryActivity_.class) :
                new Intent(homeActivity, ContactsSearchActivity_.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.text1: // lawfirm contacts.
                intent = new Intent(homeActivity, LawFirmContactsListActivity_.class);
                break;
            case R.id.text2: // customer contacts
                intent = new Intent(homeActivity, CustomerContactsListActivity_.class);
                break;
            case R.id.text3: // public contacts
                intent = new Intent(homeActivity, PublicContactsCategoryActivity_.class);
                break;
            case R.id.text4: // clear all commonly used contacts.
                confirmClearContacts();
                // Returns instead of breaking, because this entry opens a dialog rather than an
                // activity.
                return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_contacts, container, false);
        }
        // detach the reused content view from its old parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // The saved view may still be attached to the container from an earlier onCreateView;
        // removing it first lets it be added again.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        homeActivity = null;
        // After this, onCreateView inflates a fresh, untagged view, so initViews runs fully again.
        contentView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards results to PermissionHelper, which invokes the PermissionCallback built in
        // callContact.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // load records from local database.
        loadContactsFromDb();
    }
}
