/*
 * Lists work-log entries page by page from Log/List.ashx, grouped under day titles in a
 * pinned-header expandable list. initViews wires the header buttons, the sort radio group, the
 * right search drawer and the pull-to-refresh list, then loads page 1. Each response's items are
 * appended to groupTitles and groupedLogs, the two parallel lists the adapter reads. search clears
 * them and restarts at page 1 with the stored filters, while load-more advances pageIndex. Tapping
 * an entry opens the detail screen under request code 1, and onJobLogResult reloads on RESULT_OK.
 */
package com.garmetor.elvshi.ui.activity.joblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.view.pinned_header.PinnedHeaderXExpandableListView;
import com.garmetor.elvshi.ui.view.pulltorefresh.XExpandableListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class JobLogListActivity extends BaseActivity
	implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, 
	PinnedHeaderXExpandableListView.OnHeaderUpdateListener
{
	/**
	 * A page with fewer than pageSize items turns load-more off; pageSize itself is not sent with
	 * the request.
	 */
	private int pageSize = 10;
	/**
	 * Moved back by one when a page after the first fails, so the next load-more retries that
	 * page.
	 */
	private int pageIndex;  //下一次查询的页码
	/**
	 * "0" groups entries by AddTime and any other value groups them by BegTime; it is also sent as
	 * OrderType.
	 */
	private String orderType = "0";
	/**
	 * Filters sent with every request; they stay empty strings until search gets four values, and
	 * later searches without arguments keep them.
	 */
	private String caseId="";
	private String custName="";
	private String begTime="";
	private String endTime="";
	/**
	 * Day titles in order of first appearance; groupedLogs holds the entries at the same index, so
	 * the two lists must always change together.
	 */
	private ArrayList<String> groupTitles;
	private ArrayList<List<JobLog>> groupedLogs;
	
	View backView;
	TextView titleView;
	ImageView addButton;
	TextView searchButton;
	RadioGroup orderGroup;
	RadioButton firstRadio;
	RadioButton secondRadio;
	RadioButton thirdRadio;
	PinnedHeaderXExpandableListView listView;
	DrawerLayout drawerLayout;
	
	JobLogAdapter adapter;
	JobLogMenuFragment rightMenu;
	
	/**
	 * Reads groupTitles and groupedLogs, which initViews creates, so the list must not query it
	 * before then.
	 */
	class JobLogAdapter extends BaseExpandableListAdapter{
		@Override
		public int getGroupCount() {
			return groupTitles.size();
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			List<JobLog> tempList = groupedLogs.get(groupPosition);
			return tempList.size();
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			if (groupTitles!=null && !groupTitles.isEmpty()) {
				return groupTitles.get(groupPosition);
			}
			return null;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (groupedLogs!=null && !groupedLogs.isEmpty()){
				List<JobLog> tempList = groupedLogs.get(groupPosition);
				return tempList.get(childPosition);
			}
			return null;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Every id is 0 and ids are not stable, so the list cannot track rows by id across
			// reloads.
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}
		
		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// A log row opens its detail, so children take clicks.
			return true;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				View layout = LinearLayout.inflate(JobLogListActivity.this, R.layout.group_joblog_list, null);
				convertView = layout;
			}
			String title = (String)getGroup(groupPosition);
			// The group layout's root is a TextView, so the recycled view is cast and filled
			// directly.
			TextView groupName = (TextView) convertView;
			groupName.setText(title);
			return convertView;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			JobLog joblog = (JobLog)getChild(groupPosition, childPosition);
			if (convertView == null) {
				View layout = LinearLayout.inflate(JobLogListActivity.this, R.layout.item_joblog_list, null);
				convertView = layout;
			}
			ImageView bellView = (ImageView) ViewFinder.find(convertView, R.id.bell);
			TextView text1View = (TextView) ViewFinder.find(convertView, R.id.text1);
			TextView text2View = (TextView) ViewFinder.find(convertView, R.id.text2);
			TextView text3View = (TextView) ViewFinder.find(convertView, R.id.text3);
			TextView text4View = (TextView) ViewFinder.find(convertView, R.id.text4);
			TextView text5View = (TextView) ViewFinder.find(convertView, R.id.text5);
			TextView text6View = (TextView) ViewFinder.find(convertView, R.id.text6);
			

			text1View.setText(joblog.BegTime);
			text2View.setText(joblog.ColsName+" "+joblog.ColsName2);
			// Line three shows the case number if there is a CaseId, otherwise the customer,
			// otherwise it is hidden. Visibility is set in every branch because recycled rows keep
			// the previous row's state.
			if (!TextUtils.isEmpty(joblog.CaseId)){
				text3View.setVisibility(View.VISIBLE);
				text3View.setText("案件："+joblog.CaseIDTxt);
			}else if (!TextUtils.isEmpty(joblog.CustName)){
				text3View.setVisibility(View.VISIBLE);
				text3View.setText("客户："+joblog.CustName);
			}else {
				text3View.setVisibility(View.GONE);
			}
			text4View.setText("工作描述："+joblog.Des);
			text5View.setText(joblog.OpenStat==1?"对委托人公开：公开":"对委托人公开：不公开");
			int hour = joblog.LongTime/60;
			int minute = joblog.LongTime%60;
			// Numbers are not padded: LongTime 65 shows 1:5.
			text6View.setText(String.format("工作时长：%d:%d", hour,minute));
			return convertView;
		}
	};

	/**
	 * Reloads from page 1 with the current filters when a child screen returns RESULT_OK.
	 */
	void onJobLogResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			search();
		}
	}
	
	@Override
	public View getPinnedHeader() {
		// Inflated from the group layout so the pinned header looks the same as a group title.
		View headerView = getLayoutInflater().inflate(R.layout.group_joblog_list, null);
		AbsListView.LayoutParams params = 
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(params);
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		LogUtil.d("updatePinnedHeader firstVisibleGroupPos:"+firstVisibleGroupPos);
		// A negative position means no group is visible, so the header is hidden; a null title
		// leaves the header as it was.
		if (firstVisibleGroupPos < 0) {
			headerView.setVisibility(View.GONE);
			return;
		}
		
		String firstTitle = (String)adapter.getGroup(firstVisibleGroupPos);
		if (firstTitle != null) {
			headerView.setVisibility(View.VISIBLE);
			((TextView)headerView).setText(firstTitle);
		}
	}
	
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
	    int groupPosition, int childPosition, long id) {
		// Opens the detail screen under request code 1 and returns true to consume the click.
		JobLog joblog = (JobLog)adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent(this, JobLogDetailActivity_.class);
		intent.putExtra("joblogItem", joblog);
		startActivityForResult(intent, 1);
		return true;
    }
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
    	int groupPosition, long id) {
        // Returning true marks group taps as handled.
        return true;
    }
    
	/**
	 * With exactly four arguments it replaces caseId, custName, begTime and endTime in that order;
	 * any other count, including none, keeps the stored filters. It then empties both lists,
	 * redraws and loads page 1.
	 */
	public void search(String ...args){
		if (args!=null && args.length==4){
			caseId = args[0];
			custName = args[1];
			begTime = args[2];
			endTime = args[3];
		}
		groupTitles.clear();
		groupedLogs.clear();
		// Notified right after clearing so the list never draws groups whose data was removed.
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		loadJobLogs();
	}
	
	void initViews() {
		rightMenu = (JobLogMenuFragment) getSupportFragmentManager().findFragmentById(R.id.id_right_menu);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("工作日志");	
		
		addButton.setVisibility(View.VISIBLE);
		addButton.setImageResource(R.mipmap.add_btn);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobLogListActivity.this, JobLogAddActivity_.class);
				startActivityForResult(intent, 1);
			}
		});
		
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setText("");
		searchButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.search_normal, 0, 0, 0);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer is unlocked only while opened from this button; onDrawerClosed locks
				// it closed again, so swiping cannot open it.
				drawerLayout.openDrawer(Gravity.RIGHT);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			}
		});
		
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// button1 selects AddTime grouping and any other checked id selects BegTime;
				// either change reloads from page 1.
				orderType = checkedId==R.id.button1 ? "0" : "1";
				search();
			}
		});
		

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// shift and shrink the content while the drawer slides in
				View mContent = drawerLayout.getChildAt(0);
				// As slideOffset goes from 0 to 1, leftScale goes from 1 to 0.8, so at 0.5 it is
				// 0.9. The content moves left by the drawer width times the offset and shrinks
				// about its right-edge middle point.
				float scale = 1 - slideOffset;
				float leftScale = scale * 0.2F + 0.8F;
				ViewHelper.setTranslationX(mContent, -drawerView.getMeasuredWidth() * slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, leftScale);
				ViewHelper.setScaleY(mContent, leftScale);	
			}
			
			@Override
			public void onDrawerClosed(View drawerView) {
				// drawer closed: lock it again and hide the keyboard
				JobLogListActivity.this.setSwipeBackEnable(true);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				hideKeyboard(drawerView);
			}
			
			@Override
			public void onDrawerStateChanged(int newState) {
				
			}
			
			@Override
			public void onDrawerOpened(View drawerView) {
				// Swipe-back is off while the drawer is open and is turned on again in
				// onDrawerClosed.
				JobLogListActivity.this.setSwipeBackEnable(false);
			}
		});
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		
		listView.setPullRefreshEnable(true);
		// Load-more starts off; loadJobLogs turns it on once a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		groupTitles = new ArrayList<String>();
		groupedLogs = new ArrayList<List<JobLog>>();
		adapter = new JobLogAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XExpandableListView.XListViewListener() {
			@Override
			public void onRefresh() {
				search();
			}
			@Override
			public void onLoadMore() {
				// Skipped while a request is in flight, so pageIndex cannot move ahead twice for
				// one page.
				if (isLoading())
					return;
				pageIndex++;
				loadJobLogs();
			}
		});
		listView.setOnHeaderUpdateListener(this);
		listView.setOnChildClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("onItemClick-----------------");
            }
        });

		listView.setOnGroupClickListener(this, false);
		
		pageIndex = 1;
		loadJobLogs();
	}
	
	/**
	 * Requests page pageIndex with the current sort order and filters.
	 */
	private void loadJobLogs() {
		LogUtil.d("doSearch page:"+pageIndex);
		AppRequest appRequest = new AppRequest.Build(this, "Log/List.ashx")
			.addParam("OrderType", orderType).addParam("CaseID", caseId)
			.addParam("CustName", custName).addParam("BegTime", begTime).addParam("EndTime", endTime)
			.addParam("Pages", pageIndex+"").create();
		new HttpFormFuture.Builder(this)
				.setData(appRequest).setListener(new AgnettyFutureListener() {
					@Override
					public void onStart(AgnettyResult result) {
						showLoading();
					}
					
					@Override
					public void onComplete(AgnettyResult result) {
						hideLoading();
						// Only a first-page load ends the pull-to-refresh animation and stamps its
						// time.
						if (pageIndex == 1){
							listView.stopRefresh();
							listView.setRefreshTime(ToastUtil.currentTime());
						}
						AppResponse r = (AppResponse)result.getAttach();
						// A failed page after the first is undone so load-more asks for it again.
						if (r.Status!=0 && pageIndex > 1) pageIndex--;
						if (r.Status==0) {
							List<JobLog> arrayList = r.resultsToList(JobLog.class);
							for (JobLog item: arrayList){
								// The first 10 characters of the chosen time form the group title.
								// Entries with the same title join one group and new titles are
								// appended in arrival order, so the server's order decides the
								// group order.
								String addDate = "0".equals(orderType) ? item.AddTime : item.BegTime;
								String day = addDate.substring(0, 10);
								int groupPos = groupTitles.indexOf(day);
								if (groupPos<0) {
									groupTitles.add(day);
									List<JobLog> newList = new ArrayList<>();
									newList.add(item);
									groupedLogs.add(newList);
								}else {
									List<JobLog> totalList = groupedLogs.get(groupPos);
									totalList.add(item);
								}
							}
							adapter.notifyDataSetChanged();
							// Every group, including newly added ones, is expanded after each
							// page.
							for (int i=0;i<groupTitles.size();i++) listView.expandGroup(i);
							// A short page means no more data: 7 items with pageSize 10 turn
							// load-more off, while 10 items keep it on.
							if (arrayList.size()<pageSize){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}else if (r.Status==1) {
							listView.setPullLoadEnable(false);
						}
					}
					
					@Override
					public void onException(AgnettyResult result) {
						hideLoading();
						if (pageIndex == 1){
							listView.stopRefresh();
							listView.setRefreshTime(ToastUtil.currentTime());
						}
						// Same rollback as a failed response, so the page is asked for again on
						// the next load-more.
						if (pageIndex > 1) pageIndex--;
					}
				}).execute();
	}
	
		
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		}else {
			super.onBackPressed();
		}
	}
	
	private void hideKeyboard(View content){
		// Hides the soft keyboard for the window that holds content.
		InputMethodManager imm = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(content.getWindowToken(), 0);               
	}
}
