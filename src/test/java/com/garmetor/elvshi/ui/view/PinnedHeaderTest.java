package com.garmetor.elvshi.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garmetor.elvshi.TestSupport;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderExpandableListView;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderXExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The grouped contact, schedule and job-log lists show the group of the top row in the pinned
 * header, and hide it when no group is at the top.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderTest {

    private int shownGroup = -2;

    @Before
    public void setUp() {
        TestSupport.settle();
    }

    @Test
    public void headerShowsTopGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinnedHeaderExpandableListView list = new PinnedHeaderExpandableListView(activity);
        Groups groups = new Groups(8);
        list.setAdapter(groups);
        list.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
            @Override
            public View createContentView() {
                return new TextView(activity);
            }

            @Override
            public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
                shownGroup = firstVisibleGroupPos;
            }
        });
        activity.setContentView(list);
        checkTopGroup(list, groups);

        groups.count = 0;
        groups.notifyDataSetChanged();
        list.requestRefreshHeader();
        assertEquals(-1, shownGroup);
    }

    @Test
    public void headerOfPullListShowsTopGroup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinnedHeaderXExpandableListView list = new PinnedHeaderXExpandableListView(activity);
        Groups groups = new Groups(8);
        list.setAdapter(groups);
        list.setOnHeaderUpdateListener(new PinnedHeaderXExpandableListView.OnHeaderUpdateListener() {
            @Override
            public View getPinnedHeader() {
                return new TextView(activity);
            }

            @Override
            public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
                shownGroup = firstVisibleGroupPos;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the refresh header is at the top", -1, shownGroup);
        checkTopGroup(list, groups);
    }

    private void checkTopGroup(ExpandableListView list, Groups groups) {
        for (int i = 0; i < groups.count; i++) {
            list.expandGroup(i);
        }
        list.setSelectedGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownGroup);
        list.setSelectedChild(5, 2, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, shownGroup);
    }

    /** count groups of three rows. */
    private static class Groups extends BaseExpandableListAdapter {
        int count;

        Groups(int count) {
            this.count = count;
        }

        @Override
        public int getGroupCount() {
            return count;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 3;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return "group " + groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return "row " + groupPosition + "." + childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return row(parent, getGroup(groupPosition));
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return row(parent, getChild(groupPosition, childPosition));
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private static View row(ViewGroup parent, Object text) {
            TextView view = new TextView(parent.getContext());
            view.setText(text.toString());
            view.setHeight(60);
            return view;
        }
    }
}
