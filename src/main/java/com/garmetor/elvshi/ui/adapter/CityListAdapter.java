/*
 * List adapter for picking a city. It has a locate row at position 0, a hot-city grid at position
 * 1 and the given cities after them. The constructor inserts two placeholder City rows into the
 * caller's list and maps each pinyin first letter to the first position where it starts, which
 * getPositionForSection uses for letter jumps. getView inflates a different layout for each row
 * type, and clicks reach the CityPickListener either as a request to locate again or as a chosen
 * city name.
 */
package com.garmetor.elvshi.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.PinyinUtil;
import com.garmetor.elvshi.pojo.City;
import com.garmetor.elvshi.ui.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表Adapter
 *
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<City> cities;

    private CityPickListener listener;

    // 定位状态111：正在定位，666：定位失败，888：结果
    private int locateState = 111;
    /**
     * Shown only while locateState is 888; it is always set together with the state through
     * setLocateState.
     */
    private String locatedCity;

    /**
     * Built once in the constructor, so it does not follow later changes to the list.
     */
    private HashMap<String, Integer> letterIndex;
    // 列表每一个item section标识
    private String[] sectionLetters;

    public CityListAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        inflater = LayoutInflater.from(context);

        // A null list is replaced so the placeholder rows can still be inserted; a non-null list
        // is changed in place, so passing the same list twice adds the placeholders twice.
        if (cities == null) {
            this.cities = cities = new ArrayList<>();
        }

        // 添加定位
        cities.add(0, new City("定位", "0"));
        // 热门
        cities.add(1, new City("热门", "1"));

        // A row starts a section when its first letter differs from the previous row's. Example:
        // if rows 2 to 4 start with A, A, B, then A maps to 2 and B to 4, and sectionLetters holds
        // A at 2, null at 3 and B at 4. If a letter appears again later in an unsorted list, the
        // later position overwrites the earlier one.
        int size = cities.size();
        letterIndex = new HashMap<>();
        sectionLetters = new String[size];
        for (int i = 0; i < size; i++) {
            String str = PinyinUtil.getFirstLetter(cities.get(i).getPinyin());
            String previousStr = (i >= 1) ? PinyinUtil.getFirstLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(str, previousStr)) {
                letterIndex.put(str, i);
                sectionLetters[i] = str;
            }
        }
    }

    /**
     * 返回首字母所在的位置，没有时返回-1
     */
    public int getPositionForSection(String str) {
        // Returns -1 for a letter that starts no section.
        Integer index = letterIndex.get(str);
        if (index == null) {
            return -1;
        } else {
            return index;
        }
    }

    public City getCity(int pos) {
        // pos must be within 0 to getCount() - 1, or List.get throws.
        return cities == null ? null : cities.get(pos);
    }

    public void setLocateState(int state, String cityName) {
        // Expects 111, 666 or 888; any other value leaves the locate text as the layout inflated
        // it. notifyDataSetChanged redraws the list, which re-inflates row 0.
        locateState = state;
        locatedCity = cityName;
        // 刷新定位位置区域
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(CityPickListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are their own types and every later row is type 2. This matches
        // getViewTypeCount of 3, so recycled views are only passed back to rows of the same type.
        return position >= 2 ? 2 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            // 定位
            case 0:
                // Rows 0 and 1 ignore convertView and inflate fresh layouts each time, so a state
                // change always shows.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup locateLayout = (ViewGroup) convertView.findViewById(R.id.layout_locate);
                TextView locatedCityView = (TextView) convertView.findViewById(R.id.tv_located_city);

                switch (locateState) {
                    case 111:
                        locatedCityView.setText("正在定位…");
                        break;
                    case 666:
                        locatedCityView.setText("定位失败");
                        break;
                    case 888:
                        locatedCityView.setText(locatedCity);
                        break;
                    default:
                        break;
                }

                locateLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In state 666 a tap asks the listener to locate again, in state 888 it
                        // passes the located city, and while locating (111) it does nothing.
                        if (locateState == 666) {
                            if (listener != null) {
                                listener.onLocateClick();
                            }
                        } else if (locateState == 888) {
                            if (listener != null) {
                                listener.onCitySelected(locatedCity);
                            }
                        }
                    }
                });

                break;

            // 热门
            case 1:
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                WrapHeightGridView hotCityGridView = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);
                // A new HotCityAdapter is created every time row 1 is drawn.
                final HotCityAdapter hotCityAdapter = new HotCityAdapter(context);
                hotCityGridView.setAdapter(hotCityAdapter);
                hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // hot city选择
                        if (listener != null) {
                            // This position is the cell index inside the grid, not the list row,
                            // because it shadows the outer parameter.
                            String city = hotCityAdapter.getCityName(position);
                            listener.onCitySelected(city);
                        }
                    }
                });
                break;

            // 城市列表
            case 2:
                CityViewHolder viewHolder;
                // A new view and holder are made only when there is no recycled view; otherwise
                // the holder is taken from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    viewHolder = new CityViewHolder();

                    viewHolder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CityViewHolder) convertView.getTag();
                }

                // Always true for type 2 rows, since they start at position 2. For position 2 the
                // previous row compared is the hot-city placeholder.
                if (position >= 1) {
                    // name is captured per bind, and a new listener is set each time, so a
                    // recycled row reports its current city.
                    final String name = cities.get(position).getName();
                    viewHolder.nameView.setText(cities.get(position).getName());

                    String currentStr = PinyinUtil.getFirstLetter(cities.get(position).getPinyin());
                    String previousStr = (position >= 1) ? PinyinUtil.getFirstLetter(cities.get(position - 1).getPinyin()) : "";
                    // The letter header is shown only on the first row of each section, by the
                    // same rule the constructor used to build letterIndex.
                    if (!TextUtils.equals(currentStr, previousStr)) {
                        viewHolder.letterView.setVisibility(View.VISIBLE);
                        viewHolder.letterView.setText(currentStr);
                    } else {
                        viewHolder.letterView.setVisibility(View.GONE);
                    }

                    viewHolder.nameView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 城市名称选择
                            if (listener != null) {
                                // 传递城市名称
                                listener.onCitySelected(name);
                            }
                        }
                    });

                }

                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Kept in the row's tag so that rebinding a recycled row skips findViewById.
     */
    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }

    /**
     * onLocateClick fires only in the failed state. onCitySelected receives a name from the locate
     * row, the hot grid or a list row.
     */
    public interface CityPickListener {

        public void onLocateClick();

        public void onCitySelected(String city);
    }
}
