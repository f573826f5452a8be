/*
 * Shows a titled, cancelable list of objects and reports the tapped position to the caller's
 * listener. The constructor builds the AlertDialog at once through init, so show only displays it.
 * Each row shows the item's toString text.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetor.elvshi.R;

public class ListDialog {
    AlertDialog dialog;
    String title;
    Object[] items;
    Context context;
    DialogInterface.OnClickListener itemListener;

    public ListDialog(Context ctx, String title, Object[] items, DialogInterface.OnClickListener itemListener) {
        this.context = ctx;
        this.title = title;
        this.items = items;
        this.itemListener = itemListener;
        init();
    }

    private void init() {
        // custom dialog title
        View titleLayout = LinearLayout.inflate(context, R.layout.dialog_title, null);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(title);

        // create dialog with list
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCustomTitle(titleLayout);
        builder.setCancelable(true);
        // The builder passes the tapped row index to itemListener as which, and that index lines
        // up with items.
        builder.setAdapter(new ListItemAdapter(items), itemListener );
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    class ListItemAdapter extends BaseAdapter {
        Object[] items;

        public ListItemAdapter(Object[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers must rely on the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only the text is reset for the new position.
            if (convertView == null) {
                convertView = LinearLayout.inflate(context, R.layout.spinner_list_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items[position].toString());
            return convertView;
        }
    }
}
