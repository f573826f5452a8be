/*
 * Grid adapter over a fixed list of twelve city names built in the constructor, with 全国 as the
 * first entry. getView recycles cells through a holder kept in the view's tag and shows the name
 * at that position. CityListAdapter reads the tapped name through getCityName.
 */
package com.garmetor.elvshi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.elvshi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市Adapter
 *
 */
public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<String> cities;

    public HotCityAdapter(Context context) {
        this.context = context;
        // The list never changes after construction, and its order sets each name's grid cell.
        cities = new ArrayList<>();
        cities.add("全国");
        cities.add("北京");
        cities.add("上海");
        cities.add("广州");
        cities.add("深圳");
        cities.add("杭州");
        cities.add("南京");
        cities.add("天津");
        cities.add("武汉");
        cities.add("重庆");
        cities.add("成都");
        cities.add("郑州");
    }

    public String getCityName(int pos) {
        // pos must be between 0 and 11 for this list, or List.get throws.
        return cities == null ? null : cities.get(pos);
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder viewHolder;
        // A cell is inflated and its holder made only when no recycled view is given, so later
        // binds reuse the cached TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_gridview, parent, false);
            viewHolder = new HotCityViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotCityViewHolder) convertView.getTag();
        }
        // The text is set on every bind, so a recycled cell always shows the name for its new
        // position.
        viewHolder.nameView.setText(cities.get(position));
        return convertView;
    }

    public static class HotCityViewHolder {
        TextView nameView;
    }
}
