/*
 * Binds the drawer form's views and click handlers, then runs initViews. onCreate registers this
 * instance with its own notifier. onCreateView inflates the form layout, and onViewCreated fires
 * the notifier so onViewChanged finds each field under rootView. It then attaches the search
 * button and the four picker handlers. onDestroyView drops the root and every bound field, and the
 * next onViewCreated binds them again.
 */
package com.garmetor.elvshi.ui.activity.mycase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UnPayMenuRightFragment_ extends UnPayMenuRightFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so the registration in injectFields targets this fragment's
        // helper, and the previous one is restored afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the form layout is inflated here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_unpay_caselist_right_menu, container, false);
        }
        return rootView;
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById returns null while it
     * is null.
     */
    private View rootView;

    private void injectFields(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.backView = ((View) hasViews.internalFindViewById(R.id.base_id_back));
        this.titleView = ((TextView) hasViews.internalFindViewById(R.id.base_id_title));
        this.keywordInput = ((EditText) hasViews.internalFindViewById(R.id.gjc));
        this.searchTypeInput = ((EditText) hasViews.internalFindViewById(R.id.jsfs));
        this.yearInput = ((EditText) hasViews.internalFindViewById(R.id.nfjs));
        this.paymentInput = ((EditText) hasViews.internalFindViewById(R.id.fkzt));
        this.invoiceInput = ((EditText) hasViews.internalFindViewById(R.id.kpzt));
        // The platform button1 id is the form's search button.
        View view_search = hasViews.internalFindViewById(android.R.id.button1);
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnPayMenuRightFragment_.this.search(view);
                }
            });
        }

        // Each handler is attached only when its field exists in the layout.
        if (searchTypeInput != null) {
            searchTypeInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnPayMenuRightFragment_.this.pickSearchType(view);
                }
            });
        }
        if (yearInput != null) {
            yearInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnPayMenuRightFragment_.this.pickYear(view);
                }
            });
        }
        if (paymentInput != null) {
            paymentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnPayMenuRightFragment_.this.pickPaymentState(view);
                }
            });
        }
        if (invoiceInput != null) {
            invoiceInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnPayMenuRightFragment_.this.pickInvoiceState(view);
                }
            });
        }
        // Called after all fields are assigned, since initViews reads them.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T)rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set rootView, so the lookups in onViewChanged find the
        // fields.
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onDestroyView() {
        // These references stay null until the view is created again, so reads made between
        // destroy and recreate get null.
        super.onDestroyView();
        rootView = null;
        backView = null;
        titleView = null;
        keywordInput = null;
        searchTypeInput = null;
        yearInput = null;
        paymentInput = null;
        invoiceInput = null;
    }

}
