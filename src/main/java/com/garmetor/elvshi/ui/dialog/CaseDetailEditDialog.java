/*
 * Shows a bottom-anchored dialog with four tappable entries, text1 to text4, and forwards each tap
 * to the caller's listener after closing itself. The caller tells the entries apart by the id of
 * the view it receives.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.DensityUtil;

public class CaseDetailEditDialog extends Dialog implements
        android.view.View.OnClickListener {
    private View.OnClickListener clickListener;

    public CaseDetailEditDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        initViews(context);
    }

    private void initViews(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // One margin sets both the gap above the bottom edge and the side gaps. For example, if 10
        // dp converts to 30 px on a 1080 px wide screen, the content is 1020 px wide and sits 30
        // px above the bottom.
        int margin = DensityUtil.dip2px(10.0F);
        lp.y = margin;// 距离底部的距离
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_case_detail_edit, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        addContentView(view, params);

        View text1 = view.findViewById(R.id.text1);
        View text2 = view.findViewById(R.id.text2);

        View text3 = view.findViewById(R.id.text3);
        View text4 = view.findViewById(R.id.text4);

        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        text4.setOnClickListener(this);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing, not even dismiss. With one, the dialog closes
        // first and then the listener receives the tapped view.
        if (clickListener != null) {
            dismiss();
            clickListener.onClick(v);
        }
    }
}
