package com.garmetor.elvshi.ui.activity.contacts;

import static com.garmetor.elvshi.TestSupport.loginAs;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.db;
import static com.garmetor.elvshi.ui.activity.contacts.ContactsFixture.syncPublicDirectory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.dao.table.PublicContacts;
import com.garmetor.elvshi.server.Table;
import com.garmetor.elvshi.ui.view.IconCenterEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Searching the public directory: hot words, suggestions, the search, the server's word split,
 * the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static String firstResult(ExpandableListView list) {
        return ((PublicContacts) list.getExpandableListAdapter().getChild(0, 0)).fullName;
    }

    @Test
    public void searchSuggestsFindsSplitsAndKeepsHistory() throws Exception {
        loginAs("13800000001");
        syncPublicDirectory();
        Table words = TestSupport.server().table("SearchWord");
        ContactsSearchActivity_ search = Robolectric.buildActivity(ContactsSearchActivity_.class).setup().get();
        GridView hot = search.findViewById(R.id.gridView);
        waitFor(() -> hot.getAdapter().getCount() == 3);
        assertEquals("法院", hot.getAdapter().getItem(0));

        // Typing suggests names; the footer searches the typed text.
        IconCenterEditText box = search.findViewById(R.id.searchEdit);
        box.setText("王");
        RecyclerView suggestions = search.findViewById(R.id.link_keyword_listview);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(2, suggestions.getAdapter().getItemCount());
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 480, 800);
        View footer = suggestions.getChildAt(1);
        assertEquals("更多\"王\"的结果", ((TextView) footer.findViewById(R.id.text)).getText().toString());
        footer.performClick();
        ExpandableListView results = search.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
        assertEquals("王建华", firstResult(results));
        waitFor(() -> words.first("Text", "王") != null);

        // Nothing holds "北京法院" as such: the server's words 北京 and 法院 find the court.
        box.setText("北京法院");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("北京市第一中级人民法院", firstResult(results));

        box.setText("火星来客");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.empty_result_layout).getVisibility() == View.VISIBLE);

        // Back first clears the text and shows the history, newest first.
        search.onBackPressed();
        assertEquals("", box.getText().toString());
        ListView history = search.findViewById(R.id.search_keyword_listview);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(3, db().getSearchHistoryDao().countOf());
        // The header (hot words, title) is no history row and clears nothing.
        assertTrue(!history.getAdapter().isEnabled(0));
        history.performItemClick(null, 1, history.getAdapter().getItemId(1));
        assertEquals(db().getSearchHistoryDao().queryBuilder().orderBy("search_time", false).queryForFirst().keyword,
                box.getText().toString());

        // The footer row clears the history; back on an empty box closes the screen.
        search.onBackPressed();
        history.performItemClick(null, 4, history.getAdapter().getItemId(4));
        assertEquals(0, db().getSearchHistoryDao().countOf());
        search.onBackPressed();
        assertTrue(search.isFinishing());
        for (String text : new String[]{"王", "北京法院", "火星来客"}) {
            words.delete(Table.str(words.first("Text", text), "ID"));
        }
    }
}
