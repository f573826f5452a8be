/*
 * Shows the public contacts under one category as an alphabetically grouped list that stays
 * expanded, with a pinned group header, a letter side bar for jumping, a city filter and a per-row
 * call button. The category record arrives in the contact field. Once the views are bound,
 * navigateToLogin sets up the title bar, adapter and listeners and runs a first search. Each
 * search builds an ORMLite query over a fixed column set, rebuilds groupTitles and groupedContacts
 * (which the adapter reads by index), and refreshes the list on the UI thread; more than 1000
 * matches are loaded in pages of 1000. When a typed search finds nothing, the text goes to a
 * server analysis call and the returned terms are searched again. Calling a contact checks the
 * call permission first, then dials and upserts the contact into the common contacts table.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.CityPickerActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.IconCenterEditText;
import com.garmetor.elvshi.ui.view.LetterAvatarDrawable;
import com.garmetor.elvshi.ui.view.SideBar;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;

import permission.runtime.helper.PermissionCallback;
import permission.runtime.helper.PermissionHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 分类列表
 *
 * */
public class PublicContactsCategoryListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener
        , ExpandableListView.OnGroupClickListener
        , SideBar.OnLetterChangedListener
        , PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /**
     * Projection used by both list queries; rows loaded with it carry only these fields, which is
     * why the click handlers reload the full record by uuid before using it.
     */
    private static final String[] columnNames = new String[]{"uuid", "db_id", "full_name", "pinyin", "phone", "job_name", "image_url"};
    View rootLayout;
    View backButton;
    TextView titleText;

    ImageView rightButton;

    TextView rightText;


    IconCenterEditText searchEdit;

    TextView cityButton;

    PinnedHeaderExpandableListView listView;


    TextView dialogText;

    SideBar sideBar;   //右侧拼音条

    private CategoryContactsAdapter adapter;

    /**
     * Created in onCreate, and left null if creation fails; it is also the lock updateKeyword
     * holds so that searches run one at a time.
     */
    private PublicContactsDao dbHelper;
    /**
     * Latest search text; a paged search compares the text it started with against this value and
     * stops once they differ.
     */
    private String keyword;


    /**
     * Category record read from the intent extras before the views are bound; its fullName titles
     * the screen and its dbId is the category_id that every query filters on.
     */
    PublicContacts contact;

    /**
     * Group titles in the order first seen in the pinyin-sorted results; index i here matches
     * index i of groupedContacts, and the adapter relies on both lists having the same length.
     */
    private ArrayList<String> groupTitles;
    private ArrayList<List<PublicContacts>> groupedContacts;


    /**
     * Runs for request code 1, which openCityPicker uses. On RESULT_OK the chosen city replaces
     * the button text and the search is rerun with the current search box text, because
     * searchContacts reads the city from that button. A cancelled pick changes nothing.
     */
    void handleCityResult(int result, Intent data) {
        if (result == RESULT_OK) {
            String stringExtra = data.getStringExtra("city");
            cityButton.setText(stringExtra);
            updateKeyword(searchEdit.getText().toString());
        }
    }

    /**
     * Request code 1 must match the case that routes the result to handleCityResult.
     */
    void openCityPicker(View v) {
        Intent intent = new Intent(this, CityPickerActivity_.class);
        startActivityForResult(intent, 1);
    }


    /**
     * 更新列表头信息
     *
     * @param firstVisibleGroupPos
     */

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        LogUtil.d("updatePinnedHeader firstVisibleGroupPos:" + firstVisibleGroupPos);

        // A negative position or an empty result hides the header, so no stale letter stays
        // pinned.
        if (firstVisibleGroupPos < 0 || groupTitles.isEmpty()) {
            headerView.setVisibility(View.GONE);
        } else {
            // The header view is itself the TextView; getGroup returns null only when there are no
            // groups.
            String s = (String) adapter.getGroup(firstVisibleGroupPos);
            if (s != null) {
                headerView.setVisibility(View.VISIBLE);
                TextView tv = (TextView) headerView;
                tv.setText(s);
            }
        }
    }

    @Override
    public View createContentView() {
        // Inflates the same layout as the group rows, with full-width, wrap-height list layout
        // params so the list can measure it.
        View headerView = getLayoutInflater().inflate(R.layout.group_contacts_list, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    /**
     * Returning true consumes the click, so tapping a group header never collapses it.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //拦截分组点击，分组保持展开
        return true;
    }

    /**
     * 点击EXPanderlistview中子item事件
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        PublicContacts temp = (PublicContacts) adapter.getChild(groupPosition, childPosition);
        // The list row holds only columnNames, so the full record is reloaded before it is passed
        // on and checked for entries under it.
        PublicContacts contacter = dbHelper.getPublicContactByUuid(temp.uuid);
        Intent intent;
        // A leaf opens the contact detail screen; any other record opens another contacts list for
        // it. Both screens receive the record under the same extra key that loadExtras reads.
        if (dbHelper.isLeaf(contacter)) {
            intent = new Intent(this, PublicContacterActivity_.class);
        } else {
            intent = new Intent(this, PublicContactsListActivity_.class);
        }
        intent.putExtra("publicContacterItem", contacter);
        startActivity(intent);
        return true;
    }

    /**
     * Sets up the title bar, list and side bar, then loads the list. It needs contact, dbHelper
     * and all view fields already set, so it runs from onViewChanged after the layout is inflated.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(contact.fullName);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.add_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PublicContactsCategoryListActivity.this, PublicContacterAddActivity_.class);
                startActivity(intent);
            }
        });

        // The lists are created before the adapter that reads them is attached.
        groupTitles = new ArrayList<>();
        groupedContacts = new ArrayList<>();
        adapter = new CategoryContactsAdapter();
        listView.setAdapter(adapter);
        listView.setOnHeaderUpdateListener(this); //设置当滑动group收缩、展开的头

        listView.setOnChildClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick-----------------");

            }
        });

        listView.setOnGroupClickListener(this, false);

        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(this);

        // A null keyword takes the empty-text branch of searchContacts, which keeps only the
        // category's rows whose com_id and group_id are both 0.
        updateKeyword((String) null);
    }
    /**
     * 右侧导航字母改变事件
     */

    @Override
    public void onLetterChanged(String letter) {
        // Jumps to the group whose title equals the touched letter. A letter with no group does
        // nothing unless it contains "#", in which case the list scrolls to the top.
        int groupIndex = groupTitles.indexOf(letter);

        if (groupIndex != -1) {
            listView.setSelectedGroup(groupIndex);
        } else if (letter.contains("#")) {
            listView.setSelection(0);
        }

    }

    /**
     * Fallback for a typed search with no local hits. The text is posted to the analysis endpoint;
     * on Status 0, Results is split on spaces and the pieces are searched through queryContacts.
     * Any other status leaves the list empty.
     */
    private void analyzeText(final String city, String text) {
        AppRequest request = new AppRequest.Build(this, "/pub/Analysis.ashx")
                .addParam("Text", text)
                .create();
        HttpFormFuture.Builder builder = new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult future) {
                        AppResponse response = (AppResponse) future.getAttach();
                        if (response.Status == 0) {
                            String[] searchKeys = response.Results.split(" ");
                            queryContacts(city, searchKeys);
                        }
                    }
                });
        builder.execute();
    }

    /**
     * Same query shape as searchContacts, but each term adds its own full_name LIKE and all
     * filters are joined with AND, so a row must contain every term. For example, terms "a" and
     * "b" give full_name LIKE '%a%' AND full_name LIKE '%b%'. There is no paging here, so the
     * whole match set loads at once.
     */
    private void queryContacts(String city, String[] searchKeys) {
        try {
            QueryBuilder<PublicContacts, Integer> queryBuilder = dbHelper.publicDao.queryBuilder();
            queryBuilder.selectColumns(columnNames);
            queryBuilder.orderBy("pinyin", true);
            Where<PublicContacts, Integer> where = queryBuilder.where();
            // The filter array grows one slot at a time so the optional city clause can be
            // appended after either branch.
            Where[] filterWhere = new Where[0];
            if (searchKeys != null && searchKeys.length > 0) {
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + searchKeys.length);
                for (int i = 0; i < searchKeys.length; i++) {
                    filterWhere[i] = where.like("full_name", "%" + searchKeys[i] + "%");
                }
            } else {
                // With no terms, the two slots hold com_id = 0 and group_id = 0, as for an empty
                // typed search.
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + 2);
                filterWhere[filterWhere.length - 1] = where.eq("com_id", 0);
                filterWhere[filterWhere.length - 2] = where.eq("group_id", 0);
            }
            // Any city text other than this literal adds a substring match on the city column; the
            // literal itself turns city filtering off.
            if (!"全国".equals(city)) {
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + 1);
                filterWhere[filterWhere.length - 1] = where.like("city", "%" + city + "%");
            }
            where.and(
                    where.eq("category_id", contact.dbId),
                    where.eq("is_delete", 0),
                    filterWhere);
            List<PublicContacts> resultList = queryBuilder.query();
            groupByInitial(resultList);
            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Groups are expanded after every load. With no groups, the pinned header is refreshed so
        // updatePinnedHeader can hide it.
        for (int i = 0; i < groupTitles.size(); i++) {
            listView.expandGroup(i);
        }
        if (groupTitles.isEmpty()) {
            listView.requestRefreshHeader();
        }
    }
    /**
     * 更新列表
     */

    private void groupByInitial(List<PublicContacts> contacts) {
        // Replaces both lists with the results grouped by getFirstChar. Groups appear in
        // first-seen order, which follows the query's pinyin sort; for example, rows starting A,
        // A, B give titles [A, B] and groups [[first, second], [third]]. Each row costs a linear
        // indexOf over the titles.
        this.groupTitles.clear();
        this.groupedContacts.clear();
        for (PublicContacts temp : contacts) {
            String currentIndex = temp.getFirstChar();
            int groupIndex = groupTitles.indexOf(currentIndex);
            if (groupIndex < 0) {
                groupTitles.add(currentIndex);
                List<PublicContacts> subContacterList = new ArrayList<PublicContacts>();
                subContacterList.add(temp);
                groupedContacts.add(subContacterList);
            } else {
                groupedContacts.get(groupIndex).add(temp);
            }
        }
    }
    /**
     * Paged variant: page 0 clears the lists and later pages append. A row whose first char was
     * already seen joins the existing group, so one group can span pages.
     */
    private void groupPageByInitial(List<PublicContacts> contacts, int page) {
        if (page == 0) {
            this.groupTitles.clear();
            this.groupedContacts.clear();
        }
        for (PublicContacts temp : contacts) {
            String currentIndex = temp.getFirstChar();
            int groupIndex = groupTitles.indexOf(currentIndex);
            if (groupIndex < 0) {
                groupTitles.add(currentIndex);
                List<PublicContacts> subContacterList = new ArrayList<PublicContacts>();
                subContacterList.add(temp);
                groupedContacts.add(subContacterList);
            } else {
                groupedContacts.get(groupIndex).add(temp);
            }
        }
    }
    /**
     * 保存联系人到我的联系人
     */

    private void saveCommonContact(PublicContacts contacts) {
        // Upserts the called contact into the common contacts table, looked up by contactsType 1
        // and contactsId equal to the uuid. A found row is refilled and saved, so repeated calls
        // update that row instead of adding another. A SQL failure is only printed.
        try {
            ContactSyncDao syncDao = new ContactSyncDao(this);
            QueryBuilder<CommonContacts, Integer> queryBuilder = syncDao.commonDao.queryBuilder();
            Where<CommonContacts, Integer> where = queryBuilder.where();
            where.eq("contactsType", 1)
                    .and()
                    .eq("contactsId", contacts.uuid);
            CommonContacts commonContacts = queryBuilder.queryForFirst();
            if (null == commonContacts) {
                commonContacts = new CommonContacts();
            }
            commonContacts.name = contacts.fullName;
            commonContacts.pinyin = contacts.pinyin;
            commonContacts.mobile = contacts.mobile;
            commonContacts.phone = contacts.phone;
            commonContacts.updateTime = ToastUtil.currentTime();
            commonContacts.contactsId = contacts.uuid;
            commonContacts.contactsType = 1;
            syncDao.commonDao.createOrUpdate(commonContacts);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyword is stored before the lock is taken, so a paged search that is still running sees
     * the change, returns and releases the lock. The generated subclass runs this method on a
     * background thread.
     */
    void updateKeyword(String text) {
        this.keyword = text;
        synchronized (dbHelper) {
            searchContacts(text);
        }
    }

    /**
     * Reads the city from the button once, builds the filter and counts the matches. It then loads
     * them in one query or in pages of 1000, rebuilding the group lists on this thread and
     * refreshing the list through runOnUiThread.
     */
    private void searchContacts(final String text) {
        final String cityText = cityButton.getText().toString();
        try {
            QueryBuilder<PublicContacts, Integer> queryBuilder = dbHelper.publicDao.queryBuilder();
            queryBuilder.selectColumns(columnNames);
            queryBuilder.orderBy("pinyin", true);
            Where<PublicContacts, Integer> where = queryBuilder.where();
            Where[] filterWhere = new Where[0];
            // Typed text matches either full_name or pinyin as a substring; with no text, only
            // rows whose com_id and group_id are both 0 are kept.
            if (!TextUtils.isEmpty(text)) {
                String likeText = "%" + text + "%";
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + 1);
                filterWhere[filterWhere.length - 1] = where.or(where.like("full_name", likeText), where.like("pinyin", likeText));
            } else {
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + 2);
                filterWhere[filterWhere.length - 1] = where.eq("com_id", 0);
                filterWhere[filterWhere.length - 2] = where.eq("group_id", 0);
            }
            // Same city rule as queryContacts, using the city read at the start.
            if (!"全国".equals(cityText)) {
                filterWhere = Arrays.copyOf(filterWhere, filterWhere.length + 1);
                filterWhere[filterWhere.length - 1] = where.like("city", "%" + cityText + "%");
            }
            where.and(
                    where.eq("category_id", contact.dbId),
                    where.eq("is_delete", 0),
                    filterWhere);
            // setCountOf(true) turns the builder into a COUNT query; it must be reset with
            // setCountOf(null) before rows are queried again (ORMLite's setCountOf(false) keeps
            // the COUNT).
            long count = dbHelper.publicDao.countOf(queryBuilder.setCountOf(true).prepare());
            // More than 1000 matches are loaded in pages of 1000 by offset. For example, 2500
            // matches read offsets 0, 1000 and 2000; offset 3000 then returns an empty page and
            // the loop ends. The list is refreshed after each page, including the final empty one.
            if (count > 1000) {
                LogUtil.d("检索结果count:" + count + "  需要分布加载");
                queryBuilder.limit(1000L);
                queryBuilder.setCountOf(null);
                int pageIndex = 0;
                List<PublicContacts> list;
                do {
                    // Before each page, the loop stops if the screen is finishing or if the city
                    // button or the keyword no longer matches the values this search started with,
                    // so an older search never overwrites a newer one.
                    if (isFinishing() || !DateParser.isSameText(cityText, cityButton.getText().toString()) || !DateParser.isSameText(text, keyword)) {
                        return;
                    }
                    LogUtil.d("开始加载 page:" + pageIndex);
                    queryBuilder.offset(1000L * pageIndex);
                    list = queryBuilder.query();
                    // Page 0 clears the lists; later pages append to them.
                    groupPageByInitial(list, pageIndex);
                    if (isFinishing()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return;
                            adapter.notifyDataSetChanged();
                            for (int i = 0; i < groupTitles.size(); i++) {
                                listView.expandGroup(i);
                            }
                            if (groupTitles.isEmpty()) {
                                listView.requestRefreshHeader();
                            }
                        }
                    });
                    pageIndex++;
                } while (!list.isEmpty());
            } else {
                // For at most 1000 matches, the builder is taken out of COUNT mode and all rows
                // load at once.
                List<PublicContacts> resultList = queryBuilder.setCountOf(null).query();
                // The analysis fallback runs only when typed text of two or more characters gives
                // an empty result; a single character or an empty box never triggers it.
                final boolean needAnalyze = resultList.isEmpty() && null != text && text.length() > 1;
                groupByInitial(resultList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        adapter.notifyDataSetChanged();
                        // The analysis request starts from the UI thread, after the empty list has
                        // been shown.
                        if (needAnalyze) {
                            analyzeText(cityText, text);
                        }
                        for (int i = 0; i < groupTitles.size(); i++) {
                            listView.expandGroup(i);
                        }
                        if (groupTitles.isEmpty()) {
                            listView.requestRefreshHeader();
                        }
                    }
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    /**
     * Dials directly with ACTION_CALL; a SecurityException is only printed.
     */
    private void dialPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The search box click leads here: it opens the search screen with the current city text and
     * the category record instead of filtering this list.
     */
    void openSearch() {
        String cityText = cityButton.getText().toString();
        Intent intent = new Intent(this, ContactsSearchActivity_.class);
        intent.putExtra("city", cityText);
        intent.putExtra("publicContacterItem", contact);
        startActivity(intent);
    }
    /**
     * Serves groupTitles and groupedContacts by index. Group ids are positions and child ids are
     * contact uuids, and both are reported as stable.
     */
    class CategoryContactsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        /**
         * 返回子元素
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null when there are no groups; otherwise it indexes the nested lists
            // directly.
            if (null != groupedContacts && !groupedContacts.isEmpty()) {
                return groupedContacts.get(groupPosition).get(childPosition);
            }
            return null;
        }

        /**
         * 返回子元素Id
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupedContacts.get(groupPosition).get(childPosition).uuid;
        }

        /**
         * 返回子元素的个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return groupedContacts.get(groupPosition).size();
        }

        /*
         * 返回一个分组对象
         */
        @Override
        public Object getGroup(int groupPosition) {
            if (null != groupTitles && !groupTitles.isEmpty()) {
                return groupTitles.get(groupPosition);
            }
            return null;
        }

        /**
         * 返回分组元素的个数
         */
        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        /*
         * 返回分组Id
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * 返回子元素视图对象
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Rows are reused through convertView, so each branch below sets both the visibility
            // and the content, and nothing from a previous row is left over.
            PublicContacts contact = (PublicContacts) getChild(groupPosition, childPosition);
            if (convertView == null) {
                convertView = LinearLayout.inflate(PublicContactsCategoryListActivity.this, R.layout.item_public_contacts_list, null);
            }
            ImageView imageView = (ImageView) ViewFinder.find(convertView, R.id.image);
            TextView textView1 = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView textView2 = (TextView) ViewFinder.find(convertView, R.id.text2);
            ImageView callButton = (ImageView) ViewFinder.find(convertView, R.id.callPhoneBtn);
            if (TextUtils.isEmpty(contact.jobName)) {
                textView1.setText(contact.fullName);
            } else {
                // A job name is appended in smaller grey text through Html.fromHtml.
                textView1.setText(Html.fromHtml(contact.fullName + " <small><font color='#666666'>(" + contact.jobName + ")</font></small>"));
            }
            if (TextUtils.isEmpty(contact.imageUrl)) {
                // Without an image URL, an avatar drawn from the name is used; otherwise the image
                // loader is given the URL and a default icon resource.
                imageView.setImageDrawable(new LetterAvatarDrawable(contact.fullName));
            } else {
                ImageLoader.getInstance().displayImage(imageView, contact.imageUrl, R.mipmap.contacts_default_icon);
            }
            if (TextUtils.isEmpty(contact.phone)) {
                textView2.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
            } else {
                textView2.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.VISIBLE);
                textView2.setText(contact.phone);
                // The row's contact is kept on the button tag, so the single shared onClick knows
                // which row was tapped.
                callButton.setTag(contact);
                callButton.setOnClickListener(this);
            }

            return convertView;
        }

        /*
         * 返回分组对应的视图对象
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LinearLayout.inflate(PublicContactsCategoryListActivity.this, R.layout.group_contacts_list, null);
            }
            // The root of the group layout is itself the TextView that shows the letter.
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

        @Override
        public void onClick(View v) {
            // The tag holds only the projected columns, so the full record is reloaded by uuid
            // before calling.
            final PublicContacts contacts = (PublicContacts) v.getTag();
            final PublicContacts phoneItem = dbHelper.getPublicContactByUuid(contacts.uuid);
            callContact(phoneItem);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dbHelper is created here, before the generated subclass inflates the layout and triggers
        // navigateToLogin, which queries through it.
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());
        try {
            this.dbHelper = new PublicContactsDao(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * If the call permission is already granted, it dials and saves at once. Otherwise it requests
     * the permission, first showing an indefinite Snackbar with an OK action when a rationale is
     * due. Only the granted callback dials and saves; a denial does nothing.
     */
    void callContact(final PublicContacts contacts) {
        if (!PermissionHelper.hasPermission(android.Manifest.permission.CALL_PHONE)) {
            final PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    dialPhone(contacts.phone);
                    saveCommonContact(contacts);
                }

                @Override
                public void onDenied() {

                }

            };
            if (PermissionHelper.shouldShowRationale(this, android.Manifest.permission.CALL_PHONE)) {
                Snackbar.make(rootLayout, "播打电话需要开启播号权限。",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionHelper.requestPermission(PublicContactsCategoryListActivity.this,
                                        android.Manifest.permission.CALL_PHONE, callback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermission(PublicContactsCategoryListActivity.this,
                        android.Manifest.permission.CALL_PHONE, callback);
            }
        } else {
            dialPhone(contacts.phone);
            saveCommonContact(contacts);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results so that PermissionHelper can invoke the callback given to
        // requestPermission.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
