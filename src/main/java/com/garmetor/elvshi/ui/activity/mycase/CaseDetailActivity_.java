/*
 * Binds CaseDetailActivity to its layout: it reads the caseItem and audit extras, finds each view
 * by id, wires click handlers to the parent's methods and routes activity results by request code.
 * In onCreate the extras are injected before super.onCreate, and then setContentView fires the
 * view-changed notifier, which calls onViewChanged. onViewChanged ends by calling navigateToLogin,
 * so setup always sees both the extras and the bound views. The helper notifier is the shared link
 * between the setContentView overrides and onViewChanged.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.Case;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseDetailActivity_ extends CaseDetailActivity implements HasViews, OnViewChangedListener {

    /**
     * This is the notifier this activity registers with; each setContentView override fires it so
     * onViewChanged runs after every layout change.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    /**
     * Registers this activity as a listener on whichever notifier is current, which onCreate has
     * just set to helper, and then reads the extras. The bundle argument is not used.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Reads the launching intent's extras. An absent key leaves its field unchanged, so a missing
     * caseItem stays null and setup closes the screen, and a missing audit stays false.
     */
    private void injectExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("caseItem")) {
                caseItem = ((Case) (args.getSerializable("caseItem")));
            }
            if (args.containsKey("audit")) {
                audit = args.getBoolean("audit");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backBtn = hasViews.internalFindViewById(R.id.base_id_back);
        titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
        editBtn = (ImageView) hasViews.internalFindViewById(R.id.base_right_btn);
        rightTxt = (TextView) hasViews.internalFindViewById(R.id.base_right_txt);
        ayMakeText = (TextView) hasViews.internalFindViewById(R.id.title1);
        caseIdText = (TextView) hasViews.internalFindViewById(R.id.text1);
        acceptDateText = (TextView) hasViews.internalFindViewById(R.id.text2);
        payTypeText = (TextView) hasViews.internalFindViewById(R.id.text3);
        feeText = (TextView) hasViews.internalFindViewById(R.id.text4);
        partyText = (TextView) hasViews.internalFindViewById(R.id.text5);
        clientTypeText = (TextView) hasViews.internalFindViewById(R.id.text6);
        lawyerListLayout = (TableLayout) hasViews.internalFindViewById(R.id.lawyer_list);
        auditLayout = hasViews.internalFindViewById(R.id.audit_layout);
        // These views are needed only for wiring clicks, so they are locals rather than fields.
        View customTitleView = hasViews.internalFindViewById(R.id.title2);
        View lessenButton = hasViews.internalFindViewById(R.id.button1);
        View tuiFeiButton = hasViews.internalFindViewById(R.id.button2);
        View financeButton = hasViews.internalFindViewById(R.id.button3);
        View billButton = hasViews.internalFindViewById(R.id.button4);
        View officialButton = hasViews.internalFindViewById(R.id.button5);
        View jobLogButton = hasViews.internalFindViewById(R.id.button7);
        View approveButton = hasViews.internalFindViewById(R.id.button8);
        View rejectButton = hasViews.internalFindViewById(R.id.button9);
        View zhenchaButton = hasViews.internalFindViewById(R.id.button10);
        View jianchaButton = hasViews.internalFindViewById(R.id.button11);
        View courtButton = hasViews.internalFindViewById(R.id.button12);
        // The five case lines, ayMakeText through feeText, all open the case detail screen chosen
        // by template.
        if (ayMakeText != null) {
            ayMakeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCaseInfoClick(v);
                }
            });
        }
        if (caseIdText != null) {
            caseIdText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCaseInfoClick(v);
                }
            });
        }
        if (acceptDateText != null) {
            acceptDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCaseInfoClick(v);
                }
            });
        }
        if (payTypeText != null) {
            payTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCaseInfoClick(v);
                }
            });
        }
        if (feeText != null) {
            feeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCaseInfoClick(v);
                }
            });
        }
        // The client title and the two client lines all open the client detail screen.
        if (customTitleView != null) {
            customTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCustomInfoClick(v);
                }
            });
        }
        if (partyText != null) {
            partyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCustomInfoClick(v);
                }
            });
        }
        if (clientTypeText != null) {
            clientTypeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.onCustomInfoClick(v);
                }
            });
        }
        // Each button below maps to one open* method in the parent, or to approve or reject.
        if (lessenButton != null) {
            lessenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openLessen(v);
                }
            });
        }
        if (tuiFeiButton != null) {
            tuiFeiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openTuiFei(v);
                }
            });
        }
        if (financeButton != null) {
            financeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openFinance(v);
                }
            });
        }
        if (billButton != null) {
            billButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openBill(v);
                }
            });
        }
        if (officialButton != null) {
            officialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openOfficial(v);
                }
            });
        }
        if (jobLogButton != null) {
            jobLogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openJobLog(v);
                }
            });
        }
        if (approveButton != null) {
            approveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.approve(v);
                }
            });
        }
        if (rejectButton != null) {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.reject(v);
                }
            });
        }
        if (zhenchaButton != null) {
            zhenchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openZhencha(v);
                }
            });
        }
        if (jianchaButton != null) {
            jianchaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openJiancha(v);
                }
            });
        }
        if (courtButton != null) {
            courtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseDetailActivity_.this.openCourt(v);
                }
            });
        }
        // Called last so that every field above is assigned before the parent reads them.
        navigateToLogin();
    }

    /**
     * All three setContentView variants notify after the super call, so the views exist before
     * onViewChanged looks them up.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initFromBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.activity_case_detail);
    }

    /**
     * Request codes 1, 2 and 3 come from openEditCase and the edit menu. Each code passes the
     * result code to the handler that reloads that section, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                onCaseEdited(resultCode, data);
                break;
            case 2:
                onCustomEdited(resultCode, data);
                break;
            case 3:
                onLawyerPricesChanged(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads caseItem and audit from the new intent; it does not reload data or redo the view
     * setup.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Plain findViewById with an unchecked cast to the caller's expected type; a wrong type
     * surfaces as a ClassCastException at the assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) (findViewById(id)));
    }
}
