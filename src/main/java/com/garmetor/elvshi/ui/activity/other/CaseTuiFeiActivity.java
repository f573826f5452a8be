/*
 * Shows the refund requests of one case as a list whose rows expand on tap. The generated subclass
 * fills the views and caseId, then calls navigateToLogin. navigateToLogin sets the title bar,
 * creates refunds and the adapter, and calls loadRefunds. loadRefunds posts CaseId to
 * Case/Other/TuiFei.ashx and appends the parsed TuiFei rows. A row tap goes through toggleItem to
 * the adapter, which expands or collapses that row's reason line without leaving the screen.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.other.pojo.TuiFei;

import java.util.ArrayList;
import java.util.List;

/**
 * 退费列表
 */
public class CaseTuiFeiActivity extends BaseActivity {


	View backButton;
	TextView titleView;
	ImageView rightButton;
	TextView rightText;

	ListView listView;
	
	TuiFeiAdapter adapter;
	View emptyView;

    /**
     * Filled from the "CaseId" intent extra by the subclass; null when the extra is absent.
     */
    String caseId;

	
	/**
	 * Shared by the load callback and the adapter; it must exist before either one runs.
	 */
	private List<TuiFei> refunds;
	private void loadRefunds() {
		AppRequest request = new AppRequest.Build(this, "Case/Other/TuiFei.ashx").addParam("CaseId", caseId)
			.create();

		new HttpFormFuture.Builder(this)
			.setData(request)
			.setListener(new AgnettyFutureListener() {
				@Override
				public void onComplete(AgnettyResult result) {
					hideLoading();
					// 获取执行结果
					AppResponse resp = (AppResponse) result.getAttach();
					// Only status 0 adds rows, and they are appended, so loading twice would add
					// the same rows again.
					if (resp.Status == 0) {
						// 加载成功后的主要操作放在这里, 更新组件状态或者打开新的Activity
						List<TuiFei> newItems = resp.resultsToList(TuiFei.class);
						refunds.addAll(newItems);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					// A failed request only hides the indicator; the list and the empty view stay
					// as they were.
					hideLoading();
				}

				@Override
				public void onStart(AgnettyResult future) {
					showLoading();
				}
			}).execute();
	}
	
	
	
	/**
	 * Called from the subclass's item click listener; it changes only how the row is drawn.
	 */
	void toggleItem(int position) {
		adapter.toggleExpanded(position);
	}
	
	void navigateToLogin() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("退费申请");

		listView.setEmptyView(emptyView);

		
		// Created before setAdapter and loadRefunds, because getCount and the callback both read
		// it.
		refunds = new ArrayList<TuiFei>();
		
		adapter = new TuiFeiAdapter();
		listView.setAdapter(adapter);

	
		
		loadRefunds();
	}
	
	class TuiFeiAdapter extends BaseAdapter {

		/**
		 * At most one row is expanded at a time; -1 means none.
		 */
		private int selectedPosition = -1;// 选中的位置

		void toggleExpanded(int position) {
			// Example: with none open, tapping row 2 sets 2; tapping row 2 again sets -1; tapping
			// row 5 while 2 is open sets 5. notifyDataSetChanged then redraws, so the previously
			// expanded row collapses.
			selectedPosition = (selectedPosition == position)?-1:position;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return refunds.size();
		}

		@Override
		public Object getItem(int position) {
			return refunds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the record's ID field; the click listener passes only the position on.
			return ((TuiFei) getItem(position)).ID;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			TuiFei item = (TuiFei) getItem(position);
			// A view is inflated only when ListView has none to recycle; otherwise the old row's
			// views are rewritten.
			if (convertView == null) {
				convertView = LinearLayout.inflate(CaseTuiFeiActivity.this, R.layout.item_case_tuifei, null);
			}

			TextView text1 = ViewFinder.find(convertView, R.id.text1);
			TextView text2 = ViewFinder.find(convertView, R.id.text2);
			TextView text3 = ViewFinder.find(convertView, R.id.text3);
			TextView text4 = ViewFinder.find(convertView, R.id.text4);
			TextView text5 = ViewFinder.find(convertView, R.id.text5);

			text1.setText("申请日期：" + item.Addtime);
			text2.setText("退费金额：" + item.Price);
			text3.setText("申请人：" + item.UName);
			text4.setText("退费事由：" + item.Des);
			text5.setText("审批状态：" + item.StatName);

			// Both branches are needed because a recycled view may still carry another row's
			// expanded state.
			if (position == selectedPosition) {
				text4.setSingleLine(false);
			} else {
				text4.setSingleLine();
			}

			return convertView;
		}

	}

}
