package com.garmetor.elvshi.ui.activity.zhencha;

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

/**
 * Binds the views of fragment_jiancha_right_menu into the JianChaSearchMenu fields.
 */
public final class JianChaSearchMenuBound
  extends JianChaSearchMenu
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
  private View rootView;
  
  private void injectDependencies(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onViewChanged(HasViews paramHasViews)
  {
    // searchButton is the base_id_back view, so that header control gets the close-drawer listener
    // from initViews.
    this.searchButton = paramHasViews.internalFindViewById(R.id.base_id_back);
    this.titleView = ((TextView)paramHasViews.internalFindViewById(R.id.base_id_title));
    this.departmentInput = ((EditText)paramHasViews.internalFindViewById(R.id.bmmc));
    this.caseNoInput = ((EditText)paramHasViews.internalFindViewById(R.id.ajbh));
    this.handlerInput = ((EditText)paramHasViews.internalFindViewById(R.id.cbr));
    this.clientInput = ((EditText)paramHasViews.internalFindViewById(R.id.khmc));
    // button1 is the control that runs the search. If the layout lacks it, nothing can trigger
    // onSearchClick.
    View localView = paramHasViews.internalFindViewById(R.id.button1);
    if (localView != null) {
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          JianChaSearchMenuBound.this.onSearchClick(paramAnonymousView);
        }
      });
    }
    // initViews runs only after every field is bound, since it uses searchButton and titleView.
    initViews();
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Before onCreateView and after onDestroyView there is no root, so lookups yield null.
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // The notifier is swapped in so the registration lands on injectionHelper, then the previous
    // one is restored for other components.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_jiancha_right_menu, paramViewGroup, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // All fields are null until onViewCreated rebinds them. The base keeps contentView and its
    // tag, so listeners set earlier stay on the same views.
    this.rootView = null;
    this.searchButton = null;
    this.titleView = null;
    this.departmentInput = null;
    this.caseNoInput = null;
    this.handlerInput = null;
    this.clientInput = null;
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Binding waits until the view exists; this call runs onViewChanged.
    this.injectionHelper.notifyViewChanged(this);
  }
}
