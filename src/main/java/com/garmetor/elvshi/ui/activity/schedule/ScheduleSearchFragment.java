/*
 * Drives the right-drawer search form: keyword, category, sub-category and a begin/end date range.
 * init binds the host activity, sets up the header button and requests the category tree from
 * MyJobs/ColsList.ashx. When the tree arrives, fillFields shows the host's initial filter values
 * by matching category ids against it. Picking a category in the list dialog sets the sub-category
 * choices, and the chosen items are kept in the edit fields' tags. search(View) reads the form and
 * passes the five values to the host in the order its search expects.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.schedule.pojo.ScheduleCols;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

public class ScheduleSearchFragment extends Fragment {


    View searchButton;
    TextView titleView;
    EditText keywordEdit;
    EditText categoryEdit;
    EditText subCategoryEdit;
    EditText beginDateEdit;
    EditText endDateEdit;
    /**
     * The hosting activity, cast in init, so any host activity must implement ScheduleSearchHost.
     */
    private ScheduleSearchHost searchHost;

    /**
     * Top-level categories from the server. This is null until the request succeeds, and the
     * category dialog does nothing until then.
     */
    private ScheduleCols[] categories;
    /**
     * Children of the selected category, offered by the sub-category dialog; null until a category
     * is chosen or matched.
     */
    private ScheduleCols[] subCategories;

    /**
     * Set by the host before the categories load and shown by fillFields once they do.
     */
    String initialKeyword = "";
    String initialCategoryId = "";
    String initialSubCategoryId = "";
    String initialBeginTime = "";
    String initialEndTime = "";

    private Activity activity;

    private void loadCategories() {

        AppRequest request = new AppRequest.Build(activity, "MyJobs/ColsList.ashx")
                .create();
        new HttpFormFuture.Builder(activity)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult result) {
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        AppResponse response = (AppResponse) result.getAttach();
                        // Only status 0 fills the form; any other status or a failed request
                        // leaves categories null.
                        if (response.Status == 0) {
                            categories = response.resultsToArray(ScheduleCols.class);

                            fillFields();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {

                    }
                }).execute();

    }

    private void fillFields() {

        keywordEdit.setText(initialKeyword);
        beginDateEdit.setText(initialBeginTime);
        endDateEdit.setText(initialEndTime);

        // Finds the category whose ID equals the initial one, stores it in the tag that search
        // reads, and offers its children as sub-categories. With no match, the field stays empty.
        for (ScheduleCols category : categories) {
            if (category.ID.equals(initialCategoryId)) {
                categoryEdit.setText(category.toString());
                categoryEdit.setTag(category);
                subCategories = category.Children;
                break;
            }
        }

        // The initial sub-category is matched only among the chosen category's children.
        if (subCategories != null) {
            for (int i = 0; i < subCategories.length; i++) {
                if (subCategories[i].ID.equals(initialSubCategoryId)) {
                    subCategoryEdit.setText(subCategories[i].toString());
                    subCategoryEdit.setTag(subCategories[i]);
                    break;
                }
            }

        }


    }

    /**
     * Must run after the view fields are bound and the fragment is attached, because it takes the
     * host from getActivity.
     */
    void init() {

        activity = getActivity();
        searchHost = (ScheduleSearchHost) activity;

        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button only hides the keyboard and closes the drawer; the host's
                // drawer-close handler then relocks the drawer.
                hideKeyboard(keywordEdit);

                searchHost.getDrawerLayout().closeDrawers();
            }
        });
        titleView.setText("事件检索");

        loadCategories();
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    void search(View view) {
        hideKeyboard(keywordEdit);

        searchHost.getDrawerLayout().closeDrawers();

        String keyword = keywordEdit.getText().toString();
        // The ID comes from the tag set by a dialog or by fillFields; with no tag an empty string
        // is sent.
        String category = categoryEdit.getTag() == null ? "" : ((ScheduleCols) categoryEdit.getTag()).ID;
        String subCategory = subCategoryEdit.getTag() == null ? "" : ((ScheduleCols) subCategoryEdit.getTag()).ID;

        String beginDate = beginDateEdit.getText().toString();
        String endDate = endDateEdit.getText().toString();

        searchHost.search(keyword, category, subCategory, beginDate, endDate);

    }

    void showCategoryDialog(View view) {

        if (categories == null) {
            return;
        }
        new ListDialog(activity, "选择事件类型", categories, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScheduleCols category = categories[which];
                // Choosing a different category object clears the sub-category, which belonged to
                // the old category; picking the same one again keeps it.
                if (categoryEdit.getTag() != category) {
                    subCategoryEdit.setText("");
                    subCategoryEdit.setTag(null);
                }
                categoryEdit.setText(category.toString());
                categoryEdit.setTag(category);
                subCategories = category.Children;
            }
        }).show();

    }

    void showSubCategoryDialog(View view) {

        if (subCategories == null) {
            return;
        }
        new ListDialog(activity, "选择工作类别", subCategories, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScheduleCols category = subCategories[which];
                subCategoryEdit.setText(category.toString());
                subCategoryEdit.setTag(category);
            }
        }).show();
    }

    void showBeginDatePicker(View view) {

        String dateStr = beginDateEdit.getText().toString();
        // An empty field opens the picker on today; otherwise it opens on the date already
        // entered.
        Date date = TextUtils.isEmpty(dateStr) ? new Date() : DateParser.parse(dateStr, "yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based like the picker's, so the values pass through unconverted
        // and come back the same way in onDateSet.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String text = DateUtil.format(calendar, "yyyy-MM-dd");
                beginDateEdit.setText(text);
            }
        }, year, month, day);
        // The neutral button clears the field, which search then sends as an empty date.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                beginDateEdit.setText("");
            }
        });
        datePickerDialog.show();

    }

    void showEndDatePicker(View view) {

        String dateStr = endDateEdit.getText().toString();
        // Same flow as showBeginDatePicker, writing to the end-date field.
        Date date = TextUtils.isEmpty(dateStr) ? new Date() : DateParser.parse(dateStr, "yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String text = DateUtil.format(calendar, "yyyy-MM-dd");
                endDateEdit.setText(text);
            }
        }, year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endDateEdit.setText("");
            }
        });

        datePickerDialog.show();

    }

}
