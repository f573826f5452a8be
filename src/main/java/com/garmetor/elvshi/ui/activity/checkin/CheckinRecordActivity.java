/*
 * Shows one user's check-in records in a paged list loaded from the server, with a right-hand
 * drawer for filters and a link from each address to a location screen. initViews sets up the
 * header, drawer and list, then loads page 1. loadPage posts the four filters, userId and the page
 * number, and its callback appends rows and turns load-more on only after a full page. search
 * swaps the filters, restarts at page 1 and bumps searchSeq so late replies of older searches are
 * dropped. page, checkins and the filters are shared between these calls, and search needs
 * initViews to have created checkins and adapter first.
 */
package com.garmetor.elvshi.ui.activity.checkin;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.baidu.mapapi.model.LatLng;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Checkin;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckinRecordActivity extends BaseActivity {

    View backButton;

    TextView titleView;

    ImageView rightButton;

    TextView rightTextView;

    XListView listView;

    CheckinRecordAdapter adapter;

    List<Checkin> checkins;

    View emptyView;

    DrawerLayout drawerLayout;

    String userId;

    CheckinSearchFragment menuRightFragment;

    /**
     * One-based page number sent as "Pages"; it goes up on load-more and back down when that
     * request fails.
     */
    private int page;
    /**
     * Only compared with the size of each reply, never sent; e.g. a reply of 7 rows disables
     * load-more, one of 10 enables it.
     */
    private int pageSize = 10;
    /**
     * Bumped on every new search so responses of earlier searches are ignored.
     */
    private int searchSeq;

    /**
     * Filters start empty, so the first load from initViews is sent with empty StartTime, EndTime,
     * V1 and V2.
     */
    private String startTime = "";
    private String endTime = "";
    private String queryV1 = "";
    private String queryV2 = "";

    /**
     * Expects at least four values, in the order start time, end time, V1, V2; any further values
     * are ignored.
     */
    public void search(String ...values){
        startTime = values[0];
        endTime = values[1];
        queryV1 = values[2];
        queryV2 = values[3];

        // Clearing before the request, and ignoring responses of earlier searches, keeps rows
        // from the old filter from mixing with the new ones. The list shows empty until the
        // first page arrives.
        searchSeq++;
        page = 1;
        checkins.clear();
        adapter.notifyDataSetChanged();
        loadPage();
    }

    void initViews() {
        menuRightFragment = (CheckinSearchFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("签到统计");

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.mipmap.search_normal);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is otherwise locked closed, so this button is how it opens; unlocking
                // lets it be dragged shut. 5 is the value of Gravity.RIGHT, so the lock mode and
                // the gravity name the same drawer.
                drawerLayout.openDrawer(Gravity.RIGHT);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, 5);
            }
        });

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Shift the content aside and shrink it while the right drawer slides in
                View mContent = drawerLayout.getChildAt(0);
                float scale = 1 - slideOffset;
                // At slideOffset 0.5, scale is 0.5 and rightScale 0.9; fully open gives 0.8 and
                // fully closed 1.0, so the content never shrinks below 80%.
                float rightScale = 0.8f + scale * 0.2f;

                // Half open moves the content left by half the drawer's width.
                ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth()
                        * slideOffset);
                // Pivot at the right edge and mid height, so shrinking keeps the content's right
                // edge next to the drawer.
                ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
                ViewHelper.setScaleX(mContent, rightScale);
                ViewHelper.setScaleY(mContent, rightScale);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Swipe-back is off while the drawer is open and back on once it closes, so a
                // swipe over the drawer does not leave the activity.
                setSwipeBackEnable(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setSwipeBackEnable(true);
                // Relocking on close stops the drawer being dragged in from the edge; only the
                // search button opens it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 5);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

        });
        // Starts locked closed, the same state onDrawerClosed restores.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, 5);

        listView.setEmptyView(emptyView);
        // Pull-to-refresh is unused (onRefresh is empty); load-more stays off until loadPage
        // receives a full page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);

        // The list and adapter must exist before the first loadPage below, because its callback
        // appends to checkins and notifies adapter.
        checkins = new ArrayList<Checkin>();
        adapter = new CheckinRecordAdapter();
        listView.setAdapter(adapter);

        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Skips the request while isLoading() is true, so page is not advanced twice for
                // one pending page.
                if(isLoading()) return;
                page ++;
                loadPage();
            }
        });

        page = 1;
        loadPage();
    }

    void loadPage() {
        LogUtil.d("doSearch page:" + page);
        // Every request carries the current filters and userId, so later pages keep the filter
        // that search last set.
        AppRequest request = new AppRequest.Build(this, "QianDao/QianDaoList.ashx")
                .addParam("StartTime", startTime)
                .addParam("EndTime", endTime)
                .addParam("V1", queryV1)
                .addParam("V2", queryV2)
                .addParam("SUid", userId)
                .addParam("Pages", page + "")
                .create();
        // Captures the search this request belongs to; both callbacks compare it with searchSeq.
        final int seq = searchSeq;

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        // Loading is hidden before the seq check, so a stale reply still clears
                        // the indicator its request started.
                        hideLoading();
                        if (seq != searchSeq) return;
                        AppResponse response = (AppResponse) result.getAttach();
                        // Status 0 appends the rows; Status 1 turns load-more off; any other
                        // status changes nothing.
                        if (response.Status == 0) {
                            List<Checkin> result1 = response.resultsToList(Checkin.class);
                            checkins.addAll(result1);
                            adapter.notifyDataSetChanged();
                            // A full page means more records may follow
                            if(result1.size() < pageSize) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else if(response.Status == 1){
                            listView.setPullLoadEnable(false);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                        // Step back so the failed page is requested again on the next load-more
                        if (seq == searchSeq && page > 1) page--;
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with it closed does back leave the activity.
        if (drawerLayout.isDrawerOpen(5)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Row adapter over checkins; it is also the click listener for every address view and finds
     * the record through that view's tag.
     */
    class CheckinRecordAdapter extends BaseAdapter implements View.OnClickListener{
        @Override
        public int getCount() {
            return checkins.size();
        }

        @Override
        public Object getItem(int i) {
            return checkins.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; address clicks rely on the tag, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Checkin Checkin = (Checkin) getItem(i);
            if(view == null) {
                // Reuses the recycled row when one is given and inflates item_checkin_record only
                // when not.
                view = LinearLayout.inflate(CheckinRecordActivity.this, R.layout.item_checkin_record, null);
            }
            TextView text1 = ViewFinder.find(view, R.id.text1);
            TextView text2 = ViewFinder.find(view, R.id.text2);
            TextView text3 = ViewFinder.find(view, R.id.text3);
            TextView text4 = ViewFinder.find(view, R.id.text4);
            TextView text5 = ViewFinder.find(view, R.id.text5);
            text1.setText(Checkin.UName);
            // SCols equal to 1 picks the first label; any other value picks the second.
            text2.setText((Checkin.SCols == 1 ? "签到：" : "签退：") + Checkin.VName);
            // Characters 0–9 of Addtime are shown as the date and 11–15 as the time; for
            // "yyyy-MM-dd HH:mm:ss" that yields "yyyy-MM-dd" and "HH:mm". Addtime needs at least
            // 16 characters.
            text3.setText("日期：" + Checkin.Addtime.substring(0, 10));
            text4.setText("时间：" + Checkin.Addtime.substring(11, 16));
            text5.setText(Checkin.Address);
            text5.setOnClickListener(this);
            // The tag is reset on every bind, so a recycled row points at the record it now shows.
            text5.setTag(Checkin);
            return view;
        }

        @Override
        public void onClick(View view) {
            Checkin Checkin = (Checkin) view.getTag();
            Intent intent = new Intent(CheckinRecordActivity.this, CheckinLocationActivity_.class);
            // MapX is read as latitude and MapY as longitude; both must parse as floats.
            float lat = Float.parseFloat(Checkin.MapX);
            float lon = Float.parseFloat(Checkin.MapY);
            // The location screen receives the point under the "latlng" extra.
            intent.putExtra("latlng", new LatLng(lat, lon));
            startActivity(intent);
        }
    }
}
