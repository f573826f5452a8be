package com.garmetor.elvshi.ui.activity;

import android.support.v4.widget.DrawerLayout;

/**
 * Host contract: supplies its DrawerLayout and requests runtime permissions by name.
 */
public interface DrawerHost {

    DrawerLayout getDrawerLayout();

    void requestPermissions(String... permissions);
}
