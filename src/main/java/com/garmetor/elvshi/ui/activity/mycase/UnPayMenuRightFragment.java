/*
 * Drives the filter form in the right drawer of UnPayCaseListActivity. The user types a keyword
 * and picks a search type, a year, a payment state and an invoice state, each kept as its
 * EditText's tag. initViews takes the host activity, wires the back button to close the drawer and
 * fills the defaults. search reads the tags and calls host.search, whose five parameters fill, in
 * order, the title, type, year, Fk and Kp filters.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.Calendar;
import java.util.Date;

public class UnPayMenuRightFragment extends Fragment {

    View backView;

    TextView titleView;

    /**
     * Package-visible because the host hides the keyboard from this field when its drawer closes.
     */
    EditText keywordInput;

    EditText searchTypeInput;

    EditText yearInput;

    EditText paymentInput;

    EditText invoiceInput;

    private UnPayCaseListActivity host;

    private static final YesNo[] searchTypes = new YesNo[]{new YesNo(3, "委托人/当事人"), new YesNo(5, "对方当事人搜索"), new YesNo(1, "案号搜索"), new YesNo(6, "案由搜索"), new YesNo(2, "承办律师搜索"), new YesNo(7, "受理法院搜索")};
    private static final YesNo[] approvalStates = new YesNo[]{new YesNo(0, "未审批"), new YesNo(1, "已审批")};
    /**
     * Static and shared by every instance; initDefaults fills six entries from the current year Y
     * down to Y-5.
     */
    private static final YesNo[] years = new YesNo[6];
    private static final YesNo[] paymentStates = new YesNo[]{new YesNo(0, "未付款"), new YesNo(1, "已付款")};
    private static final YesNo[] invoiceStates = new YesNo[]{new YesNo(0, "未开票"), new YesNo(1, "已开票")};

    /**
     * search reads the search type tag without a null check, so this default tag must be set
     * before any search.
     */
    private void initDefaults() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);

        for (int i = 0; i < years.length; i++) {
            years[i] = new YesNo(year, year + "年");
            year--;
        }

        searchTypeInput.setText(searchTypes[0].toString());
        searchTypeInput.setTag(searchTypes[0]);
    }

    /**
     * Any view in the window works here, because only its window token is used.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    void initViews() {
        // Throws ClassCastException when hosted by any other activity.
        host = (UnPayCaseListActivity) getActivity();

        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(keywordInput);
                // Closing the drawer through the host's layout triggers its onDrawerClosed
                // handler, which relocks the drawer.
                host.drawerLayout.closeDrawers();
            }
        });
        titleView.setText("案件检索");
        initDefaults();
    }

    /**
     * Picked ids become strings, for example a payment tag with id 1 gives "1" and no tag gives
     * "". The argument order must match what host.search expects: keyword, type, year, payment,
     * invoice.
     */
    void search(View button) {
        hideKeyboard(keywordInput);
        host.drawerLayout.closeDrawers();

        String searchKeyword = keywordInput.getText().toString();
        String searchType = "" + ((YesNo) searchTypeInput.getTag()).id;
        YesNo tempY = (YesNo) yearInput.getTag();
        String year = tempY == null ? "" : "" + tempY.id;
        tempY = (YesNo) paymentInput.getTag();
        String payment = tempY == null ? "" : "" + tempY.id;
        tempY = (YesNo) invoiceInput.getTag();
        String invoice = tempY == null ? "" : "" + tempY.id;

        host.search(searchKeyword, searchType, year, payment, invoice);
    }

    /**
     * The host activity is the dialog context, so initViews must have run first. which is used as
     * an index into the array given to the dialog.
     */
    void pickSearchType(View field) {
        new ListDialog(host, "检索方式", searchTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = searchTypes[which];
                searchTypeInput.setText(yn.toString());
                searchTypeInput.setTag(yn);
            }
        }).show();
    }

    void pickYear(View field) {
        new ListDialog(host, "选择年份", years, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = years[which];
                yearInput.setText(yn.toString());
                yearInput.setTag(yn);
            }
        }).show();
    }

    void pickPaymentState(View field) {
        new ListDialog(host, "付款状态", paymentStates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = paymentStates[which];
                paymentInput.setText(yn.toString());
                paymentInput.setTag(yn);
            }
        }).show();
    }

    void pickInvoiceState(View field) {
        new ListDialog(host, "开票状态", invoiceStates, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                YesNo yn = invoiceStates[which];
                invoiceInput.setText(yn.toString());
                invoiceInput.setTag(yn);
            }
        }).show();
    }

}
