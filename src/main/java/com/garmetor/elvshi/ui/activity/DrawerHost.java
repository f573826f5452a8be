package com.garmetor.elvshi.ui.activity;

import android.support.v4.widget.DrawerLayout;

/**
 * Host of a case search drawer: supplies its DrawerLayout and takes the drawer's search
 * (search: keyword, search type, case type, year, approval state).
 */
public interface DrawerHost {

    DrawerLayout getDrawerLayout();

    void search(String... filters);
}
