/*
 * Shows the customer contacts stored in the local database as an expandable list grouped by first
 * character, with a pinned group header, a letter side bar and a search box. loadContacts fills
 * allContacts; groupByKeywords rebuilds the parallel groupNames and groupedContacts lists from it;
 * refreshList makes the inner adapter redraw from those lists. A search first filters locally.
 * When nothing matches, a remote service turns the text into space-separated keywords for a second
 * local pass. A CustomerContactsSyncEvent on EventBus reloads from the database.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.CustomerContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.event.CustomerContactsSyncEvent;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ViewFinder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 客户通讯录
 */
public class CustomerContactsListActivity extends BaseActivity implements TextWatcher, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, SideBar.OnLetterChangedListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    View backButton;
    TextView titleText;

    ImageView headerIcon;
    TextView headerText;

    IconCenterEditText searchEdit;
    PinnedHeaderExpandableListView contactsList;
    TextView letterOverlay;
    SideBar sideBar;
    View contentView;
    View emptyView;

    /**
     * Parallel to groupedContacts: groupNames.get(i) is the header for the contacts in
     * groupedContacts.get(i). Both are cleared and refilled together.
     */
    private ArrayList<String> groupNames;
    private ArrayList<List<CustomerContacts>> groupedContacts;
    CustomerContactsListAdapter contactsAdapter;
    /**
     * Sorted by lower-cased en_name, with deleted rows excluded. It stays null until loadContacts
     * succeeds, and groupByKeywords finds no contacts until then.
     */
    private List<CustomerContacts> allContacts;

    /**
     * Called whenever the list's scroll state changes, so scrolling dismisses the soft keyboard
     * opened by the search box.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 根据关键字对数据进行分组
     */
    private void groupByKeywords(String... keywordsArray) {
        // Keeps only contacts that checkKeywords accepts, and groups them by getFirstChar in the
        // order each group's first member appears in allContacts. For first chars A, A, B the
        // result is groupNames [A, B] and groupedContacts [[first, second], [third]]. The lists
        // are cleared first, so a null allContacts leaves no groups.
        groupNames.clear();
        groupedContacts.clear();
        if (allContacts == null) {
            return;
        }

        for (CustomerContacts customerContacts : allContacts) {
            if (!customerContacts.checkKeywords(keywordsArray)) {
                continue;
            }

            String groupChar = customerContacts.getFirstChar();
            int groupIndex = groupNames.indexOf(groupChar);
            if (groupIndex < 0) {
                groupNames.add(groupChar);

                List<CustomerContacts> contacts = new ArrayList<>();
                contacts.add(customerContacts);
                groupedContacts.add(contacts);
            } else {
                groupedContacts.get(groupIndex).add(customerContacts);
            }
        }
    }

    /**
     * 关键字搜索
     */
    private void searchRemote(String keywords) {
        // Posts the text to the analysis endpoint while a loading indicator shows. On Status 0,
        // Results is split on single spaces ("a b" becomes [a, b]) and the list is regrouped with
        // those keywords. Any other status hides the loader and leaves the list as it was. A
        // request failure shows the empty view.
        AppRequest request = new AppRequest.Build(this, "/pub/Analysis.ashx")
                .addParam("Text", keywords)
                .create();
        showLoading();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener() {
            @Override
            public void onComplete(AgnettyResult result) {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0) {
                    String[] keywordsArray = response.Results.split(" ");
                    groupByKeywords(keywordsArray);
                    if (groupNames.isEmpty()) {
                        showEmptyView();
                    } else {
                        refreshList();
                    }
                }
            }

            @Override
            public void onException(AgnettyResult result) {
                hideLoading();
                showEmptyView();
            }
        }).execute();
    }

    private void showEmptyView() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Despite its name, this sets up the screen: title bar, search hint, group lists, adapter and
     * listeners, then loadContacts. The group lists are created before setAdapter and loadContacts
     * because the adapter and groupByKeywords dereference them.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("客户通讯录");
        searchEdit.setHint("请输入客户名/联系人/负责人");

        groupNames = new ArrayList<>();
        groupedContacts = new ArrayList<>();

        contactsAdapter = new CustomerContactsListAdapter();
        contactsList.setAdapter(contactsAdapter);
        contactsList.setOnHeaderUpdateListener(this);
        contactsList.setOnChildClickListener(this);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick-----------------");
            }
        });
        // Taps on group headers go to onGroupClick, which consumes them.
        contactsList.setOnGroupClickListener(this, false);
        contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard(searchEdit);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        sideBar.setTextView(letterOverlay);
        sideBar.setOnTouchingLetterChangedListener(this);

        searchEdit.addTextChangedListener(this);
        // The search button filters locally and shows the result. Only when no group matches is
        // the same text sent to searchRemote, whose result then replaces the list or shows the
        // empty view.
        searchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                String keywords = searchEdit.getText().toString();
                groupByKeywords(keywords);
                refreshList();
                if (groupNames.isEmpty()) {
                    // 本地没有数据的话改成远程搜索
                    searchRemote(keywords);
                }
            }
        });

        loadContacts();
    }

    /**
     * Inflates group_contacts_list at full width and wrapped height. The adapter uses the same
     * layout as each group header view.
     */
    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.group_contacts_list, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Passes the tapped contact as the serializable customerContactsItem extra, the key
        // CustomerContacterActivity_ reads into its contact field. Returning true marks the click
        // handled.
        CustomerContacts item = (CustomerContacts) contactsAdapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(this, CustomerContacterActivity_.class);
        intent.putExtra("customerContactsItem", item);
        startActivity(intent);
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so ExpandableListView does not collapse or expand the
        // group, and groups stay open as refreshList left them.
        return true;
    }

    @Override
    public void updatePinnedHeader(View header, int firstVisibleGroupPos) {
        // Shows the first visible group's name in the pinned header. It hides the header when
        // there is no visible group or no groups at all. A null group leaves the visibility
        // unchanged.
        LogUtil.d("updatePinnedHeader firstVisibleGroupPos:" + firstVisibleGroupPos);
        if (firstVisibleGroupPos >= 0 && !groupNames.isEmpty()) {
            Object _obj = contactsAdapter.getGroup(firstVisibleGroupPos);
            if (_obj != null) {
                header.setVisibility(View.VISIBLE);

                TextView header_txt = (TextView) header;
                header_txt.setText((String) _obj);
            }
        } else {
            header.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLetterChanged(String firstChar) {
        // Jumps to the group named by the side-bar letter. A letter with no group is ignored
        // unless it contains "#", which scrolls to the top.
        int position = groupNames.indexOf(firstChar);
        if (position != -1) {
            contactsList.setSelectedGroup(position);
        } else if (firstChar.contains("#")) {
            contactsList.setSelection(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Acts only when DateParser.isEmpty accepts the new text. Clearing the box regroups with
        // no keywords and redraws; typing waits for the search button.
        if (DateParser.isEmpty(s.toString())) {
            groupByKeywords();
            refreshList();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so sync events reach onEvent only while
        // this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CustomerContactsSyncEvent event) {
        loadContacts();
    }

    // 从已经持久化的数据库中获取数据
    void loadContacts() {
        // Reads every customer row with is_delete 0, ordered by lower-cased en_name, then regroups
        // with no keywords and redraws. A SQLException from opening the DAO or querying is printed
        // and returns early, leaving allContacts and the list as they were.
        ContactSyncDao contactSyncDao;
        try {
            contactSyncDao = new ContactSyncDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        try {
            allContacts = contactSyncDao.customerDao
                    .queryBuilder()
                    .orderByRaw("LOWER(en_name) ASC")
                    .where()
                    .eq("is_delete", 0)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        groupByKeywords();
        refreshList();
    }

    /**
     * Always shows the content view, even with no groups, then redraws and expands every group so
     * all contacts are visible. With no groups, a header refresh is requested so the pinned header
     * is recomputed for the empty data.
     */
    void refreshList() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        contactsAdapter.notifyDataSetChanged();
        for (int i = 0; i < groupNames.size(); ++i) {
            contactsList.expandGroup(i);
        }
        if (groupNames.isEmpty()) {
            contactsList.requestRefreshHeader();
        }
    }

    /**
     * Reads groupNames and groupedContacts directly, so the list reflects changes to them only
     * after notifyDataSetChanged.
     */
    class CustomerContactsListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupedContacts == null || groupedContacts.isEmpty()) {
                return null;
            }

            return groupedContacts.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The contact's ID is the child id, which hasStableIds declares stable for that
            // contact.
            CustomerContacts item = groupedContacts.get(groupPosition).get(childPosition);
            return item.ID;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CustomerContacts item = (CustomerContacts) getChild(groupPosition, childPosition);
            // convertView is reused when given, so every call sets both the name and the image.
            if (convertView == null) {
                convertView = LinearLayout.inflate(CustomerContactsListActivity.this, R.layout.item_law_firm_contacts_list, null);
            }

            ImageView imageView = (ImageView) ViewFinder.find(convertView, R.id.image);
            TextView textView1 = (TextView) ViewFinder.find(convertView, R.id.text1);

            textView1.setText(item.FullName);
            // Contacts without a WebUrl get a letter avatar drawn from the full name. Otherwise
            // the image loads from the URL, with R.mipmap.contacts_default_icon passed to
            // ImageLoader.
            if (TextUtils.isEmpty(item.WebUrl)) {
                imageView.setImageDrawable(new LetterAvatarDrawable(item.FullName));
            } else {
                ImageLoader.getInstance().displayImage(imageView, item.WebUrl, R.mipmap.contacts_default_icon);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupedContacts.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupNames == null || groupNames.isEmpty()) {
                return null;
            }

            return groupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LinearLayout.inflate(CustomerContactsListActivity.this, R.layout.group_contacts_list, null);
            }

            // The group_contacts_list root is cast to TextView, so that layout's root must stay a
            // TextView.
            TextView textView = (TextView) convertView;
            textView.setText((String) getGroup(groupPosition));

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
