package com.garmetor.elvshi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * A one-line search box. While it is empty and unfocused, its search icon and hint sit in the
 * middle; otherwise the icon is at the left. The keyboard's search action or the enter key tells
 * the {@link OnSearchClickListener}.
 */
public class IconCenterEditText extends EditText {

    /**
     * Told when the user asks to search from the keyboard.
     */
    public interface OnSearchClickListener {
        void onSearchClick(View view);
    }

    private OnSearchClickListener searchClickListener;

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public IconCenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] == null) {
            Drawable icon = context.getResources().getDrawable(android.R.drawable.ic_menu_search);
            int size = (int) (getTextSize() * 1.2f);
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(icon, drawables[1], drawables[2], drawables[3]);
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        searchClickListener = listener;
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH && searchClickListener != null) {
            searchClickListener.onSearchClick(this);
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && searchClickListener != null) {
            searchClickListener.onSearchClick(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null && !hasFocus() && length() == 0) {
            CharSequence hint = getHint();
            float bodyWidth = icon.getBounds().width() + getCompoundDrawablePadding()
                    + (hint == null ? 0 : getPaint().measureText(hint.toString()));
            float space = getWidth() - getPaddingLeft() - getPaddingRight();
            canvas.translate(Math.max(0, (space - bodyWidth) / 2), 0);
        }
        super.onDraw(canvas);
    }
}
