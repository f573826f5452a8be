/*
 * Hosts two tabs, each pairing a list fragment in fragment_container with a search menu in the
 * right-hand drawer, id_right_menu. Fragments are created once per class and kept in
 * fragmentCache, so switching tabs reuses the same instances. The search button unlocks and opens
 * the drawer; closing it locks it again, re-enables swipe-back and hides the keyboard. The menu
 * fragments reach the lists through applySearchFilter and applyTabFilter, which look their targets
 * up in the cache. initViews must run after the views are bound, because it creates the cache
 * those methods read.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.app.Service;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class ZhenChaListActivity extends BaseActivity {
    View rootLayout;
    TextView titleView;
    ImageView searchButton;
    TextView rightText;
    RadioGroup tabGroup;
    DrawerLayout drawer;

    /**
     * Null until initViews creates it, so getFragment and both filter methods fail before then.
     */
    private Map<Class, Fragment> fragmentCache;

    private String tabType = "1";

    private String filterName = "";
    private String filterNo = "";
    private String filterUnit = "";
    private String filterDate = "";
    private String filterStatus = "";

    /**
     * The first request for a class instantiates the fragment with no arguments and caches it;
     * every later request returns that same instance.
     */
    private Fragment getFragment(Class cls) {
        Fragment fragment = fragmentCache.get(cls);
        if (null == fragment) {
            fragment = Fragment.instantiate(this, cls.getName(), null);
            fragmentCache.put(cls, fragment);
        }
        return fragment;
    }

    /**
     * A tap on rootLayout finishes the activity.
     */
    void initViews() {
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhenChaListActivity.this.finish();
            }
        });

        titleView.setText("侦查/检察");
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.search_normal);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabGroup.getCheckedRadioButtonId();
                drawer.openDrawer(Gravity.RIGHT);
                // Lock mode 0 is DrawerLayout's unlocked mode, so the drawer can also be dragged
                // while it is open.
                drawer.setDrawerLockMode(0, Gravity.RIGHT);
            }
        });

        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Swipe-back is off only while the drawer is open; on close, mode 1 (locked
                // closed) returns, so only the search button opens it again.
                setSwipeBackEnable(true);
                drawer.setDrawerLockMode(1, Gravity.RIGHT);
                hideKeyboard(drawerView);
            }


            @Override
            public void onDrawerOpened(View drawerView) {
                setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }


            @Override
            public void onDrawerSlide(View v, float percentOpen) {

//                设置抽屉的监听器：实现内容区的平移与缩放效果，缩放中心为内容区右侧中点
                View mContent = drawer.getChildAt(0);
                // The content shrinks and slides left as the drawer opens. At percentOpen 0 the
                // scale is 1.0 with no shift. At 0.5 the scale is 0.9 and the content moves left
                // by half the drawer width; at 1 the scale is 0.8 with a full drawer-width shift.
                float scale = 1 - percentOpen;
                float rightScale = 0.8f + scale * 0.2f;

                ViewHelper.setTranslationX(mContent, -v.getMeasuredWidth()
                        * percentOpen);
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }
        });
        // Starts locked closed, so an edge swipe does not open the menu before the search button
        // is used.
        drawer.setDrawerLockMode(1, Gravity.RIGHT);

        fragmentCache = new HashMap<>();

        // The first tab's list and menu are added here; the tab listener only swaps them later.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, getFragment(ZhenChaListPage.class))
                .add(R.id.id_right_menu, getFragment(ZhenChaRightMenuFragmentImpl.class))
                .commit();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab replaces both containers with its own cached pair, so returning to a
                // tab shows the same fragment instances as before.
                switch (checkedId) {
                    case R.id.button1:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, getFragment(ZhenChaListPage.class))
                                .replace(R.id.id_right_menu, getFragment(ZhenChaRightMenuFragmentImpl.class))
                                .commit();
                        break;
                    case R.id.button2:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.id_right_menu, getFragment(JianChaSearchMenuBound.class))
                                .replace(R.id.fragment_container, getFragment(JianChaListPage.class))
                                .commit();
                        break;
                }
            }
        });
    }

    public void applySearchFilter(String... params) {
        // The list page is cached from initViews on, so this lookup succeeds once initViews has
        // run; the cast requires ZhenChaListPage to be a ZhenChaListFragment.
        ZhenChaListFragment inner = (ZhenChaListFragment) fragmentCache.get(ZhenChaListPage.class);
        inner.search(params);
    }

    public void applyTabFilter(String... filters) {
        // JianChaListPage enters the cache only when the second tab is first selected, so before
        // that the lookup returns null and the search call throws NullPointerException.
        JianChaListFragment current = (JianChaListFragment) fragmentCache.get(JianChaListPage.class);
        current.search(filters);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press reaches the default handling.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    private void hideKeyboard(View target) {
        // Uses the drawer view's window token, so the keyboard is dismissed for whatever field
        // inside the drawer had focus.
        InputMethodManager imm = (InputMethodManager) target.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
