/*
 * Search form shown in the host activity's drawer: setupViews wires the header, fills the year
 * list, picks the default search mode and requests the case-type list from the server. Each picker
 * dialog stores the chosen item twice on its field, once as the visible text and once as the view
 * tag. search() reads only the tags, turns their ids into strings (empty when nothing is chosen)
 * and hands them to DrawerHost.search. The case-type picker stays inert until the server reply has
 * filled caseColsList.
 */
package com.garmetor.elvshi.ui.activity.allcase;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.DrawerHost;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * 主页面接受搜索的界面
 * 
 */
public class CaseSearchFragment extends Fragment {

	/**
	 * Display order differs from id order; the id, not the position, is what search() sends, and
	 * entry 0 (id 1) is the default that initDefaults and resetForm put back.
	 */
	private static final YesNo[] SEARCH_MODES = {
		new YesNo(1, "案号搜索"),
		new YesNo(3, "委托人/当事人"),
		new YesNo(5, "对方当事人搜索"),
		new YesNo(6, "案由搜索"),
		new YesNo(2, "承办律师搜索"),
		new YesNo(7, "受理法院搜索")};

	private static final YesNo[] AUDIT_STATES= {
		new YesNo(0, "未审批"),
		new YesNo(1, "已审批")};

	/**
	 * Static, so it is shared by every instance; entries stay null until initDefaults fills them,
	 * and each setupViews refills them.
	 */
	private static final YesNo[] YEARS = new YesNo[10];

	View searchButton;
	TextView titleView;
	TextView clearButton;

	EditText keywordEdit;
	EditText modeEdit;
	EditText caseTypeEdit;
	EditText yearEdit;
	EditText stateEdit;

	private Activity activity;
	private DrawerHost hostActivity;

	private CaseCols[] caseColsList;


	// ----------------------------- 处理UI

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * The mode is reset to the first entry instead of being cleared, because search() reads
	 * modeEdit's tag without a null check.
	 */
	private void resetForm() {
		keywordEdit.setText("");
		modeEdit.setText(SEARCH_MODES[0].toString());
		modeEdit.setTag(SEARCH_MODES[0]);
		caseTypeEdit.setText("");
		caseTypeEdit.setTag(null);
		yearEdit.setText("");
		yearEdit.setTag(null);
		stateEdit.setText("");
		stateEdit.setTag(null);
	}

	// ----------------------------- 生命周期

	void setupViews() {
		// The host activity must implement DrawerHost, otherwise this cast throws
		// ClassCastException.
		activity = getActivity();
		hostActivity = (DrawerHost) activity;
		searchButton.setVisibility(View.VISIBLE);
		// The header button only hides the keyboard and closes the drawers; the query itself is
		// built by search().
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(keywordEdit);
				hostActivity.getDrawerLayout().closeDrawers();
			}
		});

		titleView.setText("案件检索");

		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(R.string.form_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetForm();
			}
		});

		initDefaults();
		loadCaseCols();
	}

	// ----------------------------- 操作方法

	void search(View btn) {
		hideKeyboard(keywordEdit);
		hostActivity.getDrawerLayout().closeDrawers();
		String keyword = keywordEdit.getText().toString();
		// The mode tag is always set by initDefaults or a dialog pick; picking "委托人/当事人", for
		// example, sends "3".
		String mode = "" + ((YesNo) modeEdit.getTag()).id;
		CaseCols cc = (CaseCols) caseTypeEdit.getTag();
		String caseType = (cc == null) ? "" : cc.ID;
		YesNo yn = (YesNo) yearEdit.getTag();
		// An unset year or state becomes an empty string rather than null, so the host always
		// receives five strings.
		String year = (yn == null) ? "" : "" + yn.id;
		yn = (YesNo) stateEdit.getTag();
		String state = (yn == null) ? "" : "" + yn.id;
		hostActivity.search(keyword, mode, caseType, year, state);
	}

	void showSearchModeDialog(View edit) {
		new ListDialog(activity, "检索方式", SEARCH_MODES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YesNo item = SEARCH_MODES[which];
				modeEdit.setText(item.toString());
				modeEdit.setTag(item);
			}
		}).show();
	}

	void showCaseTypeDialog(View edit) {
		// Until loadCaseCols gets a Status 0 reply the list is null and tapping the field does
		// nothing.
		if (caseColsList == null) {
			return;
		}
		new ListDialog(activity, "案件类型", caseColsList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CaseCols cc = caseColsList[which];
				caseTypeEdit.setText(cc.toString());
				caseTypeEdit.setTag(cc);
			}
		}).show();
	}

	void showYearDialog(View edit) {
		new ListDialog(activity, "选择年份", YEARS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YesNo item = YEARS[which];
				yearEdit.setText(item.toString());
				yearEdit.setTag(item);
			}
		}).show();
	}

	void showStateDialog(View edit) {
		new ListDialog(activity, "收案状态", AUDIT_STATES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YesNo item = AUDIT_STATES[which];
				stateEdit.setText(item.toString());
				stateEdit.setTag(item);
			}
		}).show();
	}

	// --------------------------------------- 网络访问


	private void initDefaults() {
		// 初始化年份数据
		Calendar calendar = Calendar.getInstance();
		Date curDate = new Date();
		calendar.setTime(curDate);  
		int y = calendar.get(Calendar.YEAR);
		for (int i = 0; i < 10; i++) {
			// With current year Y the list runs Y, Y-1, … Y-9, newest first, each labelled with
			// the number followed by 年.
			YEARS[i] = new YesNo(y, y + "年");
			y--;
		}

		YesNo item = SEARCH_MODES[0];
		modeEdit.setText(item.toString());
		modeEdit.setTag(item);
	}

	private void loadCaseCols() {
		AppRequest appRequest = new AppRequest.Build(activity, "Case/CaseCols.ashx")
				.create();
		new HttpFormFuture.Builder(activity)
				.setData(appRequest)
				.setListener(new AgnettyFutureListener() {
					@Override public void onComplete(AgnettyResult result) {
						AppResponse response = (AppResponse) result.getAttach();
						// On a non-zero status caseColsList stays null, which keeps the case-type
						// picker disabled.
						if (response.Status == 0) {
							caseColsList = response.resultsToArray(CaseCols.class);
						}
					}
				}).execute();
	}
}
