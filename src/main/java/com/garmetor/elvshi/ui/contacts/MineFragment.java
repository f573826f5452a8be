/*
 * Builds the personal-page fragment on top of PersonalFragment and wires its views through the
 * AndroidAnnotations notifier. onCreate installs this fragment's own notifier, registers the
 * fragment with it, and then restores the previous one. onCreateView keeps the parent's view, or
 * inflates fragment_page5 if the parent returns none. onViewCreated fires the notifier, which
 * calls onViewChanged to look up views by id, route their clicks to the parent's methods and then
 * call initView. clearLocalData runs the parent's version on a background thread.
 */
package com.garmetor.elvshi.ui.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment extends PersonalFragment implements HasViews, OnViewChangedListener {
	private View rootView;
	private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

	private void init(Bundle bundle) {
		// Registration goes to whichever notifier is current, and onCreate has just installed
		// onViewChangedNotifier, so the fragment is registered there.
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// titleView is inherited. Any lookup can return null if the layout lacks that id, and the
		// null checks below then skip wiring that view.
		titleView = (TextView) hasViews.internalFindViewById(R.id.base_id_title);
		View grxxView = hasViews.internalFindViewById(R.id.grxx);
		View wdszView = hasViews.internalFindViewById(R.id.wdsz);
		View xgmmView = hasViews.internalFindViewById(R.id.xgmm);
		View wrmsView = hasViews.internalFindViewById(R.id.wrms);
		View tcdlView = hasViews.internalFindViewById(R.id.tcdl);
		View gywmView = hasViews.internalFindViewById(R.id.gywm);
		if (grxxView != null) {
			grxxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.openProfile(v);
				}
			});
		}
		if (wdszView != null) {
			wdszView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.openFinance(v);
				}
			});
		}
		if (xgmmView != null) {
			xgmmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.openModifyPassword(v);
				}
			});
		}
		if (wrmsView != null) {
			wrmsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.openNoDisturb(v);
				}
			});
		}
		if (tcdlView != null) {
			tcdlView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.onLogoutClick(v);
				}
			});
		}
		if (gywmView != null) {
			gywmView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineFragment.this.openAbout(v);
				}
			});
		}
		// Runs after every view has been found and wired, so initView can rely on titleView and
		// the click handlers.
		initView();
	}

	// Runs the parent's work on a background thread
	@Override
	void clearLocalData() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					MineFragment.super.clearLocalData();
				} catch (Throwable e) {
					// An exception on the worker thread is passed to the default
					// uncaught-exception handler instead of being silently lost.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, because rootView is only set
		// in between.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle bundle) {
		// The swap brackets init and super.onCreate, so any registrations made during them go to
		// this fragment's notifier. Restoring the previous notifier afterwards leaves other
		// components' registrations untouched.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
		init(bundle);
		super.onCreate(bundle);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		rootView = super.onCreateView(inflater, group, bundle);
		if (rootView == null) {
			// The view is inflated with attachToRoot false, because the fragment framework
			// attaches the returned view itself.
			rootView = inflater.inflate(R.layout.fragment_page5, group, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the references keeps the destroyed view hierarchy from being held until the
		// next onCreateView.
		rootView = null;
		titleView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// rootView is already set at this point, so the internalFindViewById calls inside
		// onViewChanged resolve.
		onViewChangedNotifier.notifyViewChanged((HasViews) this);
	}

}
