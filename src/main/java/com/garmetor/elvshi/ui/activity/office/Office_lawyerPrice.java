/*
 * Shows and edits the performance shares of each lawyer on one case, identified by caseId, and
 * syncs them with the server through HttpFormFuture requests. navigateToLogin builds the screen:
 * it inflates a form header into listView, wires the form inputs, installs PriceListAdapter and
 * starts loadPrices. Pressing submit hides the keyboard and runs the validator; on success
 * submitPrice posts the form and adds an "ids" parameter when selectedPrice is set, so the server
 * updates that row instead of adding one. After a successful add, edit or delete, the activity
 * sets RESULT_OK, reloads the list and clears the form. The edit and delete buttons on each row
 * lead to fillForm and deletePrice.
 */
package com.garmetor.elvshi.ui.activity.office;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.util.ViewFinder;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.CaseLawyerPrice;
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.HomeActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.dialog.ListDialog;

import java.util.List;

public class Office_lawyerPrice extends BaseActivity {

    /**
     * Share modes offered by the picker: id 1 is a percentage and id 2 is a fixed amount; the id
     * is sent to the server as PriceCols.
     */
    private static final YesNo[] modeOptions = {
            new YesNo(1, "百分比"), new YesNo(2, "固定金额")
    };
    /** 案件ID */
    String caseId;
    /** 业绩分成列表 */
    List<CaseLawyerPrice> prices;
    /** 业绩分成列表适配器 */
    PriceListAdapter adapter;
    /**
     * These views and listView are assigned from the layout by Office_lawyerPrice_.onViewChanged
     * before navigateToLogin uses them.
     */
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;
    ListView listView;
    /** 办案律师 */
    @NotEmpty(message = "请选择用户")
    @Order(1)
    private EditText lawyerInput;
    /** 数额 */
    @NotEmpty(message = "请输入业绩分成")
    @Order(2)
    private EditText priceInput;
    /** 分成方式 */
    @NotEmpty(message = "请选择分成模式")
    @Order(3)
    private EditText modeInput;
    /** 添加或修改按钮 */
    private View submitButton;
    /** 取消按钮 */
    private View clearButton;
    /** 验证器 */
    private Validator validator;
    /** 当前选中的业绩分成 */
    private CaseLawyerPrice selectedPrice;

    /**
     * Switches the form to edit mode for price: setting selectedPrice makes the next submit an
     * update, and the clear button appears so the user can leave edit mode.
     */
    private void fillForm(CaseLawyerPrice price)
    {
        selectedPrice = price;
        lawyerInput.setText(price.FullName);
        // Builds a Lawyer that carries only the ID, because submitPrice reads nothing from the tag
        // except ID.
        Lawyer lawyer = new Lawyer();
        lawyer.ID = price.LawyerId;
        lawyerInput.setTag(lawyer);
        priceInput.setText(price.LawyerPrice + "");
        for (YesNo y : modeOptions)
        {
            // The first matching mode wins; if PriceCols matches neither 1 nor 2, the mode text
            // and tag keep whatever the form held before, such as values from an earlier edit.
            if (y.id == price.PriceCols)
            {
                modeInput.setText(y.toString());
                modeInput.setTag(y);
                break;
            }
        }
        clearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard attached to view's window; flag 0 requests no special conditions.
     */
    private void hideKeyboard(View view)
    {
        InputMethodManager keyboard = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void deletePrice(CaseLawyerPrice price)
    {
        // Removes one share on the server by sending its ID and the table name LsFc to
        // Delete.ashx.
        AppRequest request = new AppRequest.Build(this, "Delete.ashx").addParam("Id", price.ID + "")
                .addParam("TableName", "LsFc").create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener()
        {

            @Override
            public void onStart(AgnettyResult result)
            {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result)
            {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                // Status 0 is success: the list is reloaded and any edit in progress is dropped,
                // since the deleted row may be the one being edited. Status 1 shows the server's
                // message, and any other status only hides the loading indicator.
                if(response.Status == 0) {
                    setResult(RESULT_OK);
                    loadPrices();
                    clearForm();
                }else if(response.Status == 1){
                    ToastUtil.show(Office_lawyerPrice.this, response.Message);
                }

            }

            @Override
            public void onException(AgnettyResult result)
            {
                // On a request failure only the loading indicator is dismissed; no message is
                // shown and the list stays as it was.
                hideLoading();
            }
        }).execute();
    }

    private void showModePicker()
    {
        new ListDialog(this, "选择分成模式", modeOptions, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The dialog is built from modeOptions itself, so the index which maps straight
                // into the same array; the YesNo tag is what submitPrice later sends.
                modeInput.setText(modeOptions[which].toString());
                modeInput.setTag(modeOptions[which]);
            }
        }).show();
    }

    private void loadPrices()
    {
        // Asks the server for every share of caseId; a non-zero Status keeps the current list.
        AppRequest request = new AppRequest.Build(this, "case/CaseLawyerPrice/List.ashx")
                .addParam("CaseId", caseId).create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener()
        {

            @Override
            public void onStart(AgnettyResult result)
            {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result)
            {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                if (response.Status == 0)
                {
                    // The adapter reads the prices field directly, so swapping the reference and
                    // then notifying is enough to redraw the rows.
                    prices = response.resultsToList(CaseLawyerPrice.class);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(AgnettyResult result)
            {
                hideLoading();
            }
        }).execute();
    }

    private void initValidator()
    {
        validator = new Validator(this);
        // In IMMEDIATE mode the validator checks the fields in their @Order sequence (lawyer,
        // amount, mode) and stops at the first failing rule.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener()
        {

            @Override
            public void onValidationSucceeded()
            {
                submitPrice();
            }

            @Override
            public void onValidationFailed(List<ValidationError> errors)
            {
                for (ValidationError error : errors)
                {
                    View view = error.getView();
                    String message = error.getCollatedErrorMessage(getBaseContext());

                    // Display error messages ;)
                    if (view instanceof EditText && view.isFocusable())
                    {
                        view.requestFocus();
                        ((EditText) view).setError(message);
                    }
                    else
                    {
                        ToastUtil.show(getBaseContext(), message);
                    }
                }
            }
        });
    }

    private void submitPrice()
    {
        // Lawyer and mode come from the view tags, not the text, so both tags must have been set
        // by handleLawyerResult or fillForm and by showModePicker or fillForm. Validation only
        // checks that the text is not empty. For example, picking the percentage mode sends
        // PriceCols "1".
        String lawyerId = ((Lawyer) lawyerInput.getTag()).ID + "";
        String price = priceInput.getText().toString();
        String cols = ((YesNo) modeInput.getTag()).id + "";
        AppRequest.Build build = new AppRequest.Build(this, "Case/CaseLawyerPrice/Add.ashx").addParam("CaseId", caseId)
                .addParam("LawyerId", lawyerId).addParam("LawyerPrice", price).addParam("PriceCols", cols);
        if (selectedPrice != null) {
            // 需要传ids字段才是修改，否则是添加
            build.addParam("ids", selectedPrice.ID + "");
        }
        AppRequest request = build.create();
        new HttpFormFuture.Builder(this).setData(request).setListener(new AgnettyFutureListener()
        {

            @Override
            public void onStart(AgnettyResult result)
            {
                showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result)
            {
                hideLoading();
                AppResponse response = (AppResponse) result.getAttach();
                // Same success path as a delete: the activity reports RESULT_OK to its caller,
                // refreshes the list and returns to add mode.
                if (response.Status == 0)
                {
                    setResult(RESULT_OK);
                    loadPrices();
                    clearForm();
                }else if(response.Status == 1){
                    ToastUtil.show(Office_lawyerPrice.this, response.Message);
                }
            }

            @Override
            public void onException(AgnettyResult result)
            {
                hideLoading();
            }
        }).execute();
    }

    /**
     * Returns to add mode: clearing selectedPrice means the next submit sends no "ids". The tags
     * are cleared together with the text so that old lawyer or mode values are not sent again.
     */
    private void clearForm()
    {
        selectedPrice = null;
        lawyerInput.setText("");
        priceInput.setText("");
        modeInput.setText("");
        lawyerInput.setTag(null);
        modeInput.setTag(null);
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Handles the result of the lawyer search started with request code 1; a result other than
     * RESULT_OK, such as backing out, leaves the current selection unchanged.
     */
    void handleLawyerResult(int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK)
        {
            Lawyer lawyer = (Lawyer) data.getSerializableExtra("lawyer");
            lawyerInput.setTag(lawyer);
            lawyerInput.setText(lawyer.toString());
        }
    }

    void goHome(View v)
    {
        // Opens HomeActivity_ on tab 2 as a new task that clears the existing one, then finishes
        // this activity.
        Intent intent = new Intent(this, HomeActivity_.class);
        intent.putExtra("home_tab", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the whole screen; it is called from onViewChanged after listView and the title views
     * have been assigned.
     */
    void navigateToLogin()
    {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        titleView.setText("合办律师设置");

        // The form is inflated without a parent and added as a list header, so it scrolls together
        // with the share rows.
        View header = View.inflate(this, R.layout.list_header_office_lawyerprice, null);
        lawyerInput = (EditText) header.findViewById(android.R.id.text1);
        priceInput = (EditText) header.findViewById(android.R.id.text2);
        modeInput = (EditText) header.findViewById(R.id.text3);
        submitButton = header.findViewById(android.R.id.button1);
        clearButton = header.findViewById(android.R.id.button2);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);

        lawyerInput.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Office_lawyerPrice.this, Office_searchLawyerActivity_.class);
                // Request code 1 matches the case in Office_lawyerPrice_.onActivityResult, which
                // passes the result on to handleLawyerResult.
                startActivityForResult(intent, 1);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForm();
            }
        });
        modeInput.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showModePicker();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                hideKeyboard(v);
                validator.validate();
            }
        });

        adapter = new PriceListAdapter();
        listView.setAdapter(adapter);
        // The first load starts before the validator exists; the validator is only needed once
        // submit is pressed.
        loadPrices();
        initValidator();
    }

    /**
     * Rows come from prices. The edit and delete buttons in every row share this adapter as their
     * click listener and carry their CaseLawyerPrice in the tag, so getView resets the tag on
     * recycled rows.
     */
    class PriceListAdapter extends BaseAdapter implements View.OnClickListener
    {

        @Override
        public int getCount()
        {
            // Before the first successful load, prices is null and the list shows no rows.
            return prices == null ? 0 : prices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return prices.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CaseLawyerPrice price = (CaseLawyerPrice) getItem(position);
            if (convertView == null)
            {
                // A new row is inflated only when there is no recycled convertView; otherwise the
                // existing row is reused and refilled below.
                convertView = LinearLayout.inflate(Office_lawyerPrice.this, R.layout.item_office_lawyerprice,
                        null);
            }
            TextView lawyerView = (TextView) ViewFinder.find(convertView, R.id.text1);
            TextView priceView = (TextView) ViewFinder.find(convertView, R.id.text2);
            TextView editButton = (TextView) ViewFinder.find(convertView, android.R.id.button1);
            TextView deleteButton = (TextView) ViewFinder.find(convertView, android.R.id.button2);

            lawyerView.setText("办案律师：" + price.FullName);
            priceView.setText("业绩分成：" + price.formatLawyerPrice());
            editButton.setOnClickListener(this);
            editButton.setTag(price);
            deleteButton.setOnClickListener(this);
            deleteButton.setTag(price);
            return convertView;
        }

        @Override
        public void onClick(View v)
        {
            // Dispatches on the view id: button1 edits the tagged share, button2 deletes it, and
            // any other id is ignored.
            if (v.getId() == android.R.id.button1)
            {
                CaseLawyerPrice price = (CaseLawyerPrice) v.getTag();
                fillForm(price);
            }
            else if (v.getId() == android.R.id.button2)
            {
                CaseLawyerPrice price = (CaseLawyerPrice) v.getTag();
                deletePrice(price);
            }
        }
    }

}
