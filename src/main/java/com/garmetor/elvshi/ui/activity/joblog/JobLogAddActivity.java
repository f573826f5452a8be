package com.garmetor.elvshi.ui.activity.joblog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.JobLog;
import com.garmetor.elvshi.pojo.JogLogCols;
import com.garmetor.elvshi.pojo.YesNo;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.SelectCaseActivity_;
import com.garmetor.elvshi.ui.dialog.DateTimePickerDialog;
import com.garmetor.elvshi.ui.dialog.ListDialog;
import com.garmetor.elvshi.ui.validation.NotEmptyQuickRule;
import com.garmetor.elvshi.util.DateUtil;
import com.garmetor.elvshi.util.ToastUtil;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;

import java.util.Date;
import java.util.List;

/**
 * Creates or edits a job log. A null jobLog means create mode (from the job-log list, or from a
 * case's job logs with its caseId preselected); otherwise the log is edited and sent back under
 * "joblogItem". The log types come from Log/ColsList.ashx; a type's SelectCase and SelectCust
 * ("0" hides, "1" requires) decide the case and customer fields.
 */
public class JobLogAddActivity extends BaseActivity {

    View backButton;

    TextView titleText;

    ImageView rightButton;

    TextView rightText;

    @NotEmpty(message = "日志类型不能为空")
    @Order(1)
    EditText typeEdit;

    @NotEmpty(message = "工作类别不能为空")
    @Order(2)
    EditText subTypeEdit;

    /**
     * Required by a type whose SelectCase is "1" (a rule put by setupValidator).
     */
    @Order(3)
    EditText caseEdit;

    EditText caseIdEdit;

    EditText clientEdit;

    EditText partyEdit;

    EditText lawyerEdit;

    /**
     * Required by a type whose SelectCust is "1".
     */
    @Order(4)
    EditText custNameEdit;

    @NotEmpty(message = "开始时间不能为空")
    @Order(5)
    EditText beginTimeEdit;

    @NotEmpty(message = "结束时间不能为空")
    @Order(6)
    EditText endTimeEdit;

    EditText hoursEdit;

    EditText minutesEdit;

    @NotEmpty(message = "工作描述不能为空")
    @Order(7)
    EditText descEdit;

    @NotEmpty(message = "公开状态不能为空")
    @Order(8)
    EditText openStatEdit;

    JobLog jobLog;

    String caseId;

    private JogLogCols[] types;

    private JogLogCols[] subTypes;

    private Validator validator;

    /**
     * The id (0 or 1) is the value sent as OpenStat.
     */
    private YesNo[] openOptions = {
            new YesNo(0, "不公开"),
            new YesNo(1, "公开")
    };

    private void setupValidator(JogLogCols type) {
        validator = new Validator(this);
        if ("1".equals(type.SelectCase)) {
            validator.put(caseEdit, new NotEmptyQuickRule("相关案件不能为空"));
        } else {
            validator.removeRules(caseEdit);
        }
        if ("1".equals(type.SelectCust)) {
            validator.put(custNameEdit, new NotEmptyQuickRule("客户名称不能为空"));
        } else {
            validator.removeRules(custNameEdit);
        }
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override
            public void onValidationFailed(List<ValidationError> errors) {
                showValidationErrors(errors);
            }

            @Override
            public void onValidationSucceeded() {
                commitJobLog();
            }
        });
    }

    /**
     * Shows the type and its first work category; the case and customer sections (the fields'
     * grandparents) hide when the type does not take them.
     */
    private void bindType(JogLogCols type) {
        typeEdit.setText(type.toString());
        typeEdit.setTag(type);
        subTypes = type.Children;
        if (subTypes != null && subTypes.length > 0) {
            subTypeEdit.setText(subTypes[0].toString());
            subTypeEdit.setTag(subTypes[0]);
        } else {
            subTypeEdit.setText("");
            subTypeEdit.setTag(null);
        }
        ((View) caseEdit.getParent().getParent())
                .setVisibility("0".equals(type.SelectCase) ? View.GONE : View.VISIBLE);
        ((View) custNameEdit.getParent().getParent())
                .setVisibility("0".equals(type.SelectCust) ? View.GONE : View.VISIBLE);
        setupValidator(type);
    }

    private void initForm() {
        if (jobLog == null) {
            String now = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm");
            beginTimeEdit.setText(now);
            endTimeEdit.setText(now);
            openStatEdit.setText(openOptions[0].toString());
            openStatEdit.setTag(openOptions[0]);
            if (!TextUtils.isEmpty(caseId)) {
                loadCase(caseId);
            }
            return;
        }
        typeEdit.setText(jobLog.ColsName);
        subTypeEdit.setText(jobLog.ColsName2);
        custNameEdit.setText(jobLog.CustName);
        beginTimeEdit.setText(jobLog.BegTime);
        endTimeEdit.setText(jobLog.EndTime);
        hoursEdit.setText(jobLog.LongTime / 60 + "");
        minutesEdit.setText(jobLog.LongTime % 60 + "");
        descEdit.setText(jobLog.Des);
        for (YesNo yesNo : openOptions) {
            if (yesNo.id == jobLog.OpenStat) {
                openStatEdit.setText(yesNo.toString());
                openStatEdit.setTag(yesNo);
                break;
            }
        }
        if (!TextUtils.isEmpty(jobLog.CaseId)) {
            loadCase(jobLog.CaseId);
        }
    }

    /**
     * A new log gets the first type; an edited one its stored V1/V2.
     */
    private void loadTypes() {
        AppRequest request = new AppRequest.Build(this, "Log/ColsList.ashx").create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            types = response.resultsToArray(JogLogCols.class);
                            if (jobLog == null) {
                                bindType(types[0]);
                                return;
                            }
                            for (JogLogCols type : types) {
                                if (type.ID.equals(jobLog.V1)) {
                                    bindType(type);
                                    break;
                                }
                            }
                            if (subTypes != null) {
                                for (JogLogCols subType : subTypes) {
                                    if (subType.ID.equals(jobLog.V2)) {
                                        subTypeEdit.setText(subType.toString());
                                        subTypeEdit.setTag(subType);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }
                }).execute();
    }

    private void loadCase(String id) {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", id)
                .create();
        new HttpFormFuture.Builder(this)
                .setData(request)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            Case item = response.resultsToList(Case.class).get(0);
                            showCase(item, item.TWtr);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * Empty hours or minutes count as 0; LongTime is sent in minutes.
     */
    private void commitJobLog() {
        int hours = TextUtils.isEmpty(hoursEdit.getText()) ? 0 : Integer.parseInt(hoursEdit.getText().toString());
        int minutes = TextUtils.isEmpty(minutesEdit.getText()) ? 0 : Integer.parseInt(minutesEdit.getText().toString());
        // A type without a case or customer sends none, even if one was picked before.
        JogLogCols type = (JogLogCols) typeEdit.getTag();
        Case caseItem = "0".equals(type.SelectCase) ? null : (Case) caseEdit.getTag();

        final JobLog newLog = new JobLog();
        newLog.V1 = type.ID;
        newLog.V2 = subTypeEdit.getTag() == null ? "" : ((JogLogCols) subTypeEdit.getTag()).ID;
        newLog.ColsName = typeEdit.getText().toString();
        newLog.ColsName2 = subTypeEdit.getText().toString();
        newLog.CaseId = caseItem == null ? "" : caseItem.ID;
        newLog.CaseIDTxt = caseItem == null ? "" : caseItem.CaseID;
        newLog.CustName = "0".equals(type.SelectCust) ? "" : custNameEdit.getText().toString();
        newLog.BegTime = beginTimeEdit.getText().toString();
        newLog.EndTime = endTimeEdit.getText().toString();
        newLog.LongTime = hours * 60 + minutes;
        newLog.Des = descEdit.getText().toString();
        newLog.OpenStat = ((YesNo) openStatEdit.getTag()).id;

        AppRequest.Build builder = new AppRequest.Build(this, "Log/Edit.ashx")
                .addParam("V1", newLog.V1)
                .addParam("V2", newLog.V2)
                .addParam("CaseId", newLog.CaseId)
                .addParam("CustName", newLog.CustName)
                .addParam("BegTime", newLog.BegTime)
                .addParam("EndTime", newLog.EndTime)
                .addParam("LongTime", newLog.LongTime + "")
                .addParam("Des", newLog.Des)
                .addParam("OpenStat", newLog.OpenStat + "");
        // Ids marks an edit, as on the other record forms.
        if (jobLog != null) {
            newLog.ID = jobLog.ID;
            newLog.FilePath = jobLog.FilePath;
            builder.addParam("Ids", jobLog.ID + "");
        }

        new HttpFormFuture.Builder(this)
                .setData(builder.create())
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            Intent data = new Intent();
                            data.putExtra("joblogItem", newLog);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(JobLogAddActivity.this, response.Message);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }
                }).execute();
    }

    void pickType(View v) {
        if (types == null) {
            return;
        }
        new ListDialog(this, "选择日志类型", types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bindType(types[which]);
            }
        }).show();
    }

    void pickSubType(View v) {
        if (subTypes == null) {
            return;
        }
        new ListDialog(this, "选择工作类别", subTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                subTypeEdit.setText(subTypes[which].toString());
                subTypeEdit.setTag(subTypes[which]);
            }
        }).show();
    }

    void pickBeginTime(View v) {
        new DateTimePickerDialog(this, beginTimeEdit.getText().toString()).showDialog(beginTimeEdit);
    }

    void pickEndTime(View v) {
        new DateTimePickerDialog(this, endTimeEdit.getText().toString()).showDialog(endTimeEdit);
    }

    void pickOpenStat(View v) {
        new ListDialog(this, "请选择", openOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStatEdit.setText(openOptions[which].toString());
                openStatEdit.setTag(openOptions[which]);
            }
        }).show();
    }

    /**
     * Request code 1 is routed to onCaseSelected.
     */
    void selectCase(View v) {
        startActivityForResult(new Intent(this, SelectCaseActivity_.class), 1);
    }

    /**
     * The picked case carries its client in Title.
     */
    void onCaseSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Case item = (Case) data.getSerializableExtra("caseItem");
            showCase(item, item.Title);
            caseEdit.setError(null);
        }
    }

    /**
     * The case block: the case (kept as the tag), its number, client, party and lawyer.
     */
    private void showCase(Case item, String client) {
        caseEdit.setText(item.AyMake);
        caseEdit.setTag(item);
        caseIdEdit.setText(item.CaseID);
        clientEdit.setText(client);
        partyEdit.setText(item.LxRen);
        lawyerEdit.setText(item.ZBLS);
    }

    void onSaveClick(View v) {
        // The validator exists once the types have loaded.
        if (validator != null) {
            validator.validate();
        }
    }

    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText(jobLog == null ? "新增日志" : "编辑日志");
        initForm();
        loadTypes();
    }
}
