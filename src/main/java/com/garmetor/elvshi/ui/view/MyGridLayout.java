/*
 * Lays out children as a four-column grid with 1 px gaps between columns and rows and a 1 px top
 * offset. onMeasure forces each child to a shared cell size derived from the spec width, then
 * reports a height that fits all rows. onLayout places children in index order using their
 * measured sizes, so it depends on onMeasure having run first.
 */
package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyGridLayout extends ViewGroup {

	public MyGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGridLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Adding 0.5 before the int cast changes nothing here, since the operands are
			// integers. For example, 179×176 cells put index 5 at l=180, t=178.
			l = (int) ((i % 4) * (width + 1) + 0.5);
			t = (int) ((i / 4) * (height + 1) + 0.5) + 1;
			r = l + width;
			b = t + height;
			child.layout(l, t, r, b);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int suggestedMinWidth = getSuggestedMinimumWidth();
		int suggestedMinHeight = getSuggestedMinimumHeight();
		int measureWidth = resolveMeasureSize(widthMeasureSpec, suggestedMinWidth);
		int measureHeight = resolveMeasureSize(heightMeasureSpec, suggestedMinHeight);
		// The three 1 px column gaps are removed before dividing the width by four. For example,
		// width 720 gives (717/4)+0.5 = 179.75, truncated to 179, so cells are 179 wide and 176
		// tall.
		int childWidth = (int) ((widthSize - 3.0) / 4.0 + 0.5);
		int childHeight = childWidth - 3;
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
				MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
				MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			lp.width = childWidth;
			lp.height = childHeight;
			child.setLayoutParams(lp);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
		}

		int rows = (count - 1) / 4 + 1;
		int newWidth = measureWidth;
		// The row count rounds up, and the height adds one pixel per row plus one for the top
		// offset. For example, 6 children with 176 px cells give 2×176+3 = 355.
		int newHeight = count == 0 ? 0 : childHeight * rows + rows + 1;
		setMeasuredDimension(newWidth, newHeight);
	}

	private int resolveMeasureSize(int measureSpec, int suggestedSize) {
		int result = suggestedSize;
		int specSize = MeasureSpec.getSize(measureSpec);
		int specMode = MeasureSpec.getMode(measureSpec);
		switch (specMode) {
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;

		case MeasureSpec.AT_MOST:
			result = Math.min(specSize, suggestedSize);
			break;

		case MeasureSpec.UNSPECIFIED:
		default:
			break;
		}
		return result;
	}

}
