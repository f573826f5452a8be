/*
 * Shows a paged, filterable list of JianCha records fetched from the server and lets the user open
 * one or add a new one. setupList runs once per retained view, builds the adapter over the shared
 * jianChas list and loads page 1. search resets to page 1 with optional new filters, and
 * onLoadMore fetches the next page. doSearch posts the filters and page number, then appends the
 * results to the same list the adapter reads. Load-more is switched on only while the last page
 * came back full. The hosting activity must be a ZhenChaListActivity, which shows and hides the
 * loading state.
 */
package com.garmetor.elvshi.ui.activity.zhencha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.JianCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.fragment.BaseFragment;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class JianChaListFragment extends BaseFragment {
	/**
	 * pageIndex is the 1-based page number sent as "Pages"; pageSize is not sent, it is only the
	 * count a full page must reach for load-more to stay enabled.
	 */
	private int pageSize = 10, pageIndex;

	/**
	 * Filters start empty and persist across requests; only search with exactly four arguments
	 * replaces them.
	 */
	private String department = "", caseId = "", handlerName = "",
			clientName = "";

	XListView listView;

	/**
	 * Request code 2 is the one the subclass's onActivityResult routes back to handleResult.
	 */
	void onAddClick(View view) {
		startActivityForResult(new Intent(activity, JianChaAddActivity_.class),
				2);
	}

	void openDetail(JianCha item) {
		Intent intent = new Intent(activity, JianChaDetailActivity_.class);
		intent.putExtra("jianchaItem", item);
		startActivityForResult(intent, 2);
	}

	/**
	 * Only RESULT_OK reloads from page 1 with the current filters; any other result leaves the
	 * list as it is.
	 */
	void handleResult(int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			search();
			break;
		}
	}

	private ZhenChaListActivity activity;

	List<JianCha> jianChas;

	JianChaAdapter adapter;

	/**
	 * The tag marks a view that is already set up; because onCreateView reuses contentView, a
	 * later view-bound pass returns here and keeps the existing adapter and list.
	 */
	void setupList() {
		if (null != contentView.getTag())
			return;
		contentView.setTag(new Object());
		// The cast throws if the fragment is hosted by any other activity.
		activity = (ZhenChaListActivity) getActivity();
		listView.setPullRefreshEnable(false);
		// Load-more starts off and is enabled by doSearch only after a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		jianChas = new ArrayList<JianCha>();
		adapter = new JianChaAdapter();
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				search();
			}

			@Override
			public void onLoadMore() {
				// While a request is in flight, pageIndex is not advanced, so the same page is not
				// asked for twice.
				if (activity.isLoading())
					return;
				++pageIndex;
				doSearch();
			}
		});
		pageIndex = 1;
		doSearch();
	}

	/**
	 * search() with no arguments, as from refresh or a returning activity, reruns the last
	 * filters; any argument count other than four is ignored the same way.
	 */
	public void search(String... args) {
		if (null != args && args.length == 4) {
			department = args[0];
			caseId = args[1];
			handlerName = args[2];
			clientName = args[3];
		}
		// The list is cleared and the adapter notified before fetching, so page-1 results replace
		// the old rows rather than append to them.
		jianChas.clear();
		adapter.notifyDataSetChanged();
		pageIndex = 1;
		doSearch();
	}

	private void doSearch() {
		LogUtil.d("doSearch page:" + pageIndex);
		// Every request carries all four filters plus the page number, so paging keeps the filters
		// in effect.
		AppRequest request = new AppRequest.Build(activity,
				"Case/ZhenCha/JcList.ashx")
				.addParam("BuMen", department).addParam("CaseID", caseId)
				.addParam("LxRen", handlerName).addParam("CusName", clientName)
				.addParam("Pages", pageIndex + "").create();
		new HttpFormFuture.Builder(activity)
				.setData(request)
				.setListener(new AgnettyFutureListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onComplete(AgnettyResult result) {
						activity.hideLoading();
						AppResponse response = (AppResponse) result
								.getAttach();
						// Status 0 appends the page; Status 1 only turns load-more off; any other
						// status just hides the loading state.
						if (response.Status == 0) {
							List<JianCha> mJianChas = 
									response.resultsToList(JianCha.class);
							jianChas.addAll(mJianChas);
							adapter.notifyDataSetChanged();
							// The callback can arrive after onDestroyView has cleared listView;
							// the rows are still appended to the retained list.
							if (null == listView)
								return;
							// With pageSize 10, a page of 7 rows disables load-more; a page of
							// exactly 10 enables it, even if the next page turns out empty.
							if (mJianChas.size() < pageSize)
								listView.setPullLoadEnable(false);
							else
								listView.setPullLoadEnable(true);
						} else if (response.Status == 1 && null != listView)
							listView.setPullLoadEnable(false);
					}

					@Override
					public void onException(AgnettyResult result) {
						activity.hideLoading();
						// A failed load-more rolls pageIndex back, so a failure on page 3 leaves
						// it at 2 and the next load-more asks for 3 again; page 1 is never
						// decremented.
						if (pageIndex > 1)
							--pageIndex;
					}

					@Override
					public void onStart(AgnettyResult result) {
						activity.showLoading();
					}
				}).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView is inflated once and returned on every later call, keeping the list and its
		// scroll state.
		if (null == contentView)
			contentView = inflater.inflate(R.layout.fragment_jiancha_list,
					container, false);
		// the view is kept between calls, so detach it from its old parent
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (null != parent)
			parent.removeView(contentView);
		return contentView;
	}

	class JianChaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jianChas.size();
		}

		@Override
		public Object getItem(int position) {
			return jianChas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; item clicks look rows up by position through getItem
			// instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			JianCha item = (JianCha) getItem(position);
			// A recycled row view is refilled in place; only a missing one is inflated.
			if (null == view)
				view = LinearLayout.inflate(activity,
						R.layout.item_jiancha_list, null);
			TextView text1 = (TextView) ViewFinder.find(view, R.id.text1);
			TextView text2 = (TextView) ViewFinder.find(view, R.id.text2);
			TextView text3 = (TextView) ViewFinder.find(view, R.id.text3);
			TextView text4 = (TextView) ViewFinder.find(view, R.id.text4);
			TextView text5 = (TextView) ViewFinder.find(view, R.id.text5);
			TextView text6 = (TextView) ViewFinder.find(view, R.id.text6);
			text1.setText(item.CaseIdTxt);
			// The row joins Province, Capital and City between a fixed label prefix and suffix.
			text2.setText("办案机关："+item.Province+item.Capital+item.City+"检察院");
			text3.setText("部门："+item.BuMen);
			text4.setText("承办人："+item.LxRen);
			text5.setText("联系电话："+item.Phone);
			// Start and end dates are joined with "-"; a null field would print as "null".
			text6.setText("审查起诉日期："+item.ScBegDate+"-"+item.ScEndDate);
			return view;
		}
	}
}
