/*
 * Lists the investigating authorities recorded for one case and lets the user add more.
 * navigateToLogin sets the title bar and shows an add button that opens ZhenChaAddActivity_ with
 * request code 1. It then creates the list and the adapter and calls loadZhenChas, which posts
 * CaseAllID to Case/ZhenCha/List.ashx and appends the parsed rows. Row taps, routed by the
 * subclass, open ZhenChaDetailActivity_, also with code 1. The subclass passes every code-1 result
 * to onAddResult, which reloads the list only on RESULT_OK.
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
import com.android.agnetty.utils.LogUtil;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.ZhenCha;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.zhencha.ZhenChaAddActivity_;
import com.garmetor.elvshi.ui.activity.zhencha.ZhenChaDetailActivity_;

import java.util.ArrayList;
import java.util.List;

/**
 * 侦查机关表
 * 
 * @显示添加按钮
 */
public class CaseZhenchaActivity extends BaseActivity {


	View backButton;
	TextView titleView;
	ImageView rightButton;
	TextView rightText;

	ListView listView;
	
	ZhenChaAdapter adapter;
	/**
	 * Shared by the load callback and the adapter; null until navigateToLogin creates it.
	 */
	List<ZhenCha> zhenChas;
	View emptyView;

    /**
     * Holds the value of the "CaseId" extra. It is sent as CaseAllID to the list request and
     * passed back as "CaseId" to the add screen.
     */
    String caseAllId;

	



	private void loadZhenChas() {
		LogUtil.d("doSearch ");
		AppRequest request = new AppRequest.Build(this, "Case/ZhenCha/List.ashx").addParam("CaseAllID", caseAllId)
			.create();

		new HttpFormFuture.Builder(this)
			.setData(request)
			.setListener(new AgnettyFutureListener() {
				@Override
				public void onComplete(AgnettyResult result) {
					hideLoading();
					// 获取执行结果
					AppResponse resp = (AppResponse) result.getAttach();
					// Only status 0 adds rows. They are appended, so onAddResult has to clear the
					// list before reloading.
					if (resp.Status == 0) {
						// 加载成功后的主要操作放在这里, 更新组件状态或者打开新的Activity
						List<ZhenCha> newItems = resp.resultsToList(ZhenCha.class);
						zhenChas.addAll(newItems);
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onException(AgnettyResult result) {
					// A failed request only hides the indicator and leaves the current rows in
					// place.
					hideLoading();
				}

				@Override
				public void onStart(AgnettyResult future) {
					showLoading();
				}
			}).execute();
	}
	
	/**
	 * 添加结束事件，如果添加成功刷新页面
	 */
	void onAddResult(int resultCode, Intent data) {
		// Any other result code, such as RESULT_CANCELED after a back press, leaves the list as it
		// is. Because the detail screen also uses code 1, a RESULT_OK from it reloads the list
		// too.
		if (RESULT_OK==resultCode) {
			// 重新加载
			zhenChas.clear();
			// Notifies right after clearing so the ListView does not keep a row count larger than
			// the emptied list while the reload runs.
			adapter.notifyDataSetChanged();
			loadZhenChas();
		}
	}
	
	void openDetail(ZhenCha zhenCha) {
		Intent intent = new Intent(this, ZhenChaDetailActivity_.class);
		intent.putExtra("zhenchaItem", zhenCha);
		// Uses the same request code as the add screen, so its result goes through onAddResult as
		// well.
		startActivityForResult(intent, 1);
	}
	
	void navigateToLogin() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText("侦查机关");

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.mipmap.add_btn);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaseZhenchaActivity.this, ZhenChaAddActivity_.class);
				// The add screen receives caseAllId under the key "CaseId", the same key this
				// activity reads it from.
				intent.putExtra("CaseId", caseAllId);
				startActivityForResult(intent, 1);
			}
		});


		listView.setEmptyView(emptyView);

		
		// Created before setAdapter and loadZhenChas, because getCount and the callback both read
		// it.
		zhenChas = new ArrayList<ZhenCha>();
		
		adapter = new ZhenChaAdapter();
		listView.setAdapter(adapter);
		
	
		
		loadZhenChas();
	}
	
	class ZhenChaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return zhenChas.size();
		}

		@Override
		public Object getItem(int position) {
			return zhenChas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row has id 0; the subclass fetches the row object by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ZhenCha item = (ZhenCha) getItem(position);
			// A new row view is inflated only when ListView offers none to recycle; all seven
			// fields are overwritten every time.
			if (convertView == null) {
				convertView = LinearLayout.inflate(CaseZhenchaActivity.this, R.layout.item_zhencha_list, null);
			}

			TextView text1 = ViewFinder.find(convertView, R.id.text1);
			TextView text2 = ViewFinder.find(convertView, R.id.text2);
			TextView text3 = ViewFinder.find(convertView, R.id.text3);
			TextView text4 = ViewFinder.find(convertView, R.id.text4);
			TextView text5 = ViewFinder.find(convertView, R.id.text5);
            TextView text6 = ViewFinder.find(convertView, R.id.text6);
            TextView text7 = ViewFinder.find(convertView, R.id.text7);

			text1.setText(item.CaseIdTxt);
			// Province, Capital, City and Title are joined with no separator between them.
			text2.setText("办案机关：" + item.Province +item.Capital+item.City+ item.Title);
			text3.setText("侦查案号：" + item.ZhenChaNums);
			text4.setText("部门：" + item.BuMen);
			text5.setText("承办人：" + item.LxRen);
            text6.setText("刑拘时间：" + item.XjDate);
            text7.setText("逮捕时间：" + item.DbDate);

			return convertView;
		}

	}

}
