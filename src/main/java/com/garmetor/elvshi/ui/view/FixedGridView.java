/*
 * Lays out adapter items as a grid of square cells, seven per row, and tracks one selected cell.
 * setAdapter registers a DataSetObserver, so any change or invalidation rebuilds every child from
 * the adapter through populateViews. Each added child gets this view as its click listener.
 * Clicks, setSelectedPosition and rebuilds all move the single selection and report it to
 * OnDayClickListener with the adapter's Day item. populateViews reads the adapter, so a non-null
 * adapter must be set before any rebuild.
 */
package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garmetor.elvshi.ui.activity.schedule.pojo.Day;

public class FixedGridView extends ViewGroup implements View.OnClickListener {

	private BaseAdapter adapter;
	private OnDayClickListener dayClickListener;
	private View selectedView;
	/**
	 * Defaults to 0 and survives rebuilds. populateViews reselects the child at this index when
	 * its Day has day > 0.
	 */
	private int selectedPosition;

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populateViews();
		}

		@Override
		public void onInvalidated() {
			populateViews();
		}
	};

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FixedGridView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		super.addView(child, index, params);
		// Every child, including those added by populateViews, gets this grid as its click
		// listener, replacing any listener the adapter set on the child view.
		child.setOnClickListener(this);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	public void onClick(View v) {
		// Only one child stays selected. Clicking the already selected child keeps it selected and
		// still fires the listener.
		if (selectedView != null && v != selectedView) {
			selectedView.setSelected(false);
		}

		this.selectedView = v;
		selectedView.setSelected(true);
		int position = indexOfChild(v);
		this.selectedPosition = position;
		if (dayClickListener != null) {
			// Adapter items must be Day instances, or this cast throws.
			dayClickListener.onDayClick(this, v, position, adapter.getItemId(position),
					(Day) adapter.getItem(position));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			// Columns touch, and rows are separated by a 1 px gap. For example, index 9 with
			// 100×100 cells gives l=200 and t=101.
			l = (i % 7) * (width);
			t = (i / 7) * (height + 1);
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
		// Integer division gives square cells one seventh of the spec width. For example, 720
		// gives 102, leaving 6 px unused at the right edge.
		int childWidth = widthSize / 7;
		int childHeight = childWidth;
		
		Log.d("FixedGridView", "childWidth:" + childWidth + ", childHeight:"
				+ childHeight);
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidth,
				MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeight,
				MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Each child's LayoutParams are overwritten with the cell size, so children must
			// already have params.
			lp.width = childWidth;
			lp.height = childHeight;
			child.setLayoutParams(lp);
			measureChild(child, childWidthMeasureSpec, childHeightMeasureSpec);
		}

		// The row count rounds up: 31 children give (30)/7+1 = 5 rows, so the height is 5 cells
		// plus 5 px of gaps. The height spec is ignored, while the width follows
		// resolveMeasureSize.
		int rows = (count - 1) / 7 + 1;
		int newWidth = measureWidth;
		int newHeight = count == 0 ? 0 : childHeight * rows + rows;
		setMeasuredDimension(newWidth, newHeight);
	}

	/**
	 * With EXACTLY this returns the spec size, with AT_MOST the suggested minimum capped at the
	 * spec size, and otherwise the suggested minimum.
	 */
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

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}

		if (adapter != null) {
			this.adapter = adapter;
			this.adapter.registerDataSetObserver(dataSetObserver);
		}

		populateViews();
	}

	private void populateViews() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each child view is built fresh with no convertView and no parent, so no views are
			// recycled between rebuilds.
			View v = adapter.getView(i, null, null);
			addView(v);
			Day day = (Day) adapter.getItem(i);
			// A rebuild restores the selection only when that Day's day is positive, and it fires
			// the listener again on every rebuild.
			if (i == selectedPosition && day.day > 0) {
				v.setSelected(true);
				selectedView = v;
				if (dayClickListener != null) {
					dayClickListener.onDayClick(this, v, i,
							adapter.getItemId(i), day);
				}
			}
		}
	}

	public void setOnDayClickListener(OnDayClickListener l) {
		dayClickListener = l;
	}

	public static interface OnDayClickListener {
		public void onDayClick(FixedGridView gridView, View dayView,
				int position, long id, Day day);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// getChildAt returns null for a position outside the children. The old selection is then
		// cleared without firing the listener, but selectedPosition is kept so a later rebuild can
		// select it.
		View current = getChildAt(position);
		if (selectedView != null && current != selectedView) {
			selectedView.setSelected(false);
		}

		this.selectedView = current;
		if (selectedView != null) {
			selectedView.setSelected(true);
			if (dayClickListener != null) {
				dayClickListener.onDayClick(this, current, position,
						adapter.getItemId(position),
						(Day) adapter.getItem(position));
			}
		}
	}
}
