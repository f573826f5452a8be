/*
 * Approval list screen whose kind is chosen by auditType: 83 shows case-intake approvals, 69 shows
 * official-seal approvals, and any other value shows business approvals. Each kind pairs a main
 * list fragment with a filter-menu fragment placed in a right-hand drawer. The drawer stays locked
 * closed until the header search button opens it. While it slides, the content is shifted and
 * shrunk. The filter menu passes its criteria back through the apply methods, which forward them
 * to the main fragment.
 */
package com.garmetor.elvshi.ui.activity.auditing;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.nineoldandroids.view.ViewHelper;

/**
 * 审批列表界面的入口
 */
public class AuditingListActivity extends BaseActivity {

	View backButton;
	TextView titleView;
	ImageView searchButton;
	TextView rightText;
	DrawerLayout drawerLayout;

	// 审批类型
	int auditType;

	// ----------------------------------- 主界面

	private Fragment mainFragment;
	private Fragment menuFragment;

	/**
	 * Fragments are created without an arguments bundle, so they take any setup from the activity.
	 */
	private Fragment createFragment(Class<?> clazz) {
		return Fragment.instantiate(this, clazz.getName(), null);
	}

	// ----------------------------------- UI操作

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// ----------------------------------- 生命周期

	/**
	 * 主界面显示出来
	 */
	private void initFragments() {
		Class<?> menuClass;
		// auditType must already hold the "pid" extra before this runs; when the extra is missing
		// it stays 0 and falls to the default branch.
		switch (auditType) {
			case 83 :
				titleView.setText("收案审批");
				mainFragment = createFragment(AuditingCaseFragmentInjected.class);
				menuClass = AcceptanceRightMenuFragmentInjected.class;
				break;
			case 69 :
				titleView.setText("公章审批");
				mainFragment = createFragment(OfficialListFragment_.class);
				menuClass = OfficialRightMenuFragment.class;
				break;
			default:
				titleView.setText("业务审批");
				mainFragment = createFragment(AuditingAuditFragmentInjected.class);
				menuClass = BusinessRightMenuFragmentInjected.class;
				break;
		}

		// Both fragments are added in one transaction, filling the main container and the right
		// drawer together.
		menuFragment = createFragment(menuClass);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, mainFragment)
				.add(R.id.id_right_menu, menuFragment)
				.commit();
	}

	/**
	 * Each apply method casts mainFragment to one list type, so a caller must use the method that
	 * matches the fragment chosen in initFragments, or a ClassCastException is thrown.
	 */
	public void applyMainFilter(String... params) {
		((AuditingCaseFragment) mainFragment).search(params);
	}

	public void applyMenuFilter(String... params) {
		((AuditingAuditFragment) mainFragment).search(params);
	}

	public void applyAuditFilter(String... params) {
		((OfficialListFragment) mainFragment).search(params);
	}

	void setupViews() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This placeholder title is overwritten by the type-specific title when initFragments runs
		// at the end of this method.
		titleView.setText("审批");

		searchButton.setVisibility(View.VISIBLE);
		searchButton.setImageResource(R.mipmap.search_normal);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.RIGHT);
				// Unlocking lets the open drawer be swiped shut; onDrawerClosed locks it again.
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
			}
		});
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = drawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// rightScale runs from 1.0 when closed (offset 0) to 0.8 when fully open (offset
				// 1); at offset 0.5 it is 0.9.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				// The content moves left by the menu width times the offset, and the pivot sits at
				// its right edge and vertical middle, so it shrinks toward the menu side.
				ViewHelper.setTranslationX(mContent, -mMenu.getMeasuredWidth() * slideOffset);
				ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
				ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
				mContent.invalidate();
				ViewHelper.setScaleX(mContent, rightScale);
				ViewHelper.setScaleY(mContent, rightScale);
			}
			@Override
			public void onDrawerOpened(View drawerView) {
				// Swipe-back is turned off while the drawer is open and turned back on in
				// onDrawerClosed.
				setSwipeBackEnable(false);
			}
			@Override
			public void onDrawerClosed(View drawerView) {
				setSwipeBackEnable(true);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				// The keyboard is hidden so that input opened in the filter menu does not remain
				// on the list screen.
				hideKeyboard(drawerView);
			}
		});
		// 设置两个Fragment
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		initFragments();
	}

	// ----------------------------------- 事件
	@Override
	public void onBackPressed() {
		// Back first closes an open filter drawer and only leaves the screen when the drawer is
		// already closed.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();
		}
	}
}
