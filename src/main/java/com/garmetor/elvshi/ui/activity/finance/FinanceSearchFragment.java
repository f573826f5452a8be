/*
 * Drives a search form shown in a right-hand drawer of FinanceListActivity, collecting a keyword,
 * a category, an optional sub-category, a payment type and a date range, then passing them to the
 * activity's search. setupViews must run first: it captures the host activity and starts two
 * asynchronous fetches that fill the category and payment-type arrays. Each chosen list item is
 * kept as the tag of its EditText, so the text shows the label while the tag holds the object
 * whose ID is sent. Date fields hold "yyyy-MM-dd" text written by the pickers.
 */
package com.garmetor.elvshi.ui.activity.finance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.FinanceCols;
import com.garmetor.elvshi.pojo.PayCols;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

public class FinanceSearchFragment extends Fragment {

	/**
	 * These views are never assigned in this class, yet every method below dereferences them, so
	 * they must be bound before setupViews or any handler runs.
	 */
	View searchButton;
	TextView searchText;
	TextView clearButton;
	EditText keywordEdit;
	EditText categoryEdit;
	EditText subCategoryEdit;
	EditText payTypeEdit;
	EditText startDateEdit, endDateEdit;
	
	/**
	 * Set by setupViews from getActivity(); the cast fails unless the host is a
	 * FinanceListActivity.
	 */
	private FinanceListActivity listActivity;
	/**
	 * Stays null until the category fetch succeeds; while null, showCategoryDialog returns without
	 * showing anything.
	 */
	private FinanceCols[] categories;
	/**
	 * Replaced with the Children of each chosen category, so it can be null, and then the
	 * sub-category dialog does nothing.
	 */
	private FinanceCols[] subCategories;
	private PayCols[] payTypes;


	/**
	 * The request runs asynchronously and onComplete fires later; only Status 0 fills categories,
	 * so any other status or an exception leaves the previous value, possibly null.
	 */
	private void loadFinanceCols(){
		AppRequest request = new AppRequest.Build(listActivity, "Guest/Finance/Finance/FinanceCols.ashx").create();
		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(listActivity);
		builder.setData(request).setListener(new AgnettyFutureListener() {
			@Override
			public void onStart(AgnettyResult result) {
			}

			@Override
			public void onComplete(AgnettyResult result) {
				AppResponse response = (AppResponse) (result.getAttach());
				if(response.Status == 0){
					categories = response.resultsToArray(FinanceCols.class);
				}
			}

			@Override
			public void onException(AgnettyResult result) {
			}
		}).execute();
	}
	
	/**
	 * Same pattern as loadFinanceCols, filling payTypes only when Status is 0.
	 */
	private void loadPayCols(){
		AppRequest request = new AppRequest.Build(listActivity, "Finance/Finance/PayCols.ashx").create();
		HttpFormFuture.Builder builder = new HttpFormFuture.Builder(listActivity);
		builder.setData(request).setListener(new AgnettyFutureListener() {
			@Override
			public void onStart(AgnettyResult result) {
			}

			@Override
			public void onComplete(AgnettyResult result) {
				AppResponse response = (AppResponse) (result.getAttach());
				if(response.Status == 0){
					payTypes = response.resultsToArray(PayCols.class);
				}
			}

			@Override
			public void onException(AgnettyResult result) {
			}
		}).execute();
	}
	
	/**
	 * Tags are cleared along with the text because performSearch reads the selections from the
	 * tags, not from the visible text.
	 */
	private void clearForm(){
		categoryEdit.setText("");
		categoryEdit.setTag(null);
		
		subCategoryEdit.setText("");
		subCategoryEdit.setTag(null);
		// With no category chosen there is nothing to narrow, so the sub-category field is hidden
		// again.
		subCategoryEdit.setVisibility(View.GONE);
		
		payTypeEdit.setText("");
		payTypeEdit.setTag(null);
		
		keywordEdit.setText("");
		startDateEdit.setText("");
		endDateEdit.setText("");
	}
	
	private void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(view.getWindowToken(),0);  
	}
	
	/**
	 * Both fetches start here, so the pick dialogs only work after setupViews has run and each
	 * response has arrived.
	 */
	void setupViews(){
		listActivity = (FinanceListActivity)getActivity();
		
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	hideKeyboard(v);
                listActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
		searchText.setText(R.string.form_search);
		
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(R.string.form_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	clearForm();
            }
        });
		
		loadFinanceCols();
		loadPayCols();
	}
	
	/**
	 * An empty selection becomes "" rather than null, so the activity always receives six strings.
	 */
	void performSearch(View view){
		hideKeyboard(view);
		listActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
		FinanceCols category = (FinanceCols)categoryEdit.getTag();
		FinanceCols subCategory = (FinanceCols)subCategoryEdit.getTag();
		PayCols payType = (PayCols)payTypeEdit.getTag();
		String keyword = keywordEdit.getText().toString();
		// For example, if the user never opens the category dialog, the tag is null and cat is "".
		String cat = category == null ? "" : category.ID;
		String subCat = subCategory == null ? "" :subCategory.ID;
		// Payment types are identified by Tid, while categories use ID.
		String payTp = payType == null ? "" :payType.Tid;
		String start = startDateEdit.getText().toString();
		String end = endDateEdit.getText().toString();
		listActivity.search(keyword, cat, subCat, payTp, start, end);
	}
	
	/**
	 * Picking a category also resets the sub-category, so a sub-category left over from an earlier
	 * category is never sent with a new one.
	 */
	void showCategoryDialog(View view){
		if(categories == null)return;
		ListDialog dialog = new ListDialog(listActivity, "请选择", categories, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row in the array given to ListDialog, so it
				// indexes categories directly.
				FinanceCols tag = categories[which];
				categoryEdit.setText(tag.toString());
				categoryEdit.setTag(tag);
				subCategoryEdit.setText("");
				subCategoryEdit.setTag(null);
				subCategories = tag.Children;
				// only categories with children reveal the sub-category field
				if(tag.Children!=null){
					subCategoryEdit.setVisibility(View.VISIBLE);
				}else{
					subCategoryEdit.setVisibility(View.GONE);
				}
			}
		});
		dialog.show();
	}
	
	void showSubCategoryDialog(View view){
		if(subCategories == null)return;
		ListDialog dialog = new ListDialog(listActivity, "请选择", subCategories, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FinanceCols tag = subCategories[which];
				subCategoryEdit.setText(tag.toString());
				subCategoryEdit.setTag(tag);
			}
		});
		dialog.show();
	}
	
	void showPayTypeDialog(View view){
		if(payTypes == null)return;
		ListDialog dialog = new ListDialog(listActivity, "请选择", payTypes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PayCols tag = payTypes[which];
				payTypeEdit.setText(tag.toString());
				payTypeEdit.setTag(tag);
			}
		});
		dialog.show();
	}	
	
	/**
	 * Seeds the picker with the date already in the field, or with today when the field is empty.
	 */
	void showStartDatePicker(View view){
		String date = startDateEdit.getText().toString();
		Date date1 = null;
		if(TextUtils.isEmpty(date))
			date1 = new Date();
		else
			date1 = DateParser.parse(date, "yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value passes through
		// unchanged: a field reading month 03 yields 2 here and formats back as 03.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		final DatePickerDialog dialog = new DatePickerDialog(listActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
				// The same calendar instance is reused; only the date fields change, and the
				// format prints only year, month and day.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String date = DateUtil.format(calendar, "yyyy-MM-dd");
				startDateEdit.setText(date);
			}
		}, year, month, day);
		// The neutral button empties the field, which performSearch then sends as "".
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				startDateEdit.setText("");
			}
		});
		dialog.show();
	}
	
	/**
	 * Works like showStartDatePicker but reads and writes endDateEdit.
	 */
	void showEndDatePicker(View view){
		String date = endDateEdit.getText().toString();
		Date date1 = null;
		if(TextUtils.isEmpty(date))
			date1 = new Date();
		else
			date1 = DateParser.parse(date, "yyyy-MM-dd");
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		final DatePickerDialog dialog = new DatePickerDialog(listActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String date = DateUtil.format(calendar, "yyyy-MM-dd");
				endDateEdit.setText(date);
			}
		}, year, month, day);
		// Clearing leaves an empty end date, so the search gets "" for end.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除",  new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				endDateEdit.setText("");
			}
		});
		dialog.show();
	}
}
