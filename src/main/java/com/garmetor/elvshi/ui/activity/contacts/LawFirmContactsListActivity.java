/*
 * Shows the law firm's contacts in an expandable list grouped by first character, with a pinned
 * group header, a letter side bar and a search box that narrows the list as the user types.
 * loadContacts reads the non-deleted rows into allContacts, and filterContacts rebuilds the two
 * parallel group lists from them. refreshList then redraws the adapter and expands every group.
 * navigateToLogin must run after the view fields are bound, because it wires every listener and
 * starts the first load. A sync event posted on EventBus triggers another load.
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

import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.table.LawFirmContacts;
import com.garmetor.elvshi.pojo.event.LawFirmContactsSyncEvent;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LawFirmContactsListActivity extends BaseActivity implements TextWatcher
        , ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, SideBar.OnLetterChangedListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /**
     * Bound by the subclass from the content view; every view field here is null until then.
     */
    View backButton;

    TextView titleView;
    ImageView rightButton;
    TextView rightText;

    IconCenterEditText searchEditText;//搜索框

    PinnedHeaderExpandableListView contactsList;

    LawFirmContactsAdapter adapter;
    //短期显示的 字符
    TextView letterDialog;

    SideBar sideBar;

    /**
     * groupNames and groupedContacts are parallel: the name at index i labels the contact list at
     * index i, so they are always cleared and appended together.
     */
    private ArrayList<String> groupNames;
    private ArrayList<List<LawFirmContacts>> groupedContacts;
    /**
     * Stays null until the first successful query, and is replaced whole on each reload.
     */
    private List<LawFirmContacts> allContacts;


    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Rebuilds the groups from allContacts, keeping the order in which each first character first
     * appears; because the query sorts by LOWER(en_name), Alice, Amy, Bob give groups A:[Alice,
     * Amy], B:[Bob]. The groups are cleared before the null check, so before loading the list
     * shows empty rather than stale.
     */
    private void filterContacts(String keyword) {
        groupNames.clear();
        groupedContacts.clear();

        // contacts are loaded in the background and may not be available yet
        if (allContacts == null)
            return;

        for (LawFirmContacts contacts : allContacts) {
            if (!contacts.checkKeyword(keyword))
                continue;

            String key = contacts.getFirstChar();

            // A linear indexOf lookup, which is enough for the small number of distinct first
            // characters.
            int idx = groupNames.indexOf(key);
            if (idx < 0) {
                groupNames.add(key);

                List<LawFirmContacts> _contacts = new ArrayList<>();
                _contacts.add(contacts);
                groupedContacts.add(_contacts);
            } else {
                List<LawFirmContacts> _contacts = groupedContacts.get(idx);
                _contacts.add(contacts);
            }
        }

    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        LogUtil.d("updatePinnedHeader firstVisibleGroupPos:" + firstVisibleGroupPos);
        if (firstVisibleGroupPos < 0 || groupNames.isEmpty()) {
            headerView.setVisibility(View.GONE);
            return;
        }
        // The header comes from createContentView, whose layout root must be a TextView for this
        // cast.
        TextView firstVisibleGroup = (TextView) headerView;

        // getGroup returns null when there are no groups, and then the header keeps its previous
        // text and visibility.
        String text = (String) adapter.getGroup(firstVisibleGroupPos);

        if (text != null) {
            firstVisibleGroup.setVisibility(View.VISIBLE);
            firstVisibleGroup.setText(text);
        }
    }

    @Override
    public void onLetterChanged(String s) {

        int position = groupNames.indexOf(s);
        LogUtil.d("onTouchingLetterChanged   s:" + s + "    position:" + position);
        if (position != -1) {
            contactsList.setSelectedGroup(position);
        } else if (s.contains("#")) {
            //如果是# 选中第一个
            contactsList.setSelection(0);
        }
    }

    /**
     * Sets up the screen and starts the first load; the group lists and adapter are created before
     * setAdapter because the adapter reads them on its first draw.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("律所通讯录");

        searchEditText.setHint("请输入姓名");

        groupNames = new ArrayList<>();
        groupedContacts = new ArrayList<>();
        adapter = new LawFirmContactsAdapter();
        contactsList.setAdapter(adapter);
        contactsList.setOnHeaderUpdateListener(this);

        contactsList.setOnChildClickListener(this);

        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtil.d("onItemClick-----------------");
            }
        });

        contactsList.setOnGroupClickListener(this, false);

        // Any change of scroll state hides the soft keyboard, so it does not cover the list while
        // the user scrolls.
        contactsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                hideKeyboard(searchEditText);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });



        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        //搜索框的编辑改变事件监听
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {

            }
        });
        loadContacts();
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(R.layout.group_contacts_list, null);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

        LawFirmContacts item = (LawFirmContacts) adapter.getChild(groupPosition, childPosition);
        Intent intent = new Intent(LawFirmContactsListActivity.this, LawFirmContacterActivity_.class);
        intent.putExtra("lawFirmContactsItem", item);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the subclass sets the content view, so a sync event can call
        // loadContacts.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no sync event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LawFirmContactsSyncEvent e) {
        loadContacts();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filterContacts(s.toString());
        refreshList();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Creates a DAO, queries the non-deleted rows (is_delete = 0) sorted case-insensitively by
     * en_name, then resets the filter with null and refreshes. If creating the DAO or running the
     * query throws, the error is printed and the previous contacts and groups stay unchanged.
     */
    void loadContacts() {
        ContactSyncDao dao = null;
        try {
            dao = new ContactSyncDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        try {
            allContacts = dao.lawFirmDao.queryBuilder()
                    .orderByRaw("LOWER(en_name) ASC")
                    .where()
                    .eq("is_delete", 0)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }

        // The null keyword ignores any text in the search box, so a reload shows the unfiltered
        // groups until the user types again.
        filterContacts(null);

        refreshList();
    }

    /**
     * Expands each group after notifying the adapter, because collapsed groups would hide their
     * contacts.
     */
    void refreshList() {
        adapter.notifyDataSetChanged();

        for (int i = 0; i < groupNames.size(); i++) {
            contactsList.expandGroup(i);
        }
        // With no groups, this asks the list to refresh the header so updatePinnedHeader can hide
        // it.
        if (groupNames.isEmpty()) {
            contactsList.requestRefreshHeader();
        }
    }

    /**
     * Reads groupNames and groupedContacts directly, so it shows whatever filterContacts last
     * built.
     */
    class LawFirmContactsAdapter extends BaseExpandableListAdapter {
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The child id is the contact's ID, which together with hasStableIds lets the list
            // keep track of rows when the data changes.
            return groupedContacts.get(groupPosition).get(childPosition).ID;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LawFirmContacts contacts = (LawFirmContacts) getChild(groupPosition, childPosition);
            View v = convertView;
            if (v == null) {
                v = LinearLayout.inflate(LawFirmContactsListActivity.this, R.layout.item_law_firm_contacts_list, null);
            }

            ImageView imageView = (ImageView) ViewFinder.find(v, R.id.image);
            TextView textView = (TextView) ViewFinder.find(v, R.id.text1);

            textView.setText(contacts.FullName);

            if (TextUtils.isEmpty(contacts.WebUrl)) {
                // A contact without a WebUrl gets a drawable built from its FullName; otherwise
                // the image is loaded from the URL with the default icon as fallback.
                imageView.setImageDrawable(new LetterAvatarDrawable(contacts.FullName));
            } else {
                ImageLoader.getInstance().displayImage(imageView, contacts.WebUrl, R.mipmap.contacts_default_icon);
            }

            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupedContacts.get(groupPosition).size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are only positions, so they change when filtering removes an earlier
            // group.
            return groupPosition;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (groupNames == null || groupNames.isEmpty())
                return null;

            return groupNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupedContacts == null || groupedContacts.isEmpty()) {
                return null;
            }

            return groupedContacts.get(groupPosition).get(childPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LinearLayout.inflate(LawFirmContactsListActivity.this, R.layout.group_contacts_list, null);
            }
            // Assumes the root of group_contacts_list is a TextView, as updatePinnedHeader does
            // for the header.
            TextView tv = (TextView) v;
            tv.setText((String) getGroup(groupPosition));
            return v;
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
