/*
 * Shows the contacts landing screen: a header with up to three directory entries and, below it,
 * the 30 most recently dialed contacts read from the local SQLite store. When the views are set
 * up, the header and adapter are built and the law-firm and customer directories are fetched over
 * HTTP. Each request asks only for rows newer than the latest local add time, and successful
 * results are saved and announced on EventBus. Dialing a row goes through the CALL_PHONE check,
 * starts the call and stamps the contact's update time, which moves it to the top of the recent
 * list when onResume next reloads it. Several methods are package-private so the subclass can move
 * them to a background or UI thread.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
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
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;

import permission.runtime.helper.PermissionHelper;
import permission.runtime.helper.PermissionCallback;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {

    //sqlite数据库
    private ContactSyncDao databaseHelper2;
    /**
     * Used only to ask isLeaf about a public contact, which decides between the detail screen and
     * the list screen in openContactDetail.
     */
    private PublicContactsDao publicContactsFilter;
    /**
     * Anchor for the permission Snackbar in dialContact; the subclass binds it to the layout root.
     */
    View rootView;
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightTextView;

    IconCenterEditText searchEdit;
    ListView listView;
    private ContactsAdapter adapter;
    /**
     * Backing list the adapter reads on every call; refreshList replaces it as a whole rather than
     * editing it.
     */
    private List<CommonContacts> contactsList;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's answer to PermissionHelper so it can finish the request that
        // dialContact started with requestPermission.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void saveCallRecord(CommonContacts entity) {
        try {
            // Stamping updateTime is what ranks this contact first in loadLocalContacts, which
            // orders by update_time descending. createOrUpdate inserts the row if its id is new
            // and updates it otherwise, so dialing the same contact twice keeps one row.
            entity.updateTime = ToastUtil.currentTime();
            databaseHelper2.commonDao.createOrUpdate(entity);
        } catch (SQLException e1) {
            // A failed save is only printed; by this point the call has already been started.
            e1.printStackTrace();
        }
    }

    /**
     * Every path that dials also records the contact afterwards. When the first check fails, both
     * steps happen only inside callback.onGranted(); callback.onDenied() does nothing, so no call
     * and no record.
     */
    void dialContact(final CommonContacts entity) {
        if (!PermissionHelper.hasPermission("android.permission.CALL_PHONE")) {
            //同意
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(entity.phone);
                    saveCallRecord(entity);
                }

                @Override
                public void onDenied() {
                    //do nothing
                }
            };
            // True when the user has refused before. The Snackbar then explains the need first,
            // and only its OK action sends the request; LENGTH_INDEFINITE keeps it on screen until
            // it is acted on or dismissed.
            if (PermissionHelper.shouldShowRationale(this, "android.permission.CALL_PHONE")) {
                //弹出提示，给用户选择
                Snackbar
                        .make(rootView, "播打电话需要开启播号权限。", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(ContactsActivity.this, android.Manifest.permission.CALL_PHONE, callback);
                            }
                        })
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                PermissionHelper.requestPermission(this, android.Manifest.permission.CALL_PHONE, callback);
            }

        } else {
            callPhone(entity.phone);
            saveCallRecord(entity);
        }
    }

    private void callPhone(String phone) {
        try {
            // ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE is
            // needed. A SecurityException from a missing grant is printed and no call happens. The
            // adapter offers calling only when phone is non-empty, so rows reach here with a
            // number.
            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(phoneIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知列表刷新本地客户联系录
     */
    void syncCustomerContacts(AppResponse appResponse) {
        // resultsToList parses the response into rows. An empty result skips both the save and the
        // event, and the event is posted only when saveCustomerContacts reports success. The
        // subclass runs this on a background thread, so the database write stays off the UI thread
        // and the event is posted from that thread.
        List<CustomerContacts> list = appResponse.resultsToList(CustomerContacts.class);
        if (!list.isEmpty() && databaseHelper2.saveCustomerContacts(list)) {
            EventBus.getDefault().post(new CustomerContactsSyncEvent());
        }
    }

    /**
     * 通知列表刷新本地本所联系录
     */
    void syncLawFirmContacts(AppResponse appResponse) {
        // Same flow as syncCustomerContacts, for law-firm rows: nothing is saved or posted for an
        // empty list, and the event goes out only after a successful save.
        List<LawFirmContacts> list = appResponse.resultsToList(LawFirmContacts.class);
        if (!list.isEmpty() && databaseHelper2.saveLawFirmContacts(list)) {
            EventBus.getDefault().post(new LawFirmContactsSyncEvent());
        }
    }

    private void loadRemoteContacts() {
        //获取本所联系人
        //guest无权获取本所联系人
        if (!AppGlobal.mUser.isGuestUser()) {
            // Time is the newest add time already stored locally, so the server is asked only for
            // rows added after it.
            AppRequest request = new AppRequest.Build(this, "PhoneBook/List.ashx")
                    .addParam("Time", databaseHelper2.getLawFirmLastAddTime())
                    .create();
            new HttpFormFuture.Builder(this)
                    .setData(request)
                    .setListener(new AgnettyFutureListener() {
                        @Override
                        public void onComplete(AgnettyResult agnettyResult) {
                            // Only Status 0 leads to a save; any other status is dropped without a
                            // message.
                            AppResponse response = (AppResponse) agnettyResult.getAttach();
                            if (response.Status == 0) {
                                //本所联系人保存至sqlite
                                syncLawFirmContacts(response);
                            }
                        }
                    })
                    .execute();
        }

        //获取客户联系人
        AppRequest request = new AppRequest.Build(this, "PhoneBook/CustomList.ashx")
                .addParam("Time", databaseHelper2.getCustomerLastAddTime())
                .create();
        // The customer request is sent for every user, guests included, and runs alongside the
        // law-firm request, so the two can finish in either order.
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        AppResponse response = (AppResponse) agnettyResult.getAttach();
                        if (response.Status == 0) {
                            //客户联系人保存至sqlite
                            syncCustomerContacts(response);
                        }
                    }
                })
                .execute();

        // Runs right after both requests are sent, not after they complete, so it waits for
        // neither response.
        ContactsPreferences.getInstance(this).startSync();
    }

    @Override
    public void onClick(View v) {
        Intent t = null;
        // Maps the three header rows to their directory screens; text1 gets this listener only for
        // non-guest users, see navigateToLogin.
        switch (v.getId()) {
            case R.id.text1:
                //本所通讯录
                t = new Intent(this, LawFirmContactsListActivity_.class);
                break;
            case R.id.text2:
                //客户通讯录
                t = new Intent(this, CustomerContactsListActivity_.class);
                break;
            case R.id.text3:
                //公共通讯录
                t = new Intent(this, PublicContactsCategoryActivity_.class);
                break;
        }
        startActivity(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up with the application context before any permission check in dialContact can run.
        PermissionHelper.init(getApplicationContext());
        // The subclass calls this before setContentView, so both DAOs exist by the time view
        // binding reaches navigateToLogin and loadRemoteContacts. If either constructor throws,
        // the error is only printed and that field stays null.
        try {
            //sqlite初始化
            databaseHelper2 = new ContactSyncDao(this);
            publicContactsFilter = new PublicContactsDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen, which picks up the update_time a call from this
        // screen just wrote.
        loadLocalContacts();
    }

    /**
     * 读取最近联系的30个联系人（子类在后台线程执行）
     */
    void loadLocalContacts() {
        List<CommonContacts> recent;
        try {
            // Newest update_time first, at most 30 rows. For example, a contact dialed a moment
            // ago becomes row 0, and the contact that was 30th drops off.
            recent = databaseHelper2.commonDao.queryBuilder()
                    .orderBy("update_time", false)
                    .limit(30L)
                    .query();
        } catch (SQLException e) {
            // On a query error the current list is left as it was.
            e.printStackTrace();
            return;
        }
        refreshList(recent);
    }

    /**
     * The subclass posts this to the UI thread, because the adapter's list must be replaced and
     * the adapter notified there.
     */
    void refreshList(List<CommonContacts> recent) {
        // The adapter reads contactsList on each call, so swapping the reference and notifying is
        // enough. The adapter already exists here, because navigateToLogin runs during onCreate,
        // before onResume starts the first load.
        contactsList = recent;
        adapter.notifyDataSetChanged();
    }

    void openContactDetail(CommonContacts item) {
        // A position that resolves to the header yields null, because the header was added with
        // null data.
        if (item == null) {
            return;
        }
        Intent intent = null;
        try {
            Serializable serializable = null;
            // contactsType says which table contactsId belongs to: 1 public, 2 law firm, 3
            // customer. Each case reloads the full row by id, so the next screen gets the stored
            // record rather than the recent-list copy.
            switch (item.contactsType) {
                //本所联系人
                case 2:
                    //本所联系人
                    serializable = databaseHelper2.lawFirmDao.queryForId(item.contactsId);
                    intent = new Intent(this, LawFirmContacterActivity_.class)
                            .putExtra("lawFirmContactsItem", serializable);
                    break;
                //客户
                case 3:
                    serializable = databaseHelper2.customerDao.queryForId(item.contactsId);
                    intent = new Intent(this, CustomerContacterActivity_.class)
                            .putExtra("customerContactsItem", serializable);
                    break;
                //公共联系人
                case 1:
                    //公共联系人
                    serializable = databaseHelper2.publicDao.queryForId(item.contactsId);
                    //判断筛选条件
                    if (publicContactsFilter.isLeaf((PublicContacts) serializable)) {
                        intent = new Intent(this, PublicContacterActivity_.class)
                                .putExtra("publicContacterItem", serializable);
                    } else {
                        intent = new Intent(this, PublicContactsListActivity_.class)
                                .putExtra("publicContacterItem", serializable);
                    }
                    break;
            }

            startActivity(intent);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索
     */
    void searchEdit() {
        // In category mode (the directory's categories are stored) the category screen opens.
        // Otherwise the search screen opens.
        if (ContactsPreferences.getInstance(this).isCategoryMode()) {
            startActivity(new Intent(this, PublicContactsCategoryActivity_.class));
        } else {
            //无筛选，查看全部公共联系人
            startActivity(new Intent(this, ContactsSearchActivity_.class));
        }
    }

    /**
     * 初始化标题栏、列表头部及适配器
     */
    void navigateToLogin() {
        // Set before the adapter is created, so getCount has a list to size before the first
        // refreshList.
        contactsList = new ArrayList<>();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsActivity.this.finish();
            }
        });
        titleView.setText("司法通讯录");

        View headerView = LinearLayout.inflate(this, R.layout.list_header_contacts, null);
        // Guests get neither the law-firm row nor its divider, and text1 gets no click listener.
        // This matches loadRemoteContacts, which skips the law-firm fetch for guests.
        if (AppGlobal.mUser.isGuestUser()) {
            //for guest hide it
            headerView.findViewById(R.id.line1).setVisibility(View.GONE);
            headerView.findViewById(R.id.text1).setVisibility(View.GONE);
        } else {
            headerView.findViewById(R.id.text1).setOnClickListener(this);
        }

        //客户
        headerView.findViewById(R.id.text2).setOnClickListener(this);
        //公共
        headerView.findViewById(R.id.text3).setOnClickListener(this);
        // Added as non-selectable with null data, before setAdapter. As the first row it shifts
        // positions by one, so position 1 in the ListView is contactsList.get(0).
        listView.addHeaderView(headerView, null, false);

        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);

        //加载远程的本所、客户列表
        loadRemoteContacts();
    }

    /**
     * A single adapter instance is also the click listener for every row's call button; the
     * contact for a row travels in that button's tag.
     */
    class ContactsAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return contactsList.size();
        }

        @Override
        public Object getItem(int position) {
            return contactsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The contact's database id serves as the row id.
            return contactsList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonContacts model = (CommonContacts) getItem(position);
            // Rows are recycled, and a reused convertView still shows the previous row. That is
            // why every view below is set again on each bind.
            if (convertView == null) {
                convertView = LinearLayout.inflate(ContactsActivity.this, R.layout.item_common_contacts_list, null);
            }

            ImageView image = (ImageView) ViewFinder.find(convertView, R.id.image);
            TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);

            ImageView mCallPhoneBtn = (ImageView) ViewFinder.find(convertView, R.id.callPhoneBtn);
            text1.setText(model.name);

            // With no image URL the avatar is a letter drawable built from the name; otherwise
            // ImageLoader loads the URL and is given the default contacts icon.
            if (TextUtils.isEmpty(model.imageUrl)) {
                image.setImageDrawable(new LetterAvatarDrawable(model.name));
            } else {
                ImageLoader.getInstance().displayImage(image, model.imageUrl, R.mipmap.contacts_default_icon);
            }

            // Without a phone, both the number and the call button are hidden, so the row cannot
            // be dialed. With a phone, both are made visible again, because the recycled view may
            // come from a hidden row.
            if (TextUtils.isEmpty(model.phone)) {
                text2.setVisibility(View.GONE);
                mCallPhoneBtn.setVisibility(View.GONE);
            } else {
                text2.setVisibility(View.VISIBLE);
                mCallPhoneBtn.setVisibility(View.VISIBLE);
                text2.setText(model.phone);
                // The tag carries this row's contact to onClick below. It is set again on every
                // bind, so a recycled button dials the contact now shown.
                mCallPhoneBtn.setTag(model);
                mCallPhoneBtn.setOnClickListener(this);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reads the contact from the tag set in getView and sends it through the permission
            // flow in dialContact.
            final CommonContacts entity = (CommonContacts) v.getTag();
            dialContact(entity);
        }
    }
}
