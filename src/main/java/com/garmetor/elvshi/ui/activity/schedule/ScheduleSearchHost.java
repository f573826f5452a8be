/*
 * Lets the drawer fragment reach the host's drawer and run searches.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.support.v4.widget.DrawerLayout;

public interface ScheduleSearchHost {

    public DrawerLayout getDrawerLayout();

    public void search(String... params);
}
