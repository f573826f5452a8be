/*
 * Vertical index bar drawing "#" and A to Z evenly down its height. Touch y is mapped to a letter
 * index. When the index changes, the letter goes to the listener and is shown in the optional
 * overlay TextView. Release or cancel hides the overlay and resets the tracked index.
 */
package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
	/**
	 * A public mutable array that both drawing and touch mapping index, so changing its length
	 * affects both.
	 */
	public static String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private int lastTouchedIndex = -1;
	private Paint paint = new Paint();
	private TextView overlayTextView;
	private OnLetterChangedListener letterListener;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldTouchedIndex = lastTouchedIndex;
		OnLetterChangedListener listener = letterListener;
		// For example, height 540 and y=100 give 100/540×27 = 5, which is "E". The cast truncates
		// toward zero, so a y slightly above the top still maps to 0 ("#").
		int touchedIndex = (int) (y / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Release or cancel clears the highlight and hides the overlay.
			setBackgroundDrawable(new ColorDrawable(0));
			lastTouchedIndex = -1;
			invalidate();
			if (overlayTextView != null) {
				overlayTextView.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundDrawable(new ColorDrawable(0x13161316));

			// Fires only when the letter changes, so moving within one cell does not repeat the
			// callback. Out-of-range indexes are ignored.
			if (oldTouchedIndex != touchedIndex) {
				if (touchedIndex >= 0 && touchedIndex < LETTERS.length) {
					if (listener != null) {
						listener.onLetterChanged(LETTERS[touchedIndex]);
					}

					if (overlayTextView != null) {
						overlayTextView.setText(LETTERS[touchedIndex]);
						overlayTextView.setVisibility(View.VISIBLE);
					}

					lastTouchedIndex = touchedIndex;
					invalidate();
				}
			}
		}
		// Every event is consumed, which keeps move events coming to this view for the whole
		// gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// The height minus half a slot is split into 27 cells, and each letter's baseline sits at
		// the bottom of its cell. For example, height 540 gives (540-10)/27 ≈ 19.6 px per cell.
		float cellHeight = (height * 1.0f - (height * 1f / LETTERS.length / 2))
				/ LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(Color.rgb(86, 86, 86));
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(23);
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float y = i * cellHeight + cellHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
			// The reset clears every paint attribute, so color, typeface, anti-aliasing and size
			// are set again on each pass.
			paint.reset();
		}
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener l) {
		letterListener = l;
	}

	public interface OnLetterChangedListener {
		public void onLetterChanged(String s);
	}

	public void setTextView(TextView textView) {
		this.overlayTextView = textView;
	}

}
