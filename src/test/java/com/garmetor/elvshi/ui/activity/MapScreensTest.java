package com.garmetor.elvshi.ui.activity;

import static com.garmetor.elvshi.TestSupport.address;
import static com.garmetor.elvshi.TestSupport.locateAt;
import static com.garmetor.elvshi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.widget.TextView;

import com.baidu.location.DeviceGeocoder;
import com.baidu.mapapi.map.Marker;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The two map screens: picking a place for a schedule, showing a contact's address.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.loginAs("13800000001");
        app = RuntimeEnvironment.getApplication();
    }

    private void found(Address... addresses) {
        shadowOf(DeviceGeocoder.get(app)).setFromLocation(Arrays.asList(addresses));
    }

    @Test
    public void pickerReturnsTheAddressOfTheFixThenOfALongPress() {
        locateAt(22.5431, 114.0579, address("市民中心", "广东省深圳市福田区福中三路", 22.5431, 114.0579));

        SelectLocationActivity_ picker = Robolectric.buildActivity(SelectLocationActivity_.class).setup().get();
        waitFor(() -> !picker.baiduMap.getOverlays().isEmpty());
        assertEquals(17f, picker.baiduMap.getMapStatus().zoom, 0f);
        assertEquals(22.5431, picker.baiduMap.getMapStatus().target.latitude, 1e-9);

        found(address("会展中心", "广东省深圳市福田区福华三路", 22.5367, 114.0594));
        picker.findViewById(R.id.bmapView).performLongClick();
        Marker marker = (Marker) picker.baiduMap.getOverlays().get(0);
        waitFor(() -> marker.getPosition().latitude == 22.5367);
        assertEquals(1, picker.baiduMap.getOverlays().size());

        picker.findViewById(R.id.base_right_txt).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("广东省深圳市福田区福华三路", shadowOf(picker).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void addressIsMarkedInItsCityAndNavigatedTo() {
        found(address("武汉大学", "湖北省武汉市武昌区八一路299号", 30.5360, 114.3643));
        Intent start = new Intent(app, CommonLocationActivity_.class)
                .putExtra("targetCity", "武汉市").putExtra("targetAddress", "武昌区八一路299号");
        CommonLocationActivity_ map = Robolectric.buildActivity(CommonLocationActivity_.class, start).setup().get();
        assertEquals("武昌区八一路299号", ((TextView) map.findViewById(R.id.addressTxt)).getText().toString());
        waitFor(() -> !map.baiduMap.getOverlays().isEmpty());
        Marker marker = (Marker) map.baiduMap.getOverlays().get(0);
        assertEquals(30.5360, marker.getPosition().latitude, 1e-9);
        assertEquals(114.3643, map.baiduMap.getMapStatus().target.longitude, 1e-9);

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        ComponentName navigator = new ComponentName("com.example.navi", "com.example.navi.Navi");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigator);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigator, filter);
        map.findViewById(R.id.navigationBtn).performClick();
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("geo:30.536,114.3643?q=" + android.net.Uri.encode("武昌区八一路299号"),
                navigation.getData().toString());
    }

    @Test
    public void anAddressNotFoundIsToldAndNavigationSearchesItByName() {
        found();
        Intent start = new Intent(app, CommonLocationActivity_.class)
                .putExtra("targetCity", "中国").putExtra("targetAddress", "无此地址");
        CommonLocationActivity_ map = Robolectric.buildActivity(CommonLocationActivity_.class, start).setup().get();
        waitFor(() -> "未找到该地址".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.baiduMap.getOverlays().isEmpty());
        map.findViewById(R.id.navigationBtn).performClick();
        assertEquals("未安装地图导航应用", ShadowToast.getTextOfLatestToast());
    }
}
