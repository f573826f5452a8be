/*
 * List adapter for city search results that shows one name per row. It holds a single list: the
 * first setCities adopts the caller's list, and later calls clear that same list and copy the new
 * entries into it. While the list is null, the count is zero and getCity returns null. Rows reuse
 * convertView with a ViewHolder cached in the view's tag.
 */
package com.garmetor.elvshi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.City;

import java.util.List;

public class CityListAdapter2 extends BaseAdapter {
    private Context context;
    private List<City> cities;

    public CityListAdapter2(Context context, List<City> cities) {
        this.cities = cities;
        this.context = context;
    }

    public City getCity(int position) {
        // A non-null list with an out-of-range position throws from List.get rather than returning
        // null.
        return cities == null ? null : cities.get(position);
    }

    public void setCities(List<City> cities) {
        // With no list yet, the given list is stored by reference. Afterwards the stored list is
        // emptied and refilled, so it stays the same object across queries.
        if (this.cities == null) {
            this.cities = cities;
        } else {
            this.cities.clear();
            this.cities.addAll(cities);
        }
        // Tells the ListView to redraw with the new contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setCities calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, parent, false);
            holder = new ViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is only reached for positions below getCount, so cities is non-null here.
        holder.nameText.setText(cities.get(position).getName());

        return convertView;
    }

    public static class ViewHolder {
        TextView nameText;
    }
}
