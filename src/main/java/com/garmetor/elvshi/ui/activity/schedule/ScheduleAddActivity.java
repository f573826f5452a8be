/*
 * Form screen that creates a schedule event, or edits an existing one when schedule is set, and
 * posts it to MyJobs/Edit.ashx. navigateToLogin sets up the title and back button, fills defaults
 * or existing values through initForm, and starts loadEventTypes. loadEventTypes chains into
 * loadLawyers and builds the validator through bindEventType. Each picker field keeps its chosen
 * object in the view tag and its label in the text, and commitSchedule reads those tags back.
 * Saving runs onSaveClick, then Saripaar validation, then commitSchedule, which on a zero Status
 * returns the new Schedule to the caller as the activity result.
 */
package com.garmetor.elvshi.ui.activity.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.android.agnetty.utils.LogUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.Lawyer;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.SelectLocationActivity_;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.activity.schedule.pojo.Schedule;
import com.garmetor.elvshi.ui.activity.schedule.pojo.ScheduleCols;
import com.garmetor.elvshi.ui.dialog.DateTimePickerDialog;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.dialog.MultiSelectDialog;
import com.garmetor.elvshi.ui.validation.NotEmptyQuickRule;

import java.util.Date;
import java.util.List;

public class ScheduleAddActivity extends BaseActivity {

    View backButton;

    TextView titleText;

    ImageView backIcon;

    TextView submitText;

    @NotEmpty(message = "事件类型不能为空")
    @Order(1)
    EditText eventTypeEdit;

    @NotEmpty(message = "工作类别不能为空")
    @Order(2)
    EditText workTypeEdit;

    @NotEmpty(message = "事件名称不能为空")
    @Order(3)
    EditText eventNameEdit;

    EditText caseNumberEdit;

    EditText caseTitleEdit;

    EditText contactEdit;

    EditText phoneEdit;

    EditText caseEdit;

    @NotEmpty(message = "开始时间不能为空")
    @Order(4)
    EditText beginTimeEdit;

    @NotEmpty(message = "结束时间不能为空")
    @Order(5)
    EditText endTimeEdit;

    @NotEmpty(message = "提前提醒不能为空")
    @Order(6)
    EditText remindEdit;

    /**
     * Carries only an order; its not-empty rule is added or removed per event type in
     * setupValidator.
     */
    @Order(7)
    EditText lawyersEdit;

    @NotEmpty(message = "事件描述不能为空")
    @Order(8)
    EditText descEdit;

    EditText addressEdit;

    @NotEmpty(message = "公开状态不能为空")
    @Order(9)
    EditText openStatEdit;

    /**
     * Null means add mode. A non-null value switches initForm, commitSchedule and both type
     * pickers to edit behaviour.
     */
    Schedule schedule;

    /**
     * Filled by loadLawyers; pickLawyers does nothing while it is null.
     */
    private Lawyer[] lawyers;
    /**
     * Event types from the server, each holding its work types in Children; workTypes is replaced
     * whenever an event type is bound.
     */
    private ScheduleCols[] eventTypes;
    private ScheduleCols[] workTypes;
    private YesNo[] openStatOptions = {
            new YesNo(0, "不公开"),
            new YesNo(1, "公开")
    };

    /**
     * Each id is the reminder lead time in minutes, matching its label: 1440 is one day (24 × 60)
     * and 10080 is one week. Id 0 means no reminder and is preselected in add mode.
     */
    private YesNo[] remindOptions = {
            new YesNo(0, "不提醒"),
            new YesNo(5, "5 分钟"),
            new YesNo(10, "10 分钟"),
            new YesNo(15, "15 分钟"),
            new YesNo(30, "30 分钟"),
            new YesNo(45, "45 分钟"),
            new YesNo(60, "1 小时"),
            new YesNo(90, "1.5 小时"),
            new YesNo(120, "2 小时"),
            new YesNo(150, "2.5 小时"),
            new YesNo(180, "3 小时"),
            new YesNo(240, "4 小时"),
            new YesNo(300, "5 小时"),
            new YesNo(360, "6 小时"),
            new YesNo(420, "7 小时"),
            new YesNo(480, "8 小时"),
            new YesNo(540, "9 小时"),
            new YesNo(600, "10 小时"),
            new YesNo(660, "11 小时"),
            new YesNo(720, "12 小时"),
            new YesNo(1080, "18 小时"),
            new YesNo(1440, "1 天"),
            new YesNo(2880, "2 天"),
            new YesNo(4320, "3 天"),
            new YesNo(5760, "4 天"),
            new YesNo(10080, "1 周"),
            new YesNo(20160, "2 周")
    };




    /**
     * Builds a fresh Validator on every call, so rules from a previously bound event type don't
     * linger. The lawyers field becomes required only when SelectUsers is exactly "1".
     * bindEventType hides that field only for "0", so any other value shows it without requiring
     * it. In IMMEDIATE mode Saripaar stops at the first failing rule in Order sequence.
     */
    private void setupValidator(ScheduleCols type) {
        validator = new Validator(this);
        if ("1".equals(type.SelectUsers)) {
            validator.put(lawyersEdit, new NotEmptyQuickRule("协同人员不能为空"));
        } else {
            validator.removeRules(lawyersEdit);
        }
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                // A focusable EditText receives focus and an inline error; any other view falls
                // back to a toast.
                for (ValidationError error : errors) {
                    View failedView = error.getView();
                    String message = error.getCollatedErrorMessage(ScheduleAddActivity.this.getBaseContext());
                    if (failedView instanceof EditText && failedView.isFocusable()) {
                        failedView.requestFocus();
                        ((EditText) failedView).setError(message);
                    } else {
                        ToastUtil.show(ScheduleAddActivity.this.getBaseContext(), message);
                    }
                }
            }

            @Override
            public void onValidationSucceeded() {
                // The only route to the network submit.
                commitSchedule();
            }
        });
    }

    /**
     * Shows the event type, resets the work type to the type's first child, toggles the lawyers
     * row and rebuilds the validator. Children must hold at least one entry, because index 0 is
     * read unconditionally.
     */
    private void bindEventType(ScheduleCols eventType) {
        eventTypeEdit.setText(eventType.toString());
        eventTypeEdit.setTag(eventType);
        workTypes = eventType.Children;
        workTypeEdit.setText(workTypes[0].toString());
        workTypeEdit.setTag(workTypes[0]);

        // Hides the field's grandparent so the surrounding row goes with it; this relies on the
        // layout nesting the EditText two levels deep.
        View lawyersView = (View) lawyersEdit.getParent().getParent();

        if ("0".equals(eventType.SelectUsers)) {
            lawyersView.setVisibility(View.GONE);
        } else {
            lawyersView.setVisibility(View.VISIBLE);
        }
        setupValidator(eventType);
    }

    /**
     * In add mode, both times default to now, formatted as yyyy-MM-dd HH:mm, and the first
     * open-status and reminder options are preselected. In edit mode the form is filled from
     * schedule and the linked case is fetched.
     */
    private void initForm() {
        if (schedule == null) {
            Date date = new Date();
            beginTimeEdit.setText(DateUtil.format(date, "yyyy-MM-dd HH:mm"));
            endTimeEdit.setText(DateUtil.format(date, "yyyy-MM-dd HH:mm"));
            openStatEdit.setText(openStatOptions[0].toString());
            openStatEdit.setTag(openStatOptions[0]);
            remindEdit.setText(remindOptions[0].toString());
            remindEdit.setTag(remindOptions[0]);
            return;
        }
        // Clears the compound drawables on the two type fields; in edit mode their pickers return
        // without opening.
        eventTypeEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        workTypeEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        eventTypeEdit.setText(schedule.V1Txt);
        workTypeEdit.setText(schedule.V2Txt);
        eventNameEdit.setText(schedule.Title);
        beginTimeEdit.setText(schedule.BegTime);
        endTimeEdit.setText(schedule.EndTime);
        lawyersEdit.setText(schedule.UserListTxt);
        // UsersList is comma separated. For example, "3,7," becomes "3 7 ", is trimmed to "3 7"
        // and is split into keys 3 and 7. Each key becomes a Lawyer with only ID set, which is
        // enough for pickLawyers to match selections by ID and for commitSchedule to rebuild the
        // list.
        String str = schedule.UsersList == null ? "" : schedule.UsersList.replace(",", " ").trim();
        if (!TextUtils.isEmpty(str)) {
            String[] keys = str.split(" ");
            Lawyer[] selectedItems = new Lawyer[keys.length];
            try {
                for (int i = 0; i < keys.length; i++) {
                    Lawyer item = new Lawyer();
                    item.ID = Integer.parseInt(keys[i]);
                    selectedItems[i] = item;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(this, "数据解析错误");
            }
            lawyersEdit.setTag(selectedItems);
        }
        descEdit.setText(schedule.Des);
        addressEdit.setText(schedule.Address);
        // If no option matches OpenStat or RemindDate, that field's text and tag are left as they
        // were.
        for (YesNo yn : openStatOptions) {
            if (yn.id == schedule.OpenStat) {
                openStatEdit.setText(yn.toString());
                openStatEdit.setTag(yn);
                break;
            }
        }
        for (YesNo yn : remindOptions) {
            if (yn.id == schedule.RemindDate) {
                remindEdit.setText(yn.toString());
                remindEdit.setTag(yn);
                break;
            }
        }

        // Fills the case fields asynchronously, using schedule.CaseId as the lookup key.
        loadCase();
    }

    /**
     * Assembles a Schedule from the form and posts it; reached only after validation succeeds.
     */
    private void commitSchedule() {
        String usersList = "";
        // Builds a comma list with a trailing comma: lawyers 3 and 7 give "3,7,", and no selection
        // gives an empty string. This local shadows the field of the same name.
        Lawyer[] lawyers = (Lawyer[]) lawyersEdit.getTag();
        if (lawyers != null) {
            for (Lawyer lawyer : lawyers) {
                usersList += lawyer.ID + ",";
            }
        }

        LogUtil.d("+++++++++++doCommit+++");

        final Schedule newSchedule = new Schedule();

        newSchedule.Title = eventNameEdit.getText().toString();
        // Type ids come from the picker tags in add mode. In edit mode, where the pickers are
        // locked, they are kept from the original schedule.
        if (schedule == null) {
            newSchedule.V1 = ((ScheduleCols) eventTypeEdit.getTag()).ID;
            newSchedule.V2 = ((ScheduleCols) workTypeEdit.getTag()).ID;
        } else {
            newSchedule.V1 = schedule.V1;
            newSchedule.V2 = schedule.V2;
        }

        // When no case is chosen, an empty CaseId is sent.
        newSchedule.CaseId = caseEdit.getTag() == null ? "" : ((Case) caseEdit.getTag()).ID;
        newSchedule.BegTime = beginTimeEdit.getText().toString();
        newSchedule.EndTime = endTimeEdit.getText().toString();
        newSchedule.RemindDate = ((YesNo) remindEdit.getTag()).id;
        newSchedule.Des = descEdit.getText().toString();
        newSchedule.Address = addressEdit.getText().toString();
        newSchedule.OpenStat = ((YesNo) openStatEdit.getTag()).id;
        newSchedule.UsersList = usersList;

        // Only in edit mode; in add mode the returned Schedule has no ID and no display texts.
        if (schedule != null) {
            newSchedule.ID = schedule.ID;
            newSchedule.V1Txt = eventTypeEdit.getText().toString();
            newSchedule.V2Txt = workTypeEdit.getText().toString();
            newSchedule.UserListTxt = lawyersEdit.getText().toString();
        }

        AppRequest.Build builder = new AppRequest.Build(this, "MyJobs/Edit.ashx")
                .addParam("Title", newSchedule.Title)
                .addParam("CaseId", newSchedule.CaseId)
                .addParam("BegTime", newSchedule.BegTime)
                .addParam("EndTime", newSchedule.EndTime)
                .addParam("V1", "" + newSchedule.V1)
                .addParam("V2", "" + newSchedule.V2)
                .addParam("RemindDate", "" + newSchedule.RemindDate)
                .addParam("OpenStat", "" + newSchedule.OpenStat)
                .addParam("Des", newSchedule.Des)
                .addParam("Address", newSchedule.Address)
                .addParam("UsersList", newSchedule.UsersList);

        // Only edits send ids, carrying the existing schedule's ID.
        if (schedule != null) {
            builder.addParam("ids", schedule.ID + "");
        }

        AppRequest request = builder.create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }


                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse res = (AppResponse) agnettyResult.getAttach();
                        // Only Status 0 closes the screen, returning newSchedule under the
                        // "scheduleItem" extra with RESULT_OK. Any other status just hides the
                        // loader and leaves the form open.
                        if (res.Status == 0) {
                            Intent data = new Intent();
                            data.putExtra("scheduleItem", newSchedule);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * Fetches the event-type tree and selects a type: the one whose ID equals schedule.V1 in edit
     * mode, otherwise the first. The loader shown here is not hidden on success; loadLawyers hides
     * it when it finishes, so one indicator covers both requests.
     */
    private void loadEventTypes() {
        AppRequest request = new AppRequest.Build(this, "MyJobs/ColsList.ashx")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }


                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        AppResponse res = (AppResponse) agnettyResult.getAttach();
                        if (res.Status == 0) {
                            eventTypes = res.resultsToArray(ScheduleCols.class);

                            if (schedule != null) {
                                for (ScheduleCols type : eventTypes) {
                                    if (type.ID.equals(schedule.V1)) {
                                        bindEventType(type);
                                        break;
                                    }
                                }
                                // workTypes was just set by bindEventType above, so this looks up
                                // V2 among that type's children and overrides the default first
                                // child.
                                for (ScheduleCols type : workTypes) {
                                    if (type.ID.equals(schedule.V2)) {
                                        workTypeEdit.setText(type.toString());
                                        workTypeEdit.setTag(type);
                                        break;
                                    }
                                }
                            } else {
                                // Assumes the server returned at least one type.
                                bindEventType(eventTypes[0]);
                            }
                            loadLawyers();
                        } else {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }


    /**
     * Has no onStart because the loader is already showing from loadEventTypes; both outcomes hide
     * it.
     */
    private void loadLawyers() {
        AppRequest request = new AppRequest.Build(this, "User/List.ashx")
                .addParam("HaveMy", "1")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse res = (AppResponse) agnettyResult.getAttach();
                        if (res.Status == 0) {
                            lawyers = res.resultsToArray(Lawyer.class);

                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * Called only from initForm in edit mode. An empty result leaves the case fields blank, and
     * the loader is already hidden by then.
     */
    private void loadCase() {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", schedule.CaseId)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agnettyResult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agnettyResult) {
                        hideLoading();
                        AppResponse res = (AppResponse) agnettyResult.getAttach();
                        if (res.Status == 0) {
                            List<Case> list = res.resultsToList(Case.class);
                            if (list.isEmpty()) {
                                return;
                            }
                            Case item = list.get(0);
                            caseEdit.setText(item.AyMake);
                            caseEdit.setTag(item);
                            caseNumberEdit.setText(item.CaseID);
                            caseTitleEdit.setText(item.TWtr);
                            contactEdit.setText(item.LxRen);
                            phoneEdit.setText(item.ZBLS);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agnettyResult) {
                        hideLoading();
                    }
                }).execute();
    }


    /**
     * Fills the case fields from the Case returned under "caseItem"; any result other than
     * RESULT_OK leaves them unchanged.
     */
    void onCaseSelected(int result, Intent data) {
        if (result == RESULT_OK) {
            Case item = (Case) data.getSerializableExtra("caseItem");
            caseEdit.setText(item.AyMake);
            caseEdit.setTag(item);
            caseNumberEdit.setText(item.CaseID);
            caseTitleEdit.setText(item.Title);
            contactEdit.setText(item.LxRen);
            phoneEdit.setText(item.ZBLS);
        }
    }

    /**
     * Returns without a dialog until types have loaded, and always in edit mode. Choosing a type
     * rebinds it, which also resets the work type and rebuilds the validator.
     */
    void pickEventType(View v) {
        if (eventTypes == null || schedule != null) {
            return;
        }
        new ListDialog(this, "选择事件类型", eventTypes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        bindEventType(eventTypes[item]);
                    }
                }).show();
    }

    /**
     * On RESULT_OK, replaces the address text with the "address" extra.
     */
    void onAddressSelected(int result, Intent data) {
        if (result == RESULT_OK) {
            String address = data.getStringExtra("address");
            addressEdit.setText(address);
        }
    }

    /**
     * Same guards as pickEventType; lists only the children of the currently bound event type.
     */
    void pickWorkType(View v) {
        if (workTypes == null || schedule != null) {
            return;
        }
        new ListDialog(this, "选择工作类别", workTypes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        workTypeEdit.setText(workTypes[item].toString());
                        workTypeEdit.setTag(workTypes[item]);
                    }
                }).show();
    }

    /**
     * Seeds the picker with the field's current text, which in add mode is the time set by
     * initForm, and passes the field itself to showDialog.
     */
    void pickBeginTime(View v) {
        String begin = beginTimeEdit.getText().toString();
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, begin);
        dialog.showDialog(beginTimeEdit);
    }

    void pickEndTime(View v) {
        String end = endTimeEdit.getText().toString();
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, end);
        dialog.showDialog(endTimeEdit);
    }

    /**
     * The chosen YesNo goes into the tag because commitSchedule reads its id, not the label.
     */
    void pickRemindTime(View v) {
        new ListDialog(this, "请选择", remindOptions,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        remindEdit.setText(remindOptions[item].toString());
                        remindEdit.setTag(remindOptions[item]);
                    }
                }).show();
    }

    /**
     * Pre-checks each loaded lawyer whose ID appears in the current tag, comparing with nested
     * loops. On confirm, the tag holds the selected Lawyer objects and the text holds their names
     * joined by spaces; cancel changes nothing.
     */
    void pickLawyers(View v) {
        if (lawyers == null) {
            return;
        }

        boolean[] checkedItems = new boolean[lawyers.length];
        Lawyer[] selectedItems = (Lawyer[]) lawyersEdit.getTag();

        if (selectedItems != null) {
            for (int i = 0; i < lawyers.length; i++) {
                for (int j = 0; j < selectedItems.length; j++) {
                    if (selectedItems[j].ID == lawyers[i].ID) {
                        checkedItems[i] = true;
                        break;
                    }
                }
            }
        }

        new MultiSelectDialog<Lawyer>(this, "请选择协同人员", lawyers, checkedItems,
                new MultiSelectDialog.MultiSelectListener() {
                    public void onItemChecked(MultiSelectDialog dialog, int which, boolean isChecked) {

                    }

                    public void onConfirm(MultiSelectDialog dialog) {
                        Lawyer[] selectedItems = (Lawyer[]) dialog.getSelectedItems();
                        lawyersEdit.setTag(selectedItems);
                        String[] itemNames = new String[selectedItems.length];
                        for (int i = 0; i < selectedItems.length; i++) {
                            itemNames[i] = selectedItems[i].toString();
                        }
                        lawyersEdit.setText(DateParser.join(itemNames, " "));
                    }

                    public void onCancel(MultiSelectDialog dialog) {
                    }
                }
        ).show();
    }

    /**
     * Uses request code 1, distinct from the 2 used by selectLocation, so the two results can be
     * told apart.
     */
    void selectCase(View v) {
        Intent intent = new Intent(this, SelectCaseActivity_.class);
        startActivityForResult(intent, 1);
    }

    void pickOpenStat(View v) {
        new ListDialog(this, "请选择", openStatOptions,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        openStatEdit.setText(openStatOptions[item].toString());
                        openStatEdit.setTag(openStatOptions[item]);
                    }
                }).show();
    }


    void selectLocation(View v) {
        Intent intent = new Intent(this, SelectLocationActivity_.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Sets up the screen: makes the back button finish the activity, sets the title, then fills
     * the form before loading types. The order matters in edit mode, because bindEventType later
     * overwrites the type texts that initForm set from V1Txt and V2Txt.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("新增事件");
        initForm();
        loadEventTypes();
    }

    /**
     * Stays null until the first bindEventType, so onSaveClick is ignored before event types load.
     */
    private Validator validator;

    /**
     * The validation result arrives in the listener from setupValidator, which calls
     * commitSchedule on success.
     */
    void onSaveClick(View v) {
        if (validator == null) {
            return;
        }
        validator.validate();
    }

}
