/*
 * Shows the official seal records of one case as a list. The generated subclass fills the view
 * fields and caseId, then calls navigateToLogin. navigateToLogin sets up the title bar, creates
 * the backing list and the adapter, and starts loadOfficials. That request posts CaseId to
 * Official/List.ashx and appends the parsed rows to officials before refreshing the adapter.
 * Tapping a row calls openDetail, which hands the chosen Official to OfficialFileActivity_.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.content.Intent;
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
import com.garmetor.elvshi.ui.activity.other.pojo.Official;

import java.util.ArrayList;
import java.util.List;

/**
 * 章的使用记录
 * 公章记录
 */
public class CaseOfficialActivity extends BaseActivity {


	/**
	 * These view fields are assigned by the generated subclass in onViewChanged, before
	 * navigateToLogin reads them.
	 */
	View backButton;
	TextView titleView;
	ImageView rightButton;
	TextView rightText;

	ListView listView;
	
	OfficialAdapter adapter;
	View emptyView;

    /**
     * Copied from the "CaseId" intent extra; it stays null if the launching intent carries no such
     * extra.
     */
    String caseId;

	
	/**
	 * Shared by the load callback and the adapter, and null until navigateToLogin creates it.
	 */
	private List<Official> officials;
	private void loadOfficials() {
		AppRequest request = new AppRequest.Build(this, "Official/List.ashx").addParam("CaseId", caseId)
			.create();

		new HttpFormFuture.Builder(this)
			.setData(request)
			.setListener(new AgnettyFutureListener() {
				@Override
				public void onComplete(AgnettyResult result) {
					hideLoading();
					// 获取执行结果
					AppResponse resp = (AppResponse) result.getAttach();
					// Only status 0 changes the list; any other status just hides the loading
					// indicator. Rows are appended, not replaced, so a second load adds the
					// returned rows again.
					if (resp.Status == 0) {
						// 加载成功后的主要操作放在这里, 更新组件状态或者打开新的Activity
						List<Official> newOfficials = resp.resultsToList(Official.class);
						officials.addAll(newOfficials);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					// On failure only the indicator is hidden, so with no rows loaded the empty
					// view stays on screen.
					hideLoading();
				}

				@Override
				public void onStart(AgnettyResult future) {
					showLoading();
				}
			}).execute();
	}
	
	
	/**
	 * position comes straight from the ListView click and indexes officials directly. The Official
	 * travels as the "officialItem" extra, so it must be Serializable or Parcelable.
	 */
	void openDetail(int position) {
		final Official official = officials.get(position);
		Intent intent = new Intent(this, OfficialFileActivity_.class);
		intent.putExtra("officialItem", official);
		startActivity(intent);
	}
	
	void navigateToLogin() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("公章记录");

		// The empty view shows whenever officials is empty, including while the first request is
		// still running.
		listView.setEmptyView(emptyView);

		
		// Must be created before setAdapter and loadOfficials, because getCount and the load
		// callback both read it.
		officials = new ArrayList<Official>();
		
		adapter = new OfficialAdapter();
		listView.setAdapter(adapter);

		
		loadOfficials();
	}
	
	class OfficialAdapter extends BaseAdapter {

		private int selectedPosition = -1;// 选中的位置

		@Override
		public int getCount() {
			return officials.size();
		}

		@Override
		public Object getItem(int position) {
			return officials.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler in the subclass works by position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Official item = (Official) getItem(position);
			
			// Rows are recycled: a view is inflated only when ListView has none to reuse. All six
			// fields are rewritten every time, so no text is left over from an earlier row.
			if (convertView == null) {
				convertView = LinearLayout.inflate(CaseOfficialActivity.this, R.layout.item_case_official, null);
			}

			TextView text1 = ViewFinder.find(convertView, R.id.text1);
			TextView text2 = ViewFinder.find(convertView, R.id.text2);
			TextView text3 = ViewFinder.find(convertView, R.id.text3);
			TextView text4 = ViewFinder.find(convertView, R.id.text4);
			TextView text5 = ViewFinder.find(convertView, R.id.text5);
			TextView text6 = ViewFinder.find(convertView, R.id.text6);

			text1.setText("函号：" + item.CaseOffIdTxt);
			text2.setText("领用人：" + item.UName);
			text3.setText("收函方：" + item.Title);
			text4.setText("用印事项：" + item.SColsTxt);
			text5.setText("领用日期：" + item.STime);
			text6.setText("审批状态：" + item.StatName);

			return convertView;
		}

	}

}
