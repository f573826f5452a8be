/*
 * Shows one case's details: the case record, its client, and the per-lawyer fee rows, each fetched
 * by an asynchronous form request. It also lets the user open related screens, edit the case, or
 * approve or reject it. Setup runs through navigateToLogin once the views and extras are in place,
 * and it needs caseItem, whose ID keys every request and every screen opened. loadCase fills
 * caseInfo and then chains loadCustom, which reads caseInfo, while loadLawyerPrices runs alongside
 * it and decides whether the edit button shows. Edit screens are opened for a result with request
 * codes 1, 2 and 3, and a successful result reloads only the matching section.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.AppGlobal;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.CaseCols;
import com.garmetor.elvshi.pojo.CaseLawyerPrice;
import com.garmetor.elvshi.pojo.Custom;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.office.CaseFormActivity;
import com.garmetor.elvshi.ui.activity.office.Office_addCustomActivity_;
import com.garmetor.elvshi.ui.activity.office.Office_lawyerPrice_;
import com.garmetor.elvshi.ui.activity.other.CaseBillActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseCourtActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseFinanceActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseJianchaActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseJobLogActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseLessenActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseOfficialActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseTuiFeiActivity_;
import com.garmetor.elvshi.ui.activity.other.CaseZhenchaActivity_;
import com.garmetor.elvshi.ui.dialog.CaseDetailEditDialog;

import java.util.List;

public class CaseDetailActivity extends BaseActivity {

    /**
     * The view fields are package-visible with no initializer, so they stay null until the layout
     * is bound; nothing may touch them before navigateToLogin is called.
     */
    View backBtn;
    TextView titleView;
    ImageView editBtn;
    TextView rightTxt;

    TextView ayMakeText;
    TextView caseIdText;
    TextView acceptDateText;
    TextView payTypeText;
    TextView feeText;

    TextView partyText;
    TextView clientTypeText;

    TableLayout lawyerListLayout;

    View auditLayout;

    /**
     * Full case record from the last successful loadCase. It is null until then, which is why the
     * click handlers and openEditCase return early on null.
     */
    private Case caseInfo;
    /**
     * Client record from loadCustom; until it arrives, onCustomInfoClick does nothing.
     */
    private Custom customInfo;
    private List<CaseLawyerPrice> lawyerPrices;

    /**
     * Case passed in by the caller. Only its ID is read here, to key the requests and to start the
     * related screens; if it is null at setup, the screen closes at once.
     */
    Case caseItem;
    /**
     * When true, setup reveals the approve/reject area; otherwise that area stays hidden.
     */
    boolean audit = false;

    /**
     * Writes the case fields into the header views, each after a fixed label prefix. The fee line
     * also gets a unit suffix, so a Price of 5000 shows as the label, then 5000, then the unit.
     */
    private void showCase(Case c) {
        ayMakeText.setText(c.AyMake);
        caseIdText.setText("案　　号：" + c.CaseID);
        acceptDateText.setText("收案日期：" + c.Begtime);
        payTypeText.setText("收费方式：" + c.PayCols);
        feeText.setText("代 理 费：" + c.Price + "元");
    }

    /**
     * Fills the two client lines; it is called only after loadCustom returns status 0.
     */
    private void showCustom(Custom c) {
        partyText.setText("当 事 人：" + c.Title);
        clientTypeText.setText("客户类型：" + c.CustColsName);
    }

    /**
     * Rebuilds the fee table from list. Each entry becomes one inflated row, with the lawyer's
     * name in text1 and the formatLawyerPrice output in text2.
     */
    private void showLawyerPrices(List<CaseLawyerPrice> list) {
        // keep the header row, drop the previous entries
        while (lawyerListLayout.getChildCount() > 1) {
            // With a header plus three old rows there are four children, so index 1 is removed
            // three times until only the header at index 0 remains.
            lawyerListLayout.removeViewAt(1);
        }

        for (CaseLawyerPrice item : list) {
            // Inflating with a null parent leaves the row unattached until addView. An empty list
            // leaves just the header.
            View layout = LinearLayout.inflate(this, R.layout.item_case_detail, null);
            TextView text1 = (TextView) layout.findViewById(R.id.text1);
            TextView text2 = (TextView) layout.findViewById(R.id.text2);
            lawyerListLayout.addView(layout);
            text1.setText(item.FullName);
            text2.setText(item.formatLawyerPrice());
        }
    }

    /**
     * Each open* handler starts a related screen with the case ID under the extra key CaseId. They
     * rely on caseItem being set, which setup ensures by closing the screen otherwise.
     */
    void openLessen(View v) {
        Intent intent = new Intent(this, CaseLessenActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openTuiFei(View v) {
        Intent intent = new Intent(this, CaseTuiFeiActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openFinance(View v) {
        Intent intent = new Intent(this, CaseFinanceActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openBill(View v) {
        Intent intent = new Intent(this, CaseBillActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openOfficial(View v) {
        Intent intent = new Intent(this, CaseOfficialActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openJobLog(View v) {
        Intent intent = new Intent(this, CaseJobLogActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    /**
     * approve and reject differ only in the flag they pass to submitAudit.
     */
    void approve(View v) {
        submitAudit(true);
    }

    void reject(View v) {
        submitAudit(false);
    }

    /**
     * Configures the header bar and starts loading: the back button finishes the screen and the
     * edit icon opens the edit menu. It must run after the views are bound and the extras read,
     * because it reads caseItem and audit and touches the view fields.
     */
    void navigateToLogin() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("案件详情");
        editBtn.setImageResource(R.mipmap.edit_normal);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditMenu();
            }
        });

        // loadCase and loadLawyerPrices are issued back to back and complete independently; only
        // the case request chains into the client request.
        if (caseItem != null) {
            loadCase();
            loadLawyerPrices();
            if (audit) {
                auditLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a case there is no ID to key the requests on, so a toast is shown and the
            // screen closes.
            ToastUtil.show(this, "案件不存在");
            finish();
        }
    }

    void openZhencha(View v) {
        Intent intent = new Intent(this, CaseZhenchaActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openJiancha(View v) {
        Intent intent = new Intent(this, CaseJianchaActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    void openCourt(View v) {
        Intent intent = new Intent(this, CaseCourtActivity_.class);
        intent.putExtra("CaseId", caseItem.ID);
        startActivity(intent);
    }

    /**
     * Sends the audit decision for this case: approved maps to AuditStat 1 and rejected maps to 2.
     */
    private void submitAudit(final boolean approved) {
        AppRequest req = new AppRequest.Build(this, "Case/Auditing/ShenPi.ashx")
                .addParam("CaseId", caseItem.ID)
                .addParam("AuditStat", approved ? "1" : "2")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(req)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agresult) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agresult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agresult.getAttach();
                        // Status 0 means success, and RESULT_OK is set before finish so the screen
                        // that opened this one sees the decision went through. Any other status
                        // keeps the screen open and shows a failure toast.
                        if (response.Status == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(CaseDetailActivity.this, R.string.submit_fail);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult agresult) {
                        // On a transport failure only the loading indicator is cleared; no message
                        // is shown.
                        hideLoading();
                    }
                })
                .execute();
    }

    /**
     * Fetches the full case record. The indicator shown in onStart stays up on success and is
     * cleared by loadCustom, so one indicator covers both requests; on a non-zero status it is
     * hidden here instead.
     */
    private void loadCase() {
        AppRequest req = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", caseItem.ID + "")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(req)
                .setListener(new AgnettyFutureListener() {

                    @Override
                    public void onStart(AgnettyResult agresult) {
                        showLoading();
                    }

                    @Override
                    public void onException(AgnettyResult agresult) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agresult) {
                        AppResponse response = (AppResponse) agresult.getAttach();
                        if (response.Status == 0) {
                            List<Case> list = response.resultsToList(Case.class);
                            // Only the first element of the result list is taken as the case.
                            caseInfo = list.get(0);
                            showCase(caseInfo);
                            // loadCustom reads caseInfo.Wtr, so it can only start after caseInfo
                            // is assigned here.
                            loadCustom();
                        } else {
                            hideLoading();
                        }
                    }
                })
                .execute();
    }

    /**
     * Fetches the client whose id is the case's Wtr value, so caseInfo must already be set. Its
     * onStart shows no indicator, but it hides the one left up by loadCase in every outcome.
     */
    private void loadCustom() {
        AppRequest req = new AppRequest.Build(this, "Custom/Des.ashx")
                .addParam("ids", caseInfo.Wtr + "")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(req)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agresult) {
                    }

                    @Override
                    public void onException(AgnettyResult agresult) {
                        hideLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult agresult) {
                        hideLoading();
                        AppResponse response = (AppResponse) agresult.getAttach();
                        if (response.Status == 0) {
                            List<Custom> list = response.resultsToList(Custom.class);
                            // As with the case, only the first returned client is kept.
                            customInfo = list.get(0);
                            showCustom(customInfo);
                        }
                    }
                })
                .execute();
    }

    /**
     * Fetches the fee rows for the case. It shows no loading indicator and ignores failures,
     * leaving the table and the edit button as they were.
     */
    private void loadLawyerPrices() {
        AppRequest req = new AppRequest.Build(this, "Case/CaseLawyerPrice/List.ashx")
                .addParam("CaseId", caseItem.ID + "")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(req)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult agresult) {
                    }

                    @Override
                    public void onException(AgnettyResult agresult) {
                    }

                    @Override
                    public void onComplete(AgnettyResult agresult) {
                        AppResponse response = (AppResponse) agresult.getAttach();
                        if (response.Status == 0) {
                            lawyerPrices = response.resultsToList(CaseLawyerPrice.class);
                            showLawyerPrices(lawyerPrices);
                            // only a lawyer assigned to this case may edit it
                            boolean canEdit = false;
                            // The loop stops at the first row whose LawyerId equals the signed-in
                            // user's WUid. With an empty list, canEdit stays false and the edit
                            // button is hidden.
                            for (CaseLawyerPrice lp : lawyerPrices) {
                                if (lp.LawyerId == AppGlobal.mUser.WUid) {
                                    canEdit = true;
                                    break;
                                }
                            }
                            editBtn.setVisibility(canEdit ? View.VISIBLE : View.GONE);
                        }
                    }
                })
                .execute();
    }

    /**
     * Handles the result of the case edit form, request code 1. Reloading the case also re-fetches
     * the client through the loadCase chain.
     */
    void onCaseEdited(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadCase();
        }
    }

    /**
     * Handles the result of the client edit, request code 2. It calls loadCustom directly, which
     * relies on caseInfo from an earlier loadCase.
     */
    void onCustomEdited(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadCustom();
        }
    }

    /**
     * Handles the result of the lawyer fee screen, request code 3. The reload also re-evaluates
     * whether the edit button shows.
     */
    void onLawyerPricesChanged(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            loadLawyerPrices();
        }
    }

    /**
     * Chooses the detail screen from caseInfo.TempID: values 1 to 5 map to Case1InfoActivity_
     * through Case5InfoActivity_. Any other value, including null, leaves intent null and nothing
     * opens.
     */
    void onCaseInfoClick(View v) {
        if (caseInfo == null) {
            return;
        }
        Intent intent = null;
        if ("1".equals(caseInfo.TempID)) {
            intent = new Intent(this, Case1InfoActivity_.class);
        } else if ("2".equals(caseInfo.TempID)) {
            intent = new Intent(this, Case2InfoActivity_.class);
        } else if ("3".equals(caseInfo.TempID)) {
            intent = new Intent(this, Case3InfoActivity_.class);
        } else if ("4".equals(caseInfo.TempID)) {
            intent = new Intent(this, Case4InfoActivity_.class);
        } else if ("5".equals(caseInfo.TempID)) {
            intent = new Intent(this, Case5InfoActivity_.class);
        }
        if (intent != null) {
            intent.putExtra("caseItem", caseInfo);
            startActivity(intent);
        }
    }

    void onCustomInfoClick(View v) {
        if (customInfo == null) {
            return;
        }
        Intent intent = new Intent(this, CustomInfoActivity_.class);
        intent.putExtra("customItem", customInfo);
        startActivity(intent);
    }

    /**
     * The dialog's three entries are told apart by the clicked view's id: text1 edits the case,
     * text2 edits the client with request code 2, and text3 edits lawyer fees with request code 3.
     * These codes must match the switch in onActivityResult.
     */
    private void showEditMenu() {
        CaseDetailEditDialog dialog = new CaseDetailEditDialog(this);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.text1:
                        openEditCase();
                        break;
                    case R.id.text2:
                        intent = new Intent(CaseDetailActivity.this, Office_addCustomActivity_.class);
                        intent.putExtra("customItem", customInfo);
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.text3:
                        intent = new Intent(CaseDetailActivity.this, Office_lawyerPrice_.class);
                        intent.putExtra("caseId", caseItem.ID);
                        startActivityForResult(intent, 3);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the form that matches the case template, preloads it with the case and its category,
     * and waits for request code 1.
     */
    private void openEditCase() {
        if (caseInfo == null) {
            return;
        }
        // Builds the category object from the case's Ay, Cols and ColsTxt fields, with the numeric
        // ones converted to strings by concatenation.
        CaseCols selectedCols = new CaseCols();
        selectedCols.ID = caseInfo.Ay + "";
        selectedCols.Fid = caseInfo.Cols + "";
        selectedCols.FTitle = caseInfo.ColsTxt;

        Intent intent = null;
        // formFor picks the form class from TempID; a null result shows an error toast and opens
        // nothing.
        Class<? extends Activity> form = CaseFormActivity.formFor(caseInfo.TempID);
        if (form != null) {
            intent = new Intent(this, form);
        } else {
            ToastUtil.show(this, "案件信息错误");
        }
        if (intent != null) {
            intent.putExtra("caseItem", caseInfo);
            intent.putExtra("selectedCaseCols", selectedCols);
            startActivityForResult(intent, 1);
        }
    }
}
