/*
 * Binds the finance list screen. setContentView inflates activity_finance_list and fires
 * onViewChanged. That method assigns the header, tab, list, add-button and drawer fields, hooks
 * the add button to openAddActivity and row taps to openDetail, then calls initViews. Results from
 * the add screens return through onActivityResult, keyed by the request codes that openAddActivity
 * uses.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Finance;
import com.garmetor.elvshi.ui.view.pulltorefresh.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinanceListActivity_ extends FinanceListActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only around initialisation and super.onCreate, then restored.
		// This activity stays registered on its own helper, which setContentView fires.
		OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
		setContentView(R.layout.activity_finance_list);
	}

	/**
	 * This screen reads no extras, so initialisation only registers the view listener.
	 */
	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		backButton = viewFinder.internalFindViewById(R.id.base_id_back);
		titleView = ((TextView) viewFinder.internalFindViewById(R.id.base_id_title));
		rightButton = ((ImageView) viewFinder.internalFindViewById(R.id.base_right_btn));
		rightTextView = ((TextView) viewFinder.internalFindViewById(R.id.base_right_txt));
		tabs = ((RadioGroup) viewFinder.internalFindViewById(R.id.tabs));
		firstTab = ((RadioButton) viewFinder.internalFindViewById(R.id.button1));
		secondTab = ((RadioButton) viewFinder.internalFindViewById(R.id.button2));
		listView = ((XListView) viewFinder.internalFindViewById(android.R.id.list));
		addButton = ((ImageButton) viewFinder.internalFindViewById(R.id.addBtn));
		drawerLayout = ((DrawerLayout) viewFinder.internalFindViewById(R.id.id_drawerLayout));
		if (addButton!= null) {
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					FinanceListActivity_.this.openAddActivity(view);
				}

			}
			);
		}
		if (listView!= null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
					// Casts the adapter's item to Finance. openDetail then passes it on as the
					// Serializable "financeItem" extra.
					FinanceListActivity_.this.openDetail(((Finance) parent.getAdapter().getItem(position)));
				}

			}
			);
		}
		// Runs last, because initViews dereferences the bound fields without null checks.
		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return ((T) findViewById(id));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 and 2 match the add screens that openAddActivity launches for the first and
		// second tab. Other codes are ignored.
		switch (requestCode) {
			case  1 :
				onFinanceAddResult(resultCode, data);
				break;
			case  2 :
				onFinanceAdd3Result(resultCode, data);
				break;
			default:
				break;
		}
	}

}
