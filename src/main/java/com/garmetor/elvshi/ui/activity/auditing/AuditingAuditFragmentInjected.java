/*
 * Hooks the audit list into the fragment lifecycle through the androidannotations
 * view-notification API. onCreate makes its own notifier current while registering this fragment.
 * After onViewCreated, that notifier calls onViewChanged, which looks up listView by
 * android.R.id.list and then runs initList. The class also keeps the root view for lookups, clears
 * it and listView when the view is destroyed, and forwards request code 1 results to
 * refreshOnResult.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmetor.elvshi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AuditingAuditFragmentInjected
    extends AuditingAuditFragment
    implements HasViews, OnViewChangedListener
{

  /**
   * The root view.
   */
  private View rootView;

  /**
   * Notifies the registered listeners once the views are created.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  /**
   * Registers this fragment for view-change notifications.
   */
  private void injectDependencies(Bundle savedInstanceState) {
    // Runs while injector is the current notifier, so the registration lands on injector and not
    // on whichever notifier was active before.
    OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
  }

  @Override
  public void onViewChanged(HasViews hasViewFinder) {
    // listView must be set before initList, because initList configures it.
    listView = hasViewFinder.internalFindViewById(android.R.id.list);
    initList();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null once onDestroyView has cleared rootView.
    return ((rootView == null)?null:((T)(rootView.findViewById(id))));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1:
        refreshOnResult(resultCode, data);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The earlier notifier is put back after super.onCreate, so the swap covers only this
    // fragment's registration.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
  }

  @Override
  public android.view.View onCreateView(
      android.view.LayoutInflater inflater,
      android.view.ViewGroup container,
      android.os.Bundle savedInstanceState) {
    // The parent reuses its kept content view; the fallback inflation runs only if the parent
    // returns null.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_auditing_yewu, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    // Cleared with the view; onViewChanged assigns it again the next time a view is created.
    listView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(((HasViews) this));
  }

}
