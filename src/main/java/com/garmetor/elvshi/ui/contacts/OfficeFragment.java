/*
 * Builds the office tab of the home screen: a title with the lawyer's name, an auto-scrolling
 * banner of three images, and a four-column grid of function tiles read from a raw JSON resource.
 * A subclass first binds the view fields, and then initOfficeView runs the one-time setup. It
 * loads icons, banner and items, and fills the grid only if the user's role is already known. A
 * UserRoleEvent from EventBus rebuilds the grid later, so role data that arrives after setup still
 * gives the right tiles. A tile click maps the item's id to a screen, and banner auto-scroll
 * follows onResume and onPause.
 */
package com.garmetor.elvshi.ui.contacts;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.BannerInfo;
import com.garmetor.elvshi.pojo.GridItem;
import com.garmetor.elvshi.pojo.event.UserRoleEvent;
import com.garmetor.elvshi.ui.activity.HomeActivity;
import com.garmetor.elvshi.ui.activity.allcase.AllCaseListActivity_;
import com.garmetor.elvshi.ui.activity.auditing.AuditingListActivity_;
import com.garmetor.elvshi.ui.activity.checkin.CheckinActivity_;
import com.garmetor.elvshi.ui.activity.court.notice.CourtNoticeListActivity_;
import com.garmetor.elvshi.ui.activity.finance.FinanceListActivity_;
import com.garmetor.elvshi.ui.activity.joblog.JobLogListActivity_;
import com.garmetor.elvshi.ui.activity.mycase.MyCaseListActivity_;
import com.garmetor.elvshi.ui.activity.mycase.UnPayCaseListActivity_;
import com.garmetor.elvshi.ui.activity.notice.NoticeListActivity_;
import com.garmetor.elvshi.ui.activity.office.CustomListActivity_;
import com.garmetor.elvshi.ui.activity.office.Office41Activity_;
import com.garmetor.elvshi.ui.activity.office.Office_addCustomActivity_;
import com.garmetor.elvshi.ui.activity.schedule.ScheduleListActivity_;
import com.garmetor.elvshi.ui.activity.suggestion.SuggestionListActivity_;
import com.garmetor.elvshi.ui.activity.zhencha.ZhenChaListActivity_;
import com.garmetor.elvshi.ui.adapter.BannerLoopAdapter;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.MyGridLayout;
import com.garmetor.elvshi.ui.view.loopview.BaseViewPager;
import com.garmetor.elvshi.ui.view.loopview.LoopAdapterWrapper;
import com.garmetor.elvshi.ui.view.loopview.LoopPageIndicator;
import com.garmetor.elvshi.ui.view.loopview.LoopViewPager;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DensityUtil;
import com.garmetor.elvshi.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficeFragment extends BaseFragment {
    /**
     * These view fields are not set here; OfficeFragmentInjected assigns them from the layout
     * before initOfficeView runs and clears them in onDestroyView.
     */
    TextView titleView;
    View bannerView;
    LoopViewPager bannerPager;
    LoopPageIndicator bannerIndicator;
    MyGridLayout gridLayout;


    private HomeActivity activity;
    /**
     * Drawable resource ids copied from the office_icons array; GridItem.image is an index into
     * this array.
     */
    int[] iconIds;
    /**
     * Grid entries parsed from the raw resource; still null until setup has run, which onEvent
     * checks before rebuilding.
     */
    private List<GridItem> items;
    private OfficeItemClickListener itemClickListener;

    /**
     * Called each time the view is bound, but a tag on the retained contentView limits setup to
     * once per fragment instance; later calls return at once and keep the banner and grid already
     * filled.
     */
    void initOfficeView() {
        // Without a user the host shows the relogin prompt; the grid is left empty.
        if (contentView.getTag() != null || AppGlobal.mUser == null) {
            //表明该fragement已经初始化过了
            return;
        }
        // The tag is set only after the user check, so a call made while no user exists leaves the
        // fragment uninitialised and a later call tries again.
        contentView.setTag(new Object());
        String title = AppGlobal.mUser.LawyerName;
        // Falls back to a fixed app title when the lawyer name is null or empty.
        if (TextUtils.isEmpty(title)) {
            title = "e律师";
        }
        titleView.setText(title);
        activity = (HomeActivity) getActivity();
        // The typed array is copied into a plain int array and recycled right away, since a
        // TypedArray must be recycled after use.
        TypedArray ar = getResources().obtainTypedArray(R.array.office_icons);
        int len = ar.length();
        iconIds = new int[len];
        for (int i = 0; i < len; i++) {
            iconIds[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        // The banner height comes from the screen width at a 2.4:1 ratio, e.g. a width of 1080 px
        // gives (int)(1080 / 2.4) = 450 px.
        layoutParams.height = (int)(DensityUtil.screenWidth/2.4);
        bannerView.setLayoutParams(layoutParams);
        List<BannerInfo> bannerInfoList = new ArrayList<>();
        bannerInfoList.add(new BannerInfo("drawable://2131492872"));
        bannerInfoList.add(new BannerInfo("drawable://2131492873"));
        bannerInfoList.add(new BannerInfo("drawable://2131492874"));
        BannerLoopAdapter bannerAdapter = new BannerLoopAdapter(activity, bannerInfoList);
        // The adapter is wrapped before it goes to the pager, and BannerPageListener reduces
        // reported positions modulo the real banner count, so positions can run past that count.
        LoopAdapterWrapper wrapper = new LoopAdapterWrapper(bannerAdapter);
        bannerPager.setInfinateAdapter(wrapper);
        bannerPager.setOnPageChangeListener(new BannerPageListener(bannerInfoList.size()));
        // The indicator starts on dot 0 with one dot per banner.
        bannerIndicator.setup(0, bannerInfoList.size(), R.mipmap.indicator_dot_normal, R.mipmap.indicator_dot_focus);
        // A Wid of 999 selects the personal_edition_offices list instead of offices; both are
        // parsed into GridItem objects.
        if (AppGlobal.mUser.Wid == 999) {
            items = DateParser.toList(FileUtil.readRaw(getResources(), R.raw.personal_edition_offices), GridItem.class);
        } else {
            items = DateParser.toList(FileUtil.readRaw(getResources(), R.raw.offices), GridItem.class);
        }
        itemClickListener = new OfficeItemClickListener();
        // If the role is not loaded yet, the grid stays empty here, and onEvent fills it once a
        // UserRoleEvent arrives.
        if (AppGlobal.mUser.mRole != null) {
            populateOfficeGrid();
        } else {
            LogUtil.d("用户权限请求失败");
        }
    }

    /**
     * Rebuilds the grid from items, removing earlier tiles first so a repeat call after a role
     * event does not duplicate them. It needs items, iconIds, activity and a non-null mRole, and
     * both callers make sure of these first.
     */
    private void populateOfficeGrid() {
        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }
        for (GridItem item : items) {
            // Items with a pid of 0 or below are shown to every user; the others appear only when
            // the role grants that pid.
            if (item.pid <= 0 || AppGlobal.mUser.mRole.checkRole(item.pid)) {
                View v = LinearLayout.inflate(activity, R.layout.home_grid_item, null);
                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                textView.setText(item.name);
                // item.image must be a valid index into iconIds, or this throws
                // ArrayIndexOutOfBoundsException.
                LogUtil.d("loadGridView...." + iconIds[item.image]);
                textView.setCompoundDrawablesWithIntrinsicBounds(0,
                        iconIds[item.image], 0, 0);
                gridLayout.addView(v);
                // The tag carries the GridItem so the single shared click listener can tell tiles
                // apart.
                v.setTag(item);
                v.setOnClickListener(itemClickListener);
            }
        }
        int childCount = gridLayout.getChildCount();
        int newChildCount;
        // Pads the last row to four cells with blank white views: 6 tiles gives 6 % 4 = 2, so 4 -
        // 2 = 2 blanks and 8 cells, while 8 tiles gives no blanks.
        if (childCount % 4 == 0) {
            newChildCount = 0;
        } else {
            newChildCount = 4 - childCount % 4;
        }
        for (int i = 0; i < newChildCount; ++i) {
            //add an empty view
            View view = new View(activity);
            view.setBackgroundResource(android.R.color.white);
            gridLayout.addView(view);
        }
    }

    /**
     * Delivered by EventBus. The checks confirm that setup has run, that a view is still bound
     * (gridLayout is cleared in onDestroyView) and that a role exists before the grid is rebuilt.
     */
    @Subscribe
    public void onEvent(UserRoleEvent roleEvent) {
        if (items != null && gridLayout != null && AppGlobal.mUser != null && AppGlobal.mUser.mRole != null) {
            populateOfficeGrid();
        }
    }

    /**
     * One listener for all tiles, switching on the tapped GridItem's id. Ids 7, 17 and 18 all open
     * the auditing list and pass the item's pid as the "pid" extra. Id 14 calls the host's
     * navigateToLogin and opens nothing, and any other unlisted id does nothing.
     */
    private class OfficeItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            GridItem item = (GridItem) v.getTag();
            switch (item.id) {
                case 1:
                    intent = new Intent(activity, Office_addCustomActivity_.class);
                    break;
                case 2:
                    intent = new Intent(activity, Office41Activity_.class);
                    break;
                case 3:
                    intent = new Intent(activity, CourtNoticeListActivity_.class);
                    break;
                case 4:
                    intent = new Intent(activity, ZhenChaListActivity_.class);
                    break;
                case 5:
                    intent = new Intent(activity, MyCaseListActivity_.class);
                    break;
                case 6:
                    intent = new Intent(activity, JobLogListActivity_.class);
                    break;
                case 16:
                    //意见建议
                    intent = new Intent(activity, SuggestionListActivity_.class);
                    break;
                case 11:
                    intent = new Intent(activity, FinanceListActivity_.class);
                    break;
                case 8:
                    intent = new Intent(activity, NoticeListActivity_.class);
                    break;
                case 9:
                    intent = new Intent(activity, ScheduleListActivity_.class);
                    break;
                case 10:
                    intent = new Intent(activity, UnPayCaseListActivity_.class);
                    break;
                case 12:
                    intent = new Intent(activity, CustomListActivity_.class);
                    break;
                case 14:
                    activity.navigateToLogin();
                    return;
                case 15:
                    //跳到全部案件
                    intent = new Intent(activity, AllCaseListActivity_.class);
                    break;
                case 13:
                    //考勤
                    intent = new Intent(activity, CheckinActivity_.class);
                    break;

                case 7:
                case 17:
                case 18:
                    intent = new Intent(activity, AuditingListActivity_.class);
                    intent.putExtra("pid", item.pid);
                    startActivity(intent);
                    return;
                default:
                    return;
            }
            // Reached only from cases that assigned intent; every other case has already returned.
            startActivity(intent);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is inflated once and kept for the fragment's whole life, so the same tree,
        // with its filled banner and grid, comes back when the view is recreated.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_page3, container, false);
        }
        // A view can have only one parent, so detaching the kept tree from its previous container
        // avoids an IllegalStateException when the framework adds it again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life and matched by unregister in onDestroy, so role
        // events can arrive even while no view is bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll runs only between onResume and onPause, while the fragment is in the
        // foreground.
        bannerPager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerPager.startAutoScroll();
    }

    @Override
    public void onDestroy() {
        // Dropping the host and the kept view tree releases them once the fragment is destroyed.
        activity = null;
        contentView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Keeps the dot indicator in step with the banner; pageCount is the real number of banners,
     * which is 3 here.
     */
    private class BannerPageListener implements BaseViewPager.OnPageChangeListener {
        private int pageCount = 0;

        public BannerPageListener(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Maps the pager position back to a banner index, e.g. position 7 with 3 banners
            // selects dot 7 % 3 = 1.
            int mPosition = arg0 % pageCount;
            bannerIndicator.setSelectedPage(mPosition);
        }

        @Override
        public void onPageScrollStateChanged(int index) {
            switch (index) {
                default:
                    break;
            }
        }

    }
}
