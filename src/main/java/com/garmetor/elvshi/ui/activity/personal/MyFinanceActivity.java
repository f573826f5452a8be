/*
 * Shows the user's income and expense records in a paged list, with a right-side drawer opened
 * from the search button. initView prepares the header, drawer and list and fetches page 1.
 * Scrolling to the end advances page and fetches again, and search restarts from page 1 with new
 * dates. Every fetch goes through loadData, which tags it with a sequence number so that only the
 * newest response appends rows and sets load-more; a failed later page rolls page back.
 */
package com.garmetor.elvshi.ui.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.finance.FinanceDetailActivity_;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyFinanceActivity extends BaseActivity {

	/**
	 * A page holding at least this many records is taken to mean more may follow; the value is not
	 * sent with the request.
	 */
	private int pageSize = 10;
	private int page;
	/**
	 * Incremented for each request; a response whose number no longer matches belongs to a
	 * superseded request.
	 */
	private int requestSeq;

	private String startDate = "";
	private String endDate = "";

	View backView;

	TextView titleView;

	ImageView searchButton;

	TextView rightTextView;

	XListView listView;

	FinanceAdapter adapter;
	List<Finance> financeList;

	DrawerLayout drawerLayout;

	FinanceSearchFragment rightMenu;

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	void openDetail(Finance item) {
		Intent intent = new Intent(this, FinanceDetailActivity_.class);
		intent.putExtra("financeItem", item);
		startActivity(intent);
	}

	private void loadData() {
		LogUtil.d("doSearch page:" + page);
		// Captured per request so the callbacks can tell whether a newer load or search has
		// started since.
		final int seq = ++requestSeq;
		AppRequest appRequest = new AppRequest.Build(this,
				"Finance/Finance/NewList.ashx")
				.addParam("Type", "1")
				.addParam("BegTime", startDate)
				.addParam("EndTime", endDate)
				.addParam("Pages", page + "")
				.create();
		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(this);
		builder.setData(appRequest)
				.setListener(new AgnettyFutureListener() {

					@Override
					public void onStart(AgnettyResult result) {
						showLoading();
					}

					@Override
					public void onException(AgnettyResult result) {
						hideLoading();
						// Undoes the increment from onLoadMore so the same page is retried next
						// time, e.g. page 3 fails and page returns to 2; page 1 is never lowered.
						if (seq == requestSeq && page > 1) {
							page--;
						}
					}

					@Override
					public void onComplete(AgnettyResult result) {
						hideLoading();
						// A stale response, such as one arriving after search cleared the list, is
						// dropped.
						if (seq != requestSeq) {
							return;
						}
						AppResponse appResp = (AppResponse) result.getAttach();
						int status = appResp.Status;
						if (status == 0) {
							List<Finance> datas = (List<Finance>) appResp
									.resultsToList(Finance.class);
							financeList.addAll(datas);
							adapter.notifyDataSetChanged();
							// E.g. 10 records keep load-more on, 7 records turn it off.
							if(datas.size() >= pageSize){
								listView.setPullLoadEnable(true);
							}else{
								listView.setPullLoadEnable(false);
							}
						} else if (status == 1) {
							// Status 1 turns load-more off; any other non-zero status changes
							// nothing.
							listView.setPullLoadEnable(false);
						}
					}
				}).execute();
	}

	void initView() {
		rightMenu = (FinanceSearchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.id_right_menu);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("我的收支");
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.mipmap.search_normal);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.RIGHT);
				// Unlocked only here; onDrawerClosed locks it again, so the drawer cannot be
				// swiped open.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
						Gravity.RIGHT);
			}
		});
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			// Slide the content aside and shrink it while the drawer opens
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Scale runs from 1.0 at offset 0 to 0.8 fully open, e.g. offset 0.5 gives 0.2 ×
				// 0.5 + 0.8 = 0.9.
				final float scale = (float) .2 * (1 - slideOffset) + (float) .8;
				final View content = drawerLayout.getChildAt(0);
				ViewHelper
						.setTranslationX(content, -drawerView.getMeasuredWidth()
								* slideOffset);
				// Pivot at the right edge and vertical middle, so the content shrinks toward the
				// drawer's side while it is shifted left by the drawer width times the offset.
				ViewHelper.setPivotX(content, content.getMeasuredWidth());
				ViewHelper.setPivotY(content, content.getMeasuredHeight() / 2);
				content.invalidate();
				ViewHelper.setScaleX(content, scale);
				ViewHelper.setScaleY(content, scale);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				setSwipeBackEnable(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				setSwipeBackEnable(true);
				drawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				// Dismisses any soft keyboard still open for the drawer's window.
				hideKeyboard(drawerView);
			}
		});
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);

		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		// The list and adapter are created before the first loadData, whose callbacks append to
		// them.
		financeList = new ArrayList<Finance>();
		adapter = new FinanceAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Skipping while a load is in progress keeps page from advancing past a request
				// still outstanding.
				if (isLoading()) {
					return;
				}
				page++;
				loadData();
			}
		});
		page = 1;
		loadData();
	}

	public void search(String... args) {
		// Dates change only when exactly two values are given; any other call reloads with the
		// current range.
		if (args != null && args.length == 2) {
			this.startDate = args[0];
			this.endDate = args[1];
		}
		// Clearing before the fetch keeps rows of the new range from mixing with old ones.
		financeList.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		loadData();
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();
		}
	}

	class FinanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return financeList.size();
		}

		@Override
		public Object getItem(int position) {
			return financeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Finance item = (Finance) getItem(position);
			// Rows are inflated only when no recycled view is offered; the six text views are
			// looked up on every call.
			if (convertView == null) {
				convertView = LinearLayout.inflate(MyFinanceActivity.this,
						R.layout.item_finance_list, null);
			}
			TextView text1 = (TextView) ViewFinder.find(convertView, R.id.text1);
			TextView text2 = (TextView) ViewFinder.find(convertView, R.id.text2);
			TextView text3 = (TextView) ViewFinder.find(convertView, R.id.text3);
			TextView text4 = (TextView) ViewFinder.find(convertView, R.id.text4);
			TextView text5 = (TextView) ViewFinder.find(convertView, R.id.text5);
			TextView text6 = (TextView) ViewFinder.find(convertView, R.id.text6);
			// An empty CaseId shows the fixed label for entries without a case; otherwise
			// CaseIdTxt is shown.
			text1.setText(TextUtils.isEmpty(item.CaseId) ? "其它收支" : item.CaseIdTxt);
			text2.setText("收支人：" + item.UName);
			text3.setText("收支类别：" + item.ColName);
			// FCols 1 is labelled as income; any other value as expense.
			text4.setText((item.FCols == 1 ? "收入(元)：" : "支出(元)：") + item.Price);
			text5.setText("发生日期：" + item.Ptime);
			text6.setText("备注：" + item.Make);
			return convertView;
		}
	}

}
