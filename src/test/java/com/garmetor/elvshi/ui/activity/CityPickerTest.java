package com.garmetor.elvshi.ui.activity;

import static com.garmetor.elvshi.TestSupport.locateAt;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * Picking a city for the public directory: the located city, the hot cities, the search.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String pickedCity(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("city");
    }

    @Test
    public void theLocatedHotOrSearchedCityIsReturned() {
        TestSupport.loginAs("13800000001");
        Address found = new Address(Locale.CHINA);
        found.setAdminArea("河南省");
        found.setLocality("郑州市");
        found.setSubLocality("金水区");
        locateAt(34.75, 113.66, found);

        // The located city, without its 市, is picked from the first row.
        CityPickerActivity_ located = Robolectric.buildActivity(CityPickerActivity_.class).setup().get();
        ListView all = located.findViewById(R.id.listview_all_city);
        waitFor(() -> "郑州".equals(((TextView) row(all, 0).findViewById(R.id.tv_located_city)).getText().toString()));
        row(all, 0).findViewById(R.id.layout_locate).performClick();
        assertEquals("郑州", pickedCity(located));

        // The index lists the cities by pinyin, and the hot cities pick too.
        CityPickerActivity_ hot = Robolectric.buildActivity(CityPickerActivity_.class).setup().get();
        ListView list = hot.findViewById(R.id.listview_all_city);
        assertEquals("A", ((TextView) row(list, 2).findViewById(R.id.tv_item_city_listview_letter)).getText().toString());
        assertEquals("阿坝藏族羌族自治州", ((TextView) row(list, 2).findViewById(R.id.tv_item_city_listview_name)).getText().toString());
        GridView hotCities = row(list, 1).findViewById(R.id.gridview_hot_city);
        hotCities.performItemClick(null, 0, 0);
        assertEquals("全国", pickedCity(hot));

        // Typing searches names and pinyin; nothing found shows the empty view.
        CityPickerActivity_ search = Robolectric.buildActivity(CityPickerActivity_.class).setup().get();
        EditText box = search.findViewById(R.id.searchEdit);
        ListView results = search.findViewById(R.id.listview_search_result);
        box.setText("xyz");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_view).getVisibility());
        box.setText("zhengz");
        assertEquals(View.GONE, search.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("郑州", pickedCity(search));
    }
}
