/*
 * Shows one business audit, fetches its full record and linked case, and lets the user pass or
 * reject it with a note. navigateToLogin is the entry point: it sets up the header and finishes
 * when no audit was passed in. Otherwise it calls loadAudit, whose result replaces audit and
 * drives showAudit, which fills the views and starts loadCaseDetail. The case fetch stores the
 * Case in caseView's tag for openCaseDetail. passClick and rejectClick post the decision through
 * submitAudit, which closes with RESULT_OK on success; Yewu4AuditActivity_ assigns the view fields
 * before navigateToLogin runs.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.agnetty.core.AgnettyFutureListener;
import com.android.agnetty.core.AgnettyResult;
import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ToastUtil;
import com.garmetor.elvshi.future.HttpFormFuture;
import com.garmetor.elvshi.pojo.Audit;
import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.http.AppRequest;
import com.garmetor.elvshi.pojo.http.AppResponse;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.ui.activity.mycase.CaseDetailActivity_;

import java.util.List;

public class Yewu4AuditActivity extends BaseActivity
{
    View backView;
    TextView titleView;
    ImageView rightButton;
    TextView rightText;

    TextView caseView;
    TextView writerView;
    TextView applicantView;
    TextView applyDateView;
    TextView priceView;
    TextView timeView;
    TextView descView;

    TextView passButton;
    TextView rejectButton;
    EditText makeEdit;

    /**
     * Starts as the item passed in by the launcher and is replaced by the server record in
     * loadAudit; its ID keys the audit requests.
     */
    Audit audit;

    /**
     * Cols carries the decision, "1" for pass and "2" for reject; Make is the typed opinion text,
     * which may be empty.
     */
    private void submitAudit(final boolean pass) {
        String make = makeEdit.getText().toString();

        AppRequest request = new AppRequest.Build(this, "case/Auditing/PostSP4.ashx")
                .addParam("Ids", audit.ID +"")
                .addParam("Make", make)
                .addParam("Cols", pass ? "1" : "2")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request).setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            // RESULT_OK tells the calling screen to reload; any nonzero status
                            // keeps this screen open and shows the failure toast.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(Yewu4AuditActivity.this, R.string.submit_fail);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failed request only clears the loading state, with no message and no
                        // change to the screen.
                        hideLoading();
                    }
                }).execute();
    }

    /**
     * Private to this class and separate from the extras-reading loadAudit in Yewu4AuditActivity_;
     * this one fetches the record from the server.
     */
    private void loadAudit() {
        AppRequest request = new AppRequest.Build(this, "case/Auditing/SP4.ashx")
                .addParam("Ids", audit.ID + "")
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request).setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<Audit> audits = response.resultsToList(Audit.class);
                            // Only the first result is used, and it replaces the audit that was
                            // passed in.
                            audit = audits.get(0);
                            showAudit();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }
                }).execute();
    }

    private void showAudit() {
        // caseView first shows CaseIDS and is overwritten with the case's CaseID when
        // loadCaseDetail returns.
        caseView.setText(audit.CaseIDS);
        writerView.setText(audit.LWtr);
        applicantView.setText(audit.LFUid);
        applyDateView.setText(audit.LAuditAddtime);
        priceView.setText(audit.LPrice);
        timeView.setText(audit.TSTime);
        descView.setText(audit.LDes);
        loadCaseDetail();

        // For Stat 0 both decision buttons are shown and the note stays editable; any other Stat
        // turns the screen into a read-only record.
        if (audit.Stat == 0) {
            passButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
        } else {      // 已处理的
            makeEdit.setText(audit.Make);
            makeEdit.setHint("未填写");
            // With no background, a wrapped height, no focus and no key listener, the EditText
            // looks and acts like plain text showing the stored note.
            makeEdit.setBackgroundResource(0);
            ViewGroup.LayoutParams params = makeEdit.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            makeEdit.setLayoutParams(params);
            makeEdit.setFocusable(false);
            makeEdit.setKeyListener(null);

            rejectButton.setVisibility(View.VISIBLE);
            // The reject button turns into a status label: its click handler is removed and its
            // text becomes StatName.
            rejectButton.setOnClickListener(null);
            rejectButton.setText(audit.StatName);
        }
    }

    private void loadCaseDetail() {
        AppRequest request = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", audit.CaseId)
                .create();

        new HttpFormFuture.Builder(this)
                .setData(request).setListener(new AgnettyFutureListener() {
                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse response = (AppResponse) result.getAttach();
                        if (response.Status == 0) {
                            List<Case> cases = response.resultsToList(Case.class);
                            Case caseItem = cases.get(0);
                            caseView.setText(caseItem.CaseID);
                            // The tag is the only link openCaseDetail has to the loaded case.
                            caseView.setTag(caseItem);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }
                }).execute();
    }

    void openCaseDetail(View view) {
        Case caseItem = (Case) view.getTag();
        // Until the case fetch succeeds the tag is empty, so taps on the case number do nothing.
        if (caseItem == null) return;

        Intent intent = new Intent(this, CaseDetailActivity_.class);
        intent.putExtra("caseItem", caseItem);
        startActivity(intent);
    }

    void passClick(View view) {
        submitAudit(true);
    }

    void rejectClick(View view) {
        submitAudit(false);
    }

    void navigateToLogin() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("业务审批");

        // audit is null when the launching intent had no "auditItem" extra; the screen then shows
        // a toast and closes.
        if (audit == null) {
            ToastUtil.show(this, "不存在该业务");
            finish();
            return;
        }

        loadAudit();

    }

}
