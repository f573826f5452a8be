package com.garmetor.elvshi.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;

/**
 * The home screen: a tab bar over the five tab fragments (messages, tools, office, contacts,
 * personal). Fields and the extra home_tab are bound by HomeActivity_, which is the class to start.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Index of the tab shown first (extra "home_tab").
     */
    int homeTab;

    View[] tabs;

    private final Fragment[] fragments = new Fragment[5];

    private int currentTab = -1;

    /**
     * The fragment of a tab, or null while that tab has none.
     */
    Fragment createTabFragment(int index) {
        return null;
    }

    void initViews() {
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(homeTab);
    }

    /**
     * Selects a tab: its fragment is added on first use and shown, the others are hidden.
     */
    void showTab(int index) {
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        if (fragments[index] == null) {
            fragments[index] = createTabFragment(index);
            if (fragments[index] != null) {
                transaction.add(R.id.home_content, fragments[index]);
            }
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    int getCurrentTab() {
        return currentTab;
    }
}
