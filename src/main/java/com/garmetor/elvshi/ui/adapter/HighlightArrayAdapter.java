package com.garmetor.elvshi.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A BaseAdapter backed by a list of {@link HighlightItem}. By default this
 * class expects that the provided resource id references a single TextView.
 * If a non-zero field id is given, it should reference a TextView in the
 * larger layout resource.
 *
 * <p>
 * The TextView is filled with the toString() of each item, rendered as HTML,
 * so that the text matched by the filter is shown highlighted.
 */
public class HighlightArrayAdapter extends BaseAdapter implements Filterable {
    /**
     * The items currently shown by this adapter.
     */
    private List<HighlightItem> items;

    /**
     * Layout inflater used to inflate views.
     */
    private final LayoutInflater inflater;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter.
     */
    private int resource;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter in a drop down widget.
     */
    private int dropDownResource;

    /**
     * If the inflated resource is not a TextView, {@link #textViewResId} is
     * used to find a TextView inside the inflated views hierarchy. This field
     * must contain the identifier that matches the one defined in the resource
     * file.
     */
    private int textViewResId = 0;

    private LayoutInflater dropDownInflater;

    private boolean dataChanged = true;

    // These fields are required for the filter
    private final Object lock = new Object();

    private HighlightFilter resultFilter;
    private Context context;
    private ArrayList<HighlightItem> filteredItems;

    /**
     * Constructor
     *
     * @param context            The current context.
     * @param resource           The resource ID for a layout file containing a TextView to
     *                           use when instantiating views.
     * @param textViewResourceId The id of the TextView within the layout, or 0 if the
     *                           layout itself is the TextView.
     * @param objects            The objects to represent in the ListView.
     */
    public HighlightArrayAdapter(Context context, int resource, int textViewResourceId, List<HighlightItem> objects) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.resource = dropDownResource = resource;
        this.items = objects;
        this.textViewResId = textViewResourceId;
    }

    private View createViewFromResource(LayoutInflater inflater, int position, View converView, ViewGroup parent, int resource) {
        View view;
        TextView text;

        if (converView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = converView;
        }

        try {
            if (textViewResId == 0) {
                // If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewResId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException("ArrayAdapter requires the resource ID to be a TextView", e);
        }

        HighlightItem item = getItemAt(position);
        text.setText(Html.fromHtml(item.toString()));

        return view;
    }

    /**
     * Creates a new HighlightArrayAdapter from an array of strings.
     *
     * @param context  The application's environment.
     * @param resource The resource identifier of a layout file that is a TextView.
     * @param objects  The strings to use as the data source.
     * @return An HighlightArrayAdapter.
     */
    public static HighlightArrayAdapter createFromArray(Context context, int resource, String[] objects) {
        List<HighlightItem> textObjects = new ArrayList<>();
        for (String text : objects) {
            textObjects.add(new HighlightItem(text));
        }
        return new HighlightArrayAdapter(context, resource, 0, textObjects);
    }

    /**
     * Returns the item associated with the specified position in the list.
     *
     * @param pos The position of the item whose data we want within the adapter's
     *            data set.
     * @return The item at the specified position.
     */
    public HighlightItem getItemAt(int pos) {
        return items.get(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(dropDownInflater == null ? inflater : dropDownInflater, position, convertView, parent, dropDownResource);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        if (resultFilter == null) {
            resultFilter = new HighlightFilter();
        }
        return resultFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater, position, convertView, parent, resource);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        dataChanged = true;
    }

    public static class HighlightItem {
        public String text;
        public String highlightedText;

        public HighlightItem(String text) {
            this.text = text;
        }

        public HighlightItem(String text, String color) {
            this.text = text;
            highlightedText = text.replaceFirst(Pattern.quote(color), Matcher.quoteReplacement("<font color='#FF0000'>" + color + "</font>"));
        }

        @Override
        public String toString() {
            return highlightedText != null ? highlightedText : text;
        }
    }

    /**
     * <p>
     * Keeps at most 10 items whose text contains the constraint, marking the
     * matched part. With an empty constraint the first items are returned.
     * </p>
     */
    private class HighlightFilter extends Filter {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((HighlightItem) resultValue).text;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<HighlightItem>(items);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<HighlightItem> list;
                synchronized (lock) {
                    list = new ArrayList<HighlightItem>(filteredItems.subList(0, Math.min(10, filteredItems.size())));
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString();

                final ArrayList<HighlightItem> values;
                synchronized (lock) {
                    values = new ArrayList<HighlightItem>(filteredItems);
                }

                final int count = values.size();
                // 最多返回10条数据
                final ArrayList<HighlightItem> newValues = new ArrayList<HighlightItem>();

                for (int i = 0; i < count; i++) {
                    final HighlightItem item = values.get(i);
                    final String valueText = item.text;

                    if (valueText.contains(prefixString)) {
                        newValues.add(new HighlightItem(valueText, prefixString));
                    }

                    if (newValues.size() >= 10) {
                        break;
                    }
                }

                results.values = newValues;
                results.count = newValues.size();

            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // noinspection unchecked
            items = (List<HighlightItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
