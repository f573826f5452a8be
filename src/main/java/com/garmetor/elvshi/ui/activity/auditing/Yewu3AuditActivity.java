/*
 * Shows one audit record with its case and lets the user approve or reject it while the record's
 * Stat is 0. A subclass that binds the views and fills audit has to call navigateToLogin, which
 * sets up the header and starts loadAudit. loadAudit replaces audit with the server's full record;
 * fillViews writes it to the views and starts loadCase, whose Case becomes the case-number view's
 * tag for ah. Both buttons go through submit, which posts the decision and, on success, returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * No view field is assigned in this class; a subclass must set them all before navigateToLogin
 * runs, because they are used without null checks.
 */
public class Yewu3AuditActivity extends BaseActivity {
    View backButton;
    TextView titleText;
    ImageView rightButton;
    TextView rightText;

    TextView caseNumber;
    TextView consignor;
    TextView submitter;
    TextView auditTime;
    TextView price;
    TextView ysPrice;
    TextView opinion;
    TextView agreeButton;
    TextView rejectButton;

    /**
     * Set by a subclass before navigateToLogin runs; only its ID is sent until loadAudit replaces
     * it with the server's record.
     */
    Audit audit;


    /**
     * Opens CaseDetailActivity_ for the Case that loadCase attached as the tag. With no tag yet,
     * or after a failed load, a tap does nothing.
     */
    void ah(View v) {
        Case caseItem = (Case) v.getTag();
        if (caseItem == null) return;

        Intent intent = new Intent(this, CaseDetailActivity_.class);
        // The detail screen receives the Case under "caseItem"; putExtra requires it to be
        // Serializable or Parcelable.
        intent.putExtra("caseItem", caseItem);
        startActivity(intent);
    }

    /**
     * The two buttons differ only in the flag passed to submit, which picks the Cols value.
     */
    void button1(View v) {
        submit(true);
    }

    void button2(View v) {
        submit(false);
    }

    /**
     * Posts audit.ID, the opinion text as Make, and Cols "1" for agree or "2" for reject; audit
     * must be non-null when this runs.
     */
    private void submit(boolean agree) {
        String opinionContent = opinion.getText().toString();
        AppRequest appRequest = new AppRequest.Build(this, "case/Auditing/PostSP3.ashx")
                .addParam("Ids", audit.ID + "")
                .addParam("Make", opinionContent)
                .addParam("Cols", agree ? "1" : "2")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse appResponse = (AppResponse) result.getAttach();
                        // Status 0 means success: the caller gets RESULT_OK and the screen closes.
                        // Any other status shows the same failure toast as a request failure.
                        if (appResponse.Status == 0) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.show(Yewu3AuditActivity.this, R.string.submit_fail);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        // A failed request dismisses the loading indicator and shows a toast.
                        // The screen stays open.
                        hideLoading();
                        ToastUtil.show(Yewu3AuditActivity.this, R.string.submit_fail);
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }

    /**
     * The header is wired before the null check so the back button works even when the screen
     * closes at once. A missing audit gives a toast and finish; otherwise loadAudit starts.
     */
    void navigateToLogin() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("业务审批");
        if (audit == null) {
            ToastUtil.show(this, "不存在该业务");
            finish();
            return;
        }
        loadAudit();
    }

    /**
     * Requests the record by audit.ID. A non-zero Status or a request failure leaves the views
     * unfilled and shows no message.
     */
    private void loadAudit() {
        AppRequest appRequest = new AppRequest.Build(this, "case/Auditing/SP3.ashx")
                .addParam("Ids", audit.ID + "")
                .create();
        new HttpFormFuture.Builder(this)
                .setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse appResponse = (AppResponse) result.getAttach();
                        if (appResponse.Status == 0) {
                            List<Audit> lawyerList = appResponse.resultsToList(Audit.class);
                            // The response must hold at least one record; get(0) throws on an
                            // empty list.
                            audit = lawyerList.get(0);
                            fillViews();
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }

    private void fillViews() {
        Audit item = audit;
        // Replaced by the Case's CaseID once loadCase succeeds.
        caseNumber.setText(item.CaseIDS);
        consignor.setText(item.LWtr);
        submitter.setText(item.LFUid);
        auditTime.setText(item.LAuditAddtime);
        price.setText(item.LPrice);
        ysPrice.setText(item.LYsPrice);

        // Runs after audit has been replaced, because it reads CaseId from the reloaded record.
        loadCase();

        // Stat 0 allows a decision; otherwise the opinion is read-only and the status is shown
        if (item.Stat == 0) {
            agreeButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
        } else {
            opinion.setText(item.Make);
            opinion.setHint("未填写");
            opinion.setBackgroundResource(0);
            ViewGroup.LayoutParams layoutParams = opinion.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            opinion.setLayoutParams(layoutParams);
            opinion.setFocusable(false);
            opinion.setKeyListener(null);

            rejectButton.setVisibility(View.VISIBLE);
            // Clearing the listener keeps the button, now showing StatName as a status label, from
            // calling submit.
            rejectButton.setOnClickListener(null);
            rejectButton.setText(item.StatName);
        }
    }

    /**
     * Looks up the case by audit.CaseId. On Status 0 the first Case's CaseID is shown and the Case
     * is set as the tag ah reads; otherwise the tag stays null.
     */
    private void loadCase() {
        AppRequest appRequest = new AppRequest.Build(this, "case/Des.ashx")
                .addParam("CaseId", audit.CaseId)
                .create();
        new HttpFormFuture.Builder(this)
                .setData(appRequest)
                .setListener(new AgnettyFutureListener() {
                    @Override
                    public void onComplete(AgnettyResult result) {
                        hideLoading();
                        AppResponse appResponse = (AppResponse) result.getAttach();
                        if (appResponse.Status == 0) {
                            List<Case> dataList = appResponse.resultsToList(Case.class);
                            Case item = dataList.get(0);
                            caseNumber.setText(item.CaseID);
                            caseNumber.setTag(item);
                        }
                    }

                    @Override
                    public void onException(AgnettyResult result) {
                        hideLoading();
                    }

                    @Override
                    public void onStart(AgnettyResult result) {
                        showLoading();
                    }
                })
                .execute();
    }
}
