/*
 * Runs a contact search screen with four panels: a history panel with hot keywords, a live
 * suggestion list, a grouped result list and an empty view. Each panel-switching method
 * (showHistory, showLinkKeywords, showEmpty and the end of doSearch) leaves exactly one of them
 * visible. Typing drives onTextChanged: empty text shows history and any other text shows
 * suggestions. Submitting runs doSearch, which saves the keyword, sends an online request and
 * queries the local ORMLite table, then splits the rows into the parallel groupNames/groupContacts
 * lists that the expandable adapter, pinned header and side bar all read. A miss on a keyword of
 * two or more characters asks the server to split the keyword and searches again; tapping a result
 * opens a detail or list screen, and the phone button dials under a runtime permission and records
 * the contact.
 */
package com.garmetor.elvshi.ui.activity.contacts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.dao.ContactSyncDao;
import com.garmetor.elvshi.dao.PublicContactsDao;
import com.garmetor.elvshi.dao.table.CommonContacts;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.dao.table.SearchHistory;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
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

/**
 * The activity is its own text watcher, group and child click listener, side-bar listener and
 * pinned-header updater, and each of those callbacks reads the shared groupNames and groupContacts
 * lists.
 */
public class ContactsSearchActivity extends BaseActivity implements TextWatcher,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        SideBar.OnLetterChangedListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    /**
     * These view fields must be assigned before navigateToLogin runs, because it and every
     * panel-switching method dereference them without null checks.
     */
    View resultView;
    View emptyView;
    PinnedHeaderExpandableListView resultExpandableList;
    ListView historyListView;
    RecyclerView linkListView;
    TextView pinnedHeaderTextView;
    View snackbarView;
    IconCenterEditText searchEditText;
    View moreResultsButton;
    SideBar sideBar;

    /**
     * 搜索结果 分组名称
     */
    private ArrayList<String> groupNames;
    /**
     * 搜索关键词热词
     */
    private List<String> hotKeywords;
    /**
     * 搜索结果
     */
    private ArrayList<List<PublicContacts>> groupContacts;

    /**
     * Built in onCreate and used for the local queries, search-history storage, suggestion lookup
     * and reloading full records by uuid.
     */
    private PublicContactsDao searchDbHelper;
    /**
     * 搜索关键词输入之后，关键词联想列表
     */
    private List<String> linkKeywords;
    /**
     * 历史纪录
     */
    private List<SearchHistory> searchHistories;
    /**
     * The adapters hold no copies and read the activity's list fields on every call, so replacing
     * a field such as hotKeywords and then calling notifyDataSetChanged is enough to show new
     * data.
     */
    private ContactsExpandableAdapter contactsAdapter;
    private HotKeywordAdapter hotKeywordAdapter;
    private LinkKeywordAdapter linkKeywordAdapter;
    private SearchHistoryAdapter searchHistoryAdapter;
    // 公共人士类别过滤
    PublicContacts category;

    // 区域搜索：全国
    String cityFilter = "全国";

    /**
     * One footer view is inflated in initLinkList and reused by every footer holder of
     * LinkKeywordAdapter; showLinkKeywords rewrites its text on each keystroke.
     */
    private View linkFooterView;
    /**
     * The clear-history row at the bottom of the history list, hidden while there is no history.
     */
    private View historyFooterView;
    private GridView hotKeywordGrid;
    private TextView historyTitleView;

    /**
     * ACTION_CALL starts the call directly instead of opening the dialer, so CALL_PHONE must be
     * held, which dialContact checks first; a SecurityException is caught and printed and no call
     * is made.
     */
    private void callPhone(final String phoneNumber) {
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both local searches select only these columns, so fields of the returned PublicContacts
     * outside this list stay at their defaults; this is why onChildClick and the phone-button
     * handler reload the full record by uuid before using it.
     */
    private static final String[] SEARCH_COLUMNS = new String[] {
            "uuid",
            "db_id",
            "full_name",
            "pinyin",
            "phone",
            "com_name",
            "com_id",
            "image_url"
    };

    /**
     * Handles a submitted search: blank text returns at once. Otherwise it saves the keyword and
     * fires the online request, hides the keyboard, runs the local query, rebuilds the groups,
     * expands them and sets the panel visibility. On SQLException the trace is printed and the
     * groups keep their previous contents.
     */
    private void doSearch() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchOnline(keyword);
        hideKeyboard(searchEditText);
        try {
            // Rows come back in ascending pinyin order, so groupByFirstChar sees them already
            // sorted and creates its groups in that order.
            QueryBuilder<PublicContacts, Integer> builder = searchDbHelper.publicDao.queryBuilder();
            // 选择返回指定字段
            builder.selectColumns(SEARCH_COLUMNS);
            builder.orderBy("pinyin", true);

            Where<PublicContacts, Integer> where = builder.where();
            // The array grows by one slot for each optional clause, and and() then joins them with
            // the category and is_delete clauses. Example: keyword "li", cityFilter "全国", category
            // null gives (full_name LIKE '%li%' OR pinyin LIKE '%li%') AND category_id <> 0 AND
            // is_delete = 0.
            Where<PublicContacts, Integer>[] wheres = new Where[0];
            if (!TextUtils.isEmpty(keyword)) {
                String likeKeyword = "%" + keyword + "%";
                wheres = Arrays.copyOf(wheres, wheres.length + 1);
                wheres[wheres.length - 1] = where.or(
                        where.like("full_name", likeKeyword),
                        where.like("pinyin", likeKeyword)
                );
            }
            // Only "全国" skips the city clause. Any other value adds a substring match on city, so
            // "bei" matches every city containing it.
            if (!"全国".equals(cityFilter)) {
                wheres = Arrays.copyOf(wheres, wheres.length + 1);
                wheres[wheres.length - 1] = where.like("city", "%" + cityFilter + "%");
            }
            where.and(category == null ?
                    where.ne("category_id", 0)
                    : where.eq("category_id", category.dbId), where.eq("is_delete", 0),
                    wheres);
            List<PublicContacts> queryContacts = builder.query();
            groupByFirstChar(queryContacts);
            contactsAdapter.notifyDataSetChanged();

            // 查询结果为空，并且keyword 至少包含两个字
            if (queryContacts.isEmpty() && keyword != null && keyword.length() > 1) {
                // No local match for a keyword of at least two characters sends it to the server
                // for splitting; searchByKeywords later replaces these empty results from the
                // async callback.
                analyzeKeywords(keyword);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Every group is expanded so all matches show without taps. onGroupClick consumes group
        // clicks, so the groups cannot be collapsed.
        int groupCount = groupNames.size();
        for (int i = 0; i < groupCount; i++) {
            resultExpandableList.expandGroup(i);
        }
        // With no groups left the pinned header is refreshed so updatePinnedHeader can hide the
        // letter from an earlier search.
        if (groupNames.isEmpty()) {
            resultExpandableList.requestRefreshHeader();
        }

        historyListView.setVisibility(View.GONE);
        linkListView.setVisibility(View.GONE);
        // doSearch leaves resultView visible. onSearchClick ignores taps while it is, and only
        // showEmpty, showHistory or showLinkKeywords hide it again. An empty result shows the
        // empty view instead, unless analyzeKeywords has been started for it.
        boolean empty = groupNames.isEmpty() && keyword.length() <= 1;
        resultView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * The keyword is saved to history before the request is built, so it is kept even if the
     * request fails. No listener is attached, so nothing in this class reads the response. Cols
     * carries the category id only while a category filter is set.
     */
    private void searchOnline(String keyword) {
        searchDbHelper.saveSearchHistory(keyword);
        AppRequest.Build build = new AppRequest.Build(this, "Pub/Seach.ashx").addParam("Text", keyword);
        if (category != null) {
            build.addParam("Cols", "" + category.dbId);
        }
        AppRequest request = build.create();
        new HttpFormFuture.Builder(this).setData(request).execute();
    }

    /**
     * Rebuilds the two parallel lists so that groupNames.get(i) labels groupContacts.get(i).
     * Example: first chars B, B, C give groupNames [B, C] and groupContacts [[b1, b2], [c1]]. An
     * empty input leaves both lists empty.
     */
    private void groupByFirstChar(List<PublicContacts> queryContacts) {
        groupNames.clear();
        groupContacts.clear();
        for (PublicContacts item : queryContacts) {
            String firstChar = item.getFirstChar();
            // indexOf scans the names linearly, which is cheap while the group count stays small.
            int firstCharIndex = groupNames.indexOf(firstChar);
            if (firstCharIndex < 0) {
                groupNames.add(firstChar);
                ArrayList<PublicContacts> childs = new ArrayList<PublicContacts>();
                childs.add(item);
                groupContacts.add(childs);
            } else {
                List<PublicContacts> childs = groupContacts.get(firstCharIndex);
                childs.add(item);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the window token of whichever view is
     * passed is used to close the soft keyboard.
     */
    private void hideKeyboard(final View searchEditText) {
        InputMethodManager imm = (InputMethodManager) searchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    /**
     * Shows the loading indicator and posts the keyword to the analysis endpoint; the two listener
     * paths below both hide the indicator again.
     */
    private void analyzeKeywords(String text) {
        AppRequest request = new AppRequest.Build(this, "pub/Analysis.ashx")
                .addParam("Text", text)
                .create();
        showLoading();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        // Status 0 means Results holds words separated by single spaces; "ab cd"
                        // becomes ["ab", "cd"] for searchByKeywords. Any other status only hides
                        // loading and leaves the blank result view that doSearch set.
                        if (response.Status == 0) {
                            String[] keywords = response.Results.split(" ");
                            searchByKeywords(keywords);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failed request ends on the empty panel, because there is no further
                        // fallback.
                        hideLoading();
                        showEmpty();
                    }
                })
                .execute();
    }

    /**
     * Switches to the empty panel and hides the other three.
     */
    private void showEmpty() {
        historyListView.setVisibility(View.GONE);
        linkListView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Second-pass search on the server-split words. Unlike doSearch it matches full_name only,
     * ANDs one LIKE per word so a contact must contain every word, and neither saves history nor
     * calls the server again.
     */
    private void searchByKeywords(String[] keywords) {
        try {
            QueryBuilder<PublicContacts, Integer> builder = searchDbHelper.publicDao.queryBuilder();
            // 选择返回指定字段
            builder.selectColumns(SEARCH_COLUMNS);
            builder.orderBy("pinyin", true);

            Where<PublicContacts, Integer> where = builder.where();
            Where<PublicContacts, Integer>[] wheres = new Where[0];
            if (keywords != null && keywords.length > 0) {
                // The array starts empty, so after the copy slot i holds the clause for
                // keywords[i]. Example: ["ab", "cd"] gives full_name LIKE '%ab%' AND full_name
                // LIKE '%cd%', plus the category and is_delete clauses.
                wheres = Arrays.copyOf(wheres, wheres.length + keywords.length);
                for (int i = 0; i < keywords.length; i++) {
                    wheres[i] = where.like("full_name", "%" + keywords[i] + "%");
                }
            }
            if (!"全国".equals(cityFilter)) {
                wheres = Arrays.copyOf(wheres, wheres.length + 1);
                wheres[wheres.length - 1] = where.like("city", "%" + cityFilter + "%");
            }
            where.and(category == null ?
                            where.ne("category_id", 0)
                            : where.eq("category_id", category.dbId),
                    where.eq("is_delete", 0),
                    wheres);
            // The prepared SQL is logged so the generated AND chain can be checked.
            LogUtil.d("SQL: " + builder.prepareStatementString());
            List<PublicContacts> queryContacts = builder.query();
            groupByFirstChar(queryContacts);
            contactsAdapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int groupCount = groupNames.size();
        for (int i = 0; i < groupCount; i++) {
            resultExpandableList.expandGroup(i);
        }
        // Unlike doSearch, a miss here goes straight to the empty panel because this is the last
        // attempt.
        if (groupNames.isEmpty()) {
            resultExpandableList.requestRefreshHeader();
            showEmpty();
        }
    }

    /**
     * Left empty; all reaction to typing happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * PermissionHelper is initialised with the application context before dialContact can query
     * it. If building the DAO throws SQLException the trace is printed and searchDbHelper stays
     * unset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());

        try {
            searchDbHelper = new PublicContactsDao(this);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns the group_contacts_list layout at full width and wrapped height; getGroupView
     * inflates the same layout for group headers and casts its root to TextView.
     */
    @Override
    public View createContentView() {
        View contactsView = getLayoutInflater().inflate(R.layout.group_contacts_list, null);
        contactsView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return contactsView;
    }

    /**
     * Fires on every edit, including setSearchText calls, so changing the text from code also
     * switches panels.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            showHistory();
        } else {
            showLinkKeywords();
        }
    }

    /**
     * Queries matching full names on every keystroke with the current category and city filters
     * and replaces the list. The footer offers the full search for the typed text, and the
     * more-results button is enabled only while text is present.
     */
    private void showLinkKeywords() {
        String keyword = searchEditText.getText().toString();
        linkKeywords = searchDbHelper.searchFullNames(keyword, category, cityFilter);
        linkKeywordAdapter.notifyDataSetChanged();

        TextView linkTextView = (TextView) ViewFinder.find(linkFooterView, R.id.text);
        linkTextView.setText(String.format("更多\"%s\"的结果", keyword));
        // 输入关键词后按钮可用
        moreResultsButton.setEnabled(true);


        historyListView.setVisibility(View.GONE);
        linkListView.setVisibility(View.VISIBLE);
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The cancel button behaves exactly like the back key.
     */
    void onCancelClick(final View view) {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back works in two steps: with text present it clears the text and shows history; once the
     * text is empty the activity finishes. setSearchText("") already reaches showHistory through
     * onTextChanged, so the explicit call repeats that step.
     */
    private void handleBack() {
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            finish();
        } else {
            setSearchText("");
            showHistory();
        }
    }

    /**
     * History is re-read from the database each time, so entries saved by searchOnline or removed
     * by clearSearchHistory appear at once. The title, footer and header divider are shown only
     * when at least one entry exists.
     */
    private void showHistory() {
        searchHistories = searchDbHelper.getSearchHistory();
        if (searchHistories == null || searchHistories.size() <= 0) {
            historyTitleView.setVisibility(View.GONE);
            historyFooterView.setVisibility(View.GONE);
            historyListView.setHeaderDividersEnabled(false);
        } else {
            historyTitleView.setVisibility(View.VISIBLE);
            historyFooterView.setVisibility(View.VISIBLE);
            historyListView.setHeaderDividersEnabled(true);
        }
        searchHistoryAdapter.notifyDataSetChanged();
        moreResultsButton.setEnabled(false);

        historyListView.setVisibility(View.VISIBLE);
        linkListView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Wires up the screen and must run after onCreate, since initHistoryList reads history through
     * searchDbHelper. The three lists are set up before the text watcher is added, because
     * onTextChanged uses their adapters and footer views right away.
     */
    void navigateToLogin() {
        initHistoryList();
        initLinkList();
        initResultList();

        sideBar.setTextView(pinnedHeaderTextView);
        sideBar.setOnTouchingLetterChangedListener(this);

        searchEditText.addTextChangedListener(this);
        searchEditText.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {

            @Override
            public void onSearchClick(View view) {
                doSearch();
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus returns while results exist, the result list is moved to position 1.
                if (hasFocus && !groupNames.isEmpty()) {
                    resultExpandableList.setSelection(1);
                }
            }
        });
        // 加载搜索热词
        loadHotKeywords();
    }

    /**
     * The parallel lists are created before the adapter, since the adapter reads them on every
     * call.
     */
    private void initResultList() {
        groupNames = new ArrayList<String>();
        groupContacts = new ArrayList<List<PublicContacts>>();

        contactsAdapter = new ContactsExpandableAdapter();
        resultExpandableList.setAdapter(contactsAdapter);

        resultExpandableList.setOnHeaderUpdateListener(this);
        resultExpandableList.setOnChildClickListener(this);
        resultExpandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick-----------------");
            }
        });
        resultExpandableList.setOnGroupClickListener(this, false);
    }

    /**
     * Sets up the vertical suggestion list with its divider decoration. The footer is inflated
     * with the list as parent but not attached; the adapter places it. Any scroll-state change
     * hides the keyboard, and a tap on the footer runs doSearch on the current text.
     */
    private void initLinkList() {
        linkKeywords = new ArrayList<String>();
        linkKeywordAdapter = new LinkKeywordAdapter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        linkListView.setLayoutManager(manager);
        linkListView.addItemDecoration(new ListDividerDecoration(this));
        linkListView.setAdapter(linkKeywordAdapter);
        linkFooterView = LayoutInflater.from(this).inflate(R.layout.view_link_keyword_list_footer, linkListView, false);

        linkListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 滚动状态变化时，隐藏软键盘
                hideKeyboard(searchEditText);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        linkFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
    }

    /**
     * hotKeywords starts empty, so the grid shows nothing until loadHotKeywords replaces it. The
     * header and footer are added before setAdapter, which ListView requires on older platform
     * versions.
     */
    private void initHistoryList() {
        hotKeywords = new ArrayList<String>();
        searchHistories = searchDbHelper.getSearchHistory();
        searchHistoryAdapter = new SearchHistoryAdapter();

        View historyHeaderView = LinearLayout.inflate(this,
                R.layout.view_search_keyword_list_header, null);
        hotKeywordGrid = (GridView) historyHeaderView.findViewById(R.id.gridView);
        hotKeywordAdapter = new HotKeywordAdapter();
        hotKeywordGrid.setAdapter(hotKeywordAdapter);
        hotKeywordGrid.setOnItemClickListener(new HotKeywordClickListener());

        // The header holds the hot-keyword grid and the history title. When history is empty, the
        // title, footer and header divider are hidden here and again in showHistory. The header is
        // not selectable, so only the footer row takes the clear-history path below.
        historyListView.addHeaderView(historyHeaderView, null, false);
        historyTitleView = (TextView) historyHeaderView.findViewById(R.id.secondHeaderView);

        historyFooterView = LinearLayout.inflate(this,
                R.layout.view_search_keyword_list_footer, null);
        if (searchHistories == null || searchHistories.isEmpty()) {
            historyTitleView.setVisibility(View.GONE);
            historyFooterView.setVisibility(View.GONE);
            historyListView.setHeaderDividersEnabled(false);
        }
        historyListView.addFooterView(historyFooterView);
        historyListView.setAdapter(searchHistoryAdapter);
        historyListView.setOnItemClickListener(new SearchHistoryClickListener());

    }

    /**
     * Fetches hot keywords, limited to the current category when one is set. On Status 0 the list
     * field is replaced and the grid refreshed; other statuses leave the grid as it was.
     */
    private void loadHotKeywords() {
        AppRequest.Build build = new AppRequest.Build(this, "Pub/TopSeach.ashx");
        if (category != null) {
            build.addParam("Cols", "" + category.dbId);
        }
        AppRequest request = build.create();
        new HttpFormFuture.Builder(this).setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            hotKeywords = response.resultsToList(String.class);
                            hotKeywordAdapter.notifyDataSetChanged();
                        }
                    }

                })
                .execute();
    }

    /**
     * Taps are ignored while results are on screen. The search-icon listener set in
     * navigateToLogin calls doSearch directly, without this check.
     */
    void onSearchClick(View view) {
        if (resultView.getVisibility() == View.VISIBLE) {
            return;
        }
        doSearch();
    }

    @Override
    public void updatePinnedHeader(View header, int firstVisibleGroupPos) {
        LogUtil.d("updatePinnedHeader firstVisibleGroupPos:" + firstVisibleGroupPos);
        if (firstVisibleGroupPos < 0 || groupNames.isEmpty()) {
            header.setVisibility(View.GONE);
            return;
        }
        String firstVisibleGroup = (String) contactsAdapter.getGroup(firstVisibleGroupPos);
        if (firstVisibleGroup != null) {
            header.setVisibility(View.VISIBLE);
            ((TextView) header).setText(firstVisibleGroup);
        }
    }

    /**
     * With CALL_PHONE held, it calls and records the contact at once. Without it, a callback that
     * does both is built, and that callback runs only if the permission is granted; a denial does
     * nothing.
     */
    void dialContact(final PublicContacts contact) {
        if (!PermissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {

            final PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void onGranted() {
                    callPhone(contact.phone);
                    saveCommonContact(contact);
                }

                @Override
                public void onDenied() {
                }
            };
            // When the platform asks for a rationale, an indefinite snackbar explains the need and
            // the request is made only after its OK is tapped; otherwise the request is made
            // straight away.
            if (PermissionHelper.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                // 用snackbar提示授权
                Snackbar.make(snackbarView,
                        "播打电话需要开启播号权限。",
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermission(ContactsSearchActivity.this,
                                        Manifest.permission.CALL_PHONE, permissionCallback);
                            }
                        }).show();
            } else {
                PermissionHelper.requestPermission(this, Manifest.permission.CALL_PHONE, permissionCallback);
            }
        } else {
            callPhone(contact.phone);
            saveCommonContact(contact);
        }
    }

    /**
     * Looks up an existing common contact of type 1 with this uuid and reuses it, so a second dial
     * updates that row through createOrUpdate instead of adding a duplicate. A miss creates a new
     * row. On SQLException the trace is printed and nothing is saved.
     */
    private void saveCommonContact(final PublicContacts publicContacterItem) {
        try {
            ContactSyncDao contactSyncDao = new ContactSyncDao(ContactsSearchActivity.this);
            QueryBuilder<CommonContacts, Integer> builder = contactSyncDao.commonDao.queryBuilder();
            builder.where()
                    .eq("contactsType", 1)
                    .and()
                    .eq("contactsId", publicContacterItem.uuid);
            CommonContacts contacts = builder.queryForFirst();
            if (contacts == null) {
                contacts = new CommonContacts();
            }
            contacts.name = publicContacterItem.fullName;
            contacts.pinyin = publicContacterItem.pinyin;
            contacts.mobile = publicContacterItem.mobile;
            contacts.phone = publicContacterItem.phone;
            // The time is refreshed on every dial.
            contacts.updateTime = ToastUtil.currentTime();

            contacts.contactsId = publicContacterItem.uuid;
            contacts.contactsType = 1;
            contactSyncDao.commonDao.createOrUpdate(contacts);

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        PublicContacts publicContactsItem = (PublicContacts) contactsAdapter.getChild(groupPosition,
                childPosition);
        PublicContacts publicContacterItem = searchDbHelper.getPublicContactByUuid(publicContactsItem.uuid);

        Intent intent;
        // Entries with nothing under them open the detail screen. All others open the list screen.
        if (searchDbHelper.isLeaf(publicContacterItem)) {
            intent = new Intent(this, PublicContacterActivity_.class);
        } else {
            intent = new Intent(this, PublicContactsListActivity_.class);
        }

        intent.putExtra("publicContacterItem", publicContacterItem);
        startActivity(intent);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * 右边字母List发生变更
     */
    @Override
    public void onLetterChanged(String letter) {
        int position = groupNames.indexOf(letter);
        if (position != -1) {
            resultExpandableList.setSelectedGroup(position);
        } else if (letter.contains("#")) {
            resultExpandableList.setSelection(0);
        }
    }

    /**
     * Reads groupNames and groupContacts directly; they must be changed only together, in
     * groupByFirstChar, followed by notifyDataSetChanged.
     */
    class ContactsExpandableAdapter extends BaseExpandableListAdapter implements
            View.OnClickListener {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null while there are no results; a non-empty list with a bad index still
            // throws.
            if (groupContacts == null || groupContacts.isEmpty()) {
                return null;
            }
            return groupContacts.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The numeric uuid serves as the child id, matching hasStableIds returning true.
            return groupContacts.get(groupPosition).get(childPosition).uuid;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            final PublicContacts contact = (PublicContacts) getChild(groupPosition, childPosition);

            View view = convertView;
            if (view == null) {
                view = LinearLayout.inflate(ContactsSearchActivity.this,
                        R.layout.item_public_contacts_list, null);
            }

            ImageView imageImg = (ImageView) ViewFinder.find(view, R.id.image);
            final TextView text1 = (TextView) ViewFinder.find(view, R.id.text1);
            TextView text2 = (TextView) ViewFinder.find(view, R.id.text2);
            ImageView callPhoneBtn = (ImageView) ViewFinder.find(view, R.id.callPhoneBtn);

            String fullName = contact.fullName;
            // The company name is added in small grey text only when the company id is non-zero
            // and the name is non-empty.
            if (contact.comId != 0 && !TextUtils.isEmpty(contact.comName)) {
                text1.setText(Html.fromHtml(fullName + " <small><font color='#666666'>(" + contact.comName
                        + ")</font></small>"));
            } else {
                text1.setText(fullName);
            }

            if (TextUtils.isEmpty(contact.imageUrl)) {
                imageImg.setImageDrawable(new LetterAvatarDrawable(contact.fullName));
            } else {
                ImageLoader.getInstance().displayImage(imageImg, contact.imageUrl,
                        R.mipmap.contacts_default_icon);
            }
            // Without a phone number the number and the call button are hidden. Otherwise the
            // contact is stored as the button's tag, for onClick below.
            if (TextUtils.isEmpty(contact.phone)) {
                text2.setVisibility(View.GONE);
                callPhoneBtn.setVisibility(View.GONE);
            } else {
                text2.setVisibility(View.VISIBLE);
                callPhoneBtn.setVisibility(View.VISIBLE);
                text2.setText(contact.phone);
                callPhoneBtn.setTag(contact);
                callPhoneBtn.setOnClickListener(this);
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupContacts.get(groupPosition).size();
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

        /**
         * Group rows show the first-character group name; a recycled view just gets new text.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = LinearLayout.inflate(ContactsSearchActivity.this,
                        R.layout.group_contacts_list, null);
            }
            TextView textView = (TextView) view;
            textView.setText((String) getGroup(groupPosition));

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The tag holds the partially loaded row, so the full record is fetched by uuid before
         * dialing; saveCommonContact needs fields outside SEARCH_COLUMNS.
         */
        @Override
        public void onClick(final View v) {
            PublicContacts contact = (PublicContacts) v.getTag();
            PublicContacts searchContact = searchDbHelper.getPublicContactByUuid(contact.uuid);
            dialContact(searchContact);
        }
    }

    /**
     * Moves the cursor to the end. setText fires the text watcher, so every caller also triggers a
     * panel switch before doing its own work.
     */
    private void setSearchText(String keyword) {
        searchEditText.setText(keyword);
        searchEditText.setSelection(keyword.length());
    }

    /**
     * Divider for the suggestion list: rows get a list divider indented 16dp behind a white strip,
     * the last keyword row gets a 10dp gap before the footer, and the footer gets none.
     */
    class ListDividerDecoration extends RecyclerView.ItemDecoration {

        private Drawable dividerDrawable;
        private final int[] listDividerAttrs = new int[] {
            android.R.attr.listDivider
        };

        public ListDividerDecoration(Context context) {
            TypedArray mStyledAttributes = context.obtainStyledAttributes(listDividerAttrs);
            dividerDrawable = mStyledAttributes.getDrawable(0);
            whiteDrawable = context.getResources().getDrawable(R.color.common_color_white);
            transparentDrawable = context.getResources()
                    .getDrawable(R.color.common_color_transparent);
            mStyledAttributes.recycle();
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            LogUtil.d("getItemOffsets itemPosition:" + itemPosition);
            // Counts keywords plus the footer. Example: 3 keywords give 4 items; positions 0 and 1
            // get the divider height, position 2 gets 10dp, and position 3 (the footer) gets
            // nothing.
            int linkKeywordCount = (linkKeywords == null) ? 1 : linkKeywords.size() + 1;
            // 头部底部分割线

            if (linkKeywordCount - 2 == itemPosition) {
                outRect.set(0, 0, 0, DensityUtil.dip2px(10.0F));
            } else if (linkKeywordCount - 1 == itemPosition) {
                // 最后一个Item
                outRect.set(0, 0, 0, 0);
            } else {
                // 其他分割线
                outRect.set(0, 0, 0, dividerDrawable.getIntrinsicHeight());
            }

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            LogUtil.v("recyclerview - itemdecoration onDraw");
            // Rows are picked by their index among the child views currently attached, not by
            // adapter position. Left starts 16dp inside the padding so the divider is indented.
            final int left = parent.getPaddingLeft() + DensityUtil.dip2px(16.0F);
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                // 获取子view 的 在recyclerView中的 父类 LayoutParams 布局参数
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                int bottom;
                Drawable drawable;
                // 头部底部分割线
                if (childCount - 2 == i) {
                    // 底部分割线
                    bottom = top + DensityUtil.dip2px(10.0F);
                    // For the gap row the divider is drawn at full width along the top of the gap,
                    // then the transparent drawable covers the left 16dp of the gap.
                    dividerDrawable.setBounds(0, top, right,
                            top + dividerDrawable.getIntrinsicHeight());
                    dividerDrawable.draw(c);
                    // 左侧透明部分
                    transparentDrawable.setBounds(0, top, DensityUtil.dip2px(16.0F), bottom);
                    drawable = transparentDrawable;
                } else if (childCount - 1 == i) {
                    // 最后一个Item
                    continue;
                } else {
                    // 底部分割线
                    bottom = top + dividerDrawable.getIntrinsicHeight();
                    // 左侧白色部分
                    whiteDrawable.setBounds(0, top, DensityUtil.dip2px(16.0F), bottom);
                    whiteDrawable.draw(c);
                    // 设置 分隔线Drawable 的范围
                    dividerDrawable.setBounds(left, top, right, bottom);
                    drawable = dividerDrawable;
                }
                // 通过 drawable 进行绘制
                drawable.draw(c);
            }
        }

        Drawable transparentDrawable;
        Drawable whiteDrawable;
    }

    /**
     * The list is the keywords followed by one footer; headerCount stays 0, so no header rows are
     * produced.
     */
    class LinkKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            View.OnClickListener {
        private LayoutInflater inflater;
        private int headerCount = 0;
        private int footerCount = 1;
        private Context context;

        public LinkKeywordAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public int getKeywordCount() {
            if (linkKeywords == null) {
                return 0;
            }
            return linkKeywords.size();
        }

        @Override
        public int getItemCount() {
            return headerCount + getKeywordCount() + footerCount;
        }

        @Override
        public void onClick(final View v) {
            // The row tag is the keyword bound in onBindViewHolder; it is put into the edit text
            // and searched.
            String keyword = (String) v.getTag();
            setSearchText(keyword);
            doSearch();
        }

        /**
         * Type 0 is a header, 1 a keyword and 2 the footer, as checked in onCreateViewHolder.
         */
        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return 0;
            }
            if (isFooter(position)) {
                return 2;
            }
            return 1;
        }

        public boolean isHeader(int position) {
            return headerCount > 0 && position < headerCount;
        }

        /**
         * Example: 2 keywords give 3 items, and position 2 is the footer.
         */
        public boolean isFooter(int position) {
            return footerCount > 0 && position >= headerCount + getKeywordCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // The footer holder wraps the single linkFooterView rather than inflating a new one,
            // so only one footer can be shown at a time.
            if (viewType == 0) {
                // header view
                viewHolder = new HeaderViewHolder(null);
            } else if (viewType == 2) {
                // footer view
                viewHolder = new FooterViewHolder(linkFooterView);
            } else if (viewType == 1) {
                View view = inflater.inflate(R.layout.item_link_keyword_list, parent, false);
                view.setOnClickListener(this);
                viewHolder = new KeywordViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
            } else if (holder instanceof KeywordViewHolder) {
                // The header count is subtracted to map the list position to a keyword index; with
                // headerCount 0 the two are the same.
                String keyword = linkKeywords.get(position - headerCount);
                KeywordViewHolder keywordViewHolder = (KeywordViewHolder) holder;
                keywordViewHolder.keywordView.setText(keyword);
                holder.itemView.setTag(keyword);
            } else if (holder instanceof FooterViewHolder) {
            }
        }

        class KeywordViewHolder extends RecyclerView.ViewHolder {
            private TextView keywordView;

            public KeywordViewHolder(View view) {
                super(view);
                keywordView = (TextView) view.findViewById(R.id.text);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {

            public HeaderViewHolder(View view) {
                super(view);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * The grid has no header rows, so the position indexes hotKeywords directly.
     */
    class HotKeywordClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String keyword = hotKeywords.get(position);
            setSearchText(keyword);
            doSearch();
        }
    }

    class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position,
                long id) {
            LogUtil.d("position:" + position);
            // HeaderViewListAdapter reports -1 as the id of the footer row (the header is not
            // selectable), and SearchHistoryAdapter reports 0 for history rows. A -1 id therefore
            // takes the clear-history path.
            if (id == -1) {
                // 清空历史纪录
                searchDbHelper.clearSearchHistory();
                showHistory();
            } else {
                // The header row takes position 0, so the first history row is position 1 and maps
                // to index 0.
                SearchHistory history = searchHistories.get(position - 1);
                setSearchText(history.keyword);
                doSearch();
            }
        }
    }

    /**
     * Rows come from searchHistories, which showHistory replaces before it notifies this adapter.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (searchHistories == null) {
                return 0;
            }
            return searchHistories.size();
        }

        @Override
        public Object getItem(int position) {
            return searchHistories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchHistory keyword = searchHistories.get(position);

            View view = convertView;
            if (view == null) {
                view = LinearLayout.inflate(ContactsSearchActivity.this,
                        R.layout.item_search_history_list, null);
            }
            TextView textView = (TextView) ViewFinder.find(view, R.id.text);
            textView.setText(keyword.keyword);

            return view;
        }

    }

    /**
     * Each grid cell's root view is a TextView that shows one hot keyword.
     */
    class HotKeywordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (hotKeywords == null) {
                return 0;
            }
            return hotKeywords.size();
        }

        @Override
        public Object getItem(int position) {
            return hotKeywords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String keyword = hotKeywords.get(position);

            View view = convertView;
            if (view == null) {
                view = LinearLayout.inflate(ContactsSearchActivity.this,
                        R.layout.item_hot_keyword_grid, null);
            }
            TextView textView = (TextView) view;
            textView.setText(keyword);

            return view;
        }
    }
}
