/*
 * Shows a titled, cancelable list in which several items can be checked, then lets the caller read
 * the checked items back. Checked state lives in the caller's checkedStates array when one is
 * given. The dialog keeps that array in step and uses it to restore checks when rows are drawn;
 * when it is null, the state lives only in the ListView. Every tap, OK and Cancel go to the
 * MultiSelectListener, which must not be null because none of those calls is guarded.
 * getSelectedItems can run at any time after construction, for example from onConfirm.
 */
package com.garmetor.elvshi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog<T> {
    AlertDialog dialog;
    String title;
    T[] items;
    /**
     * Optional and shared with the caller. When present it must be at least as long as items,
     * since it is indexed by list position.
     */
    boolean[] checkedStates;
    private ListView listView;
    private MultiSelectListener listener;
    Context context;
    private MultiSelectAdapter adapter;

    public MultiSelectDialog(Context ctx, String title, T[] items, boolean[] states, MultiSelectListener listener) {
        this.context = ctx;
        this.title = title;
        this.items = items;
        this.checkedStates = states;
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        // custom dialog title
        View titleLayout = LinearLayout.inflate(context, R.layout.dialog_title, null);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(title);

        adapter = new MultiSelectAdapter(items);

        // create dialog with list
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCustomTitle(titleLayout);
        builder.setCancelable(true);
        // No click listener is given here. Tap handling is set on the dialog's own ListView below,
        // after create makes that ListView available.
        builder.setAdapter(adapter, null);

        // ok button
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onConfirm(MultiSelectDialog.this);
            }
        });

        // cancel button
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onCancel(MultiSelectDialog.this);
            }
        });

        dialog = builder.create();

        // listview
        listView = dialog.getListView();
        // Stops row children from taking focus, so a tap toggles the row's checked state.
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkedStates != null) {
                    // The ListView has already toggled the row when this runs, so its new state is
                    // copied into the caller's array.
                    checkedStates[position] = listView.isItemChecked(position);
                }
                listener.onItemChecked(MultiSelectDialog.this, position, listView.isItemChecked(position));
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public T[] getSelectedItems() {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < items.length; i++) {
            // The array takes precedence over the ListView whenever it is present.
            if (checkedStates != null ? checkedStates[i] : listView.isItemChecked(i)) {
                list.add(items[i]);
            }
        }

        // The array is created with the runtime component type of items, so a String[] input gives
        // back a String[]. For example, items A, B, C with states true, false, true give {A, C},
        // and with nothing checked the result is an empty array.
        @SuppressWarnings("unchecked")
        T[] array = list.toArray(
                (T[]) Array.newInstance(items.getClass().getComponentType(), list.size())
        );

        return array;
    }

    class MultiSelectAdapter extends BaseAdapter {
        Object[] items;

        public MultiSelectAdapter(Object[] items) {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LinearLayout.inflate(context, R.layout.multiselect_list_item, null);
            }

            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items[position].toString());

            // Reapplies the stored check each time a row is drawn, so checks survive scrolling and
            // appear on first display.
            if (checkedStates != null) {
                boolean isChecked = checkedStates[position];
                listView.setItemChecked(position, isChecked);
            }

            return convertView;
        }
    }

    public interface MultiSelectListener {
        void onConfirm(MultiSelectDialog dialog);

        void onCancel(MultiSelectDialog dialog);

        void onItemChecked(MultiSelectDialog dialog, int position, boolean isChecked);
    }
}
