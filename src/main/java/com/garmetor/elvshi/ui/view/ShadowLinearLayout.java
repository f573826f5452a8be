/*
 * LinearLayout that paints the shadow_bottom drawable across its full width along its top edge,
 * over its children. Only the two-argument inflation constructor loads the drawable.
 */
package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garmetor.elvshi.R;

public class ShadowLinearLayout extends LinearLayout {
	private Drawable shadowDrawable;

	public ShadowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadowDrawable = getResources().getDrawable(R.mipmap.shadow_bottom);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The drawable is drawn after the children, so it overlays them. Its height is the
		// drawable's intrinsic height.
		shadowDrawable.setBounds(0, 0, getWidth(), shadowDrawable.getIntrinsicHeight());
		shadowDrawable.draw(canvas);
	}
}
