/*
 * Binds the views of CaseSearchFragment from the layout and wires their clicks through the
 * AndroidAnnotations notifier. onCreate registers this fragment with its own notifier, and
 * onCreateView keeps the content view. onViewCreated then fires the notifier, which runs
 * onViewChanged to fill the fields, attach click handlers and call initViews. internalFindViewById
 * reads from the stored content view, so lookups made before onCreateView or after onDestroyView
 * return null.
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

public final class MenuRightFragment_
  extends CaseSearchFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered in onCreate; onViewCreated notifies it once the view exists.
   */
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
  private View contentView;
  
  private void registerViewInjection(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.backView = hasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)hasViews.internalFindViewById(R.id.base_id_title));
    this.clearButton = ((TextView)hasViews.internalFindViewById(R.id.base_right_txt));
    this.keywordInput = ((EditText)hasViews.internalFindViewById(R.id.gjc));
    this.searchTypeInput = ((EditText)hasViews.internalFindViewById(R.id.jsfs));
    this.caseTypeInput = ((EditText)hasViews.internalFindViewById(R.id.ajnx));
    this.yearInput = ((EditText)hasViews.internalFindViewById(R.id.nfjs));
    this.approvalInput = ((EditText)hasViews.internalFindViewById(R.id.sazt));
    // The search button is found by the platform id button1 and is not kept in a field; a click on
    // it goes to search(view).
    View searchView = hasViews.internalFindViewById(android.R.id.button1);
    if (searchView != null) {
      searchView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MenuRightFragment_.this.search(view);
        }
      });
    }
    // Each picker field gets a click handler only if the layout holds it, since a missing id
    // yields null here.
    if (this.searchTypeInput != null) {
      this.searchTypeInput.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MenuRightFragment_.this.pickSearchType(view);
        }
      });
    }
    if (this.caseTypeInput != null) {
      this.caseTypeInput.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MenuRightFragment_.this.pickCaseType(view);
        }
      });
    }
    if (this.yearInput != null) {
      this.yearInput.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MenuRightFragment_.this.pickYear(view);
        }
      });
    }
    if (this.approvalInput != null) {
      this.approvalInput.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MenuRightFragment_.this.pickApproval(view);
        }
      });
    }
    // initViews runs last, after every field is assigned and every click handler is set, so it
    // sees the bound views.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // contentView is null until onCreateView stores a view and again after onDestroyView, so
    // lookups then all yield null, which the null checks in onViewChanged allow for.
    if (this.contentView == null) {
      return null;
    }
    return (T) this.contentView.findViewById(id);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // replaceNotifier returns the current static notifier. Swapping in this fragment's helper
    // makes registerViewInjection register with it, and restoring the old one after super.onCreate
    // leaves the previous notifier in place for others.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    registerViewInjection(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A view from the superclass is used first; the right-menu layout is inflated, unattached to
    // the container, only when the superclass returns null.
    this.contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView == null) {
      this.contentView = inflater.inflate(R.layout.fragment_case_list_right_menu, container, false);
    }
    return this.contentView;
  }
  
  public void onDestroyView()
  {
    super.onDestroyView();
    // Dropping every view reference once the view is destroyed stops the fragment from holding the
    // old hierarchy; onViewChanged binds them again the next time a view is created.
    this.contentView = null;
    this.backView = null;
    this.titleView = null;
    this.clearButton = null;
    this.keywordInput = null;
    this.searchTypeInput = null;
    this.caseTypeInput = null;
    this.yearInput = null;
    this.approvalInput = null;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // By now onCreateView has stored contentView, so the lookups in onViewChanged find the views.
    this.annotationHelper.notifyViewChanged(this);
  }
}
