/*
 * Support fragment base whose protected contentView field subclasses share.
 */
package com.garmetor.elvshi.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {
	protected View contentView;

}
