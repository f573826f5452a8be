package com.garmetor.elvshi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.contacts.AnnotatedContactsFragment;
import com.garmetor.elvshi.ui.contacts.MessageFragmentBinder;
import com.garmetor.elvshi.ui.contacts.MineFragment;
import com.garmetor.elvshi.ui.contacts.OfficeFragmentInjected;
import com.garmetor.elvshi.ui.contacts.ToolFragmentInjected;

import permission.runtime.helper.PermissionHelper;

/**
 * The home screen: a tab bar over the five tab fragments (messages, tools, office, contacts,
 * personal). Fields and the extra home_tab are bound by HomeActivity_, which is the class to start.
 * With a signed-in user it loads the user's roles (the office grid waits for them) and starts the
 * push service, whose receiver then keeps the firm's tag.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Index of the tab shown first (extra "home_tab").
     */
    int homeTab;

    View[] tabs;

    private final Fragment[] fragments = new Fragment[5];

    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHelper.init(getApplicationContext());
        if (AppGlobal.mUser != null) {
            AppGlobal.mUser.loadUserRole(this);
            PushManager.startWork(getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY,
                    getString(R.string.push_api_key));
            PushManager.listTags(getApplicationContext());
        }
    }

    /**
     * The fragment of a tab, in the order of the fragment_pageN layouts.
     */
    Fragment createTabFragment(int index) {
        switch (index) {
            case 0:
                return new MessageFragmentBinder();
            case 1:
                return new ToolFragmentInjected();
            case 2:
                return new OfficeFragmentInjected();
            case 3:
                return new AnnotatedContactsFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }

    /**
     * Opens the login screen in a new task (office grid item 14: a personal-edition user signs in
     * to a firm's account).
     */
    public void navigateToLogin() {
        startActivity(new Intent(this, LoginActivity_.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
     * Selects a tab: its fragment is added on first use and shown, the others are hidden. After
     * the activity is recreated, the fragment manager has restored the tabs added before.
     */
    void showTab(int index) {
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createTabFragment(index);
            transaction.add(R.id.home_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }
}
