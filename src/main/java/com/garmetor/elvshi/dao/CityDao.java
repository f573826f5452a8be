package com.garmetor.elvshi.dao;

import android.content.Context;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.pojo.City;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.util.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The cities of the city picker, read from the shipped list R.raw.cities (name and pinyin of each
 * city). open() loads it; the lists handed out are new and sorted by pinyin, so callers may add to
 * them.
 */
public class CityDao {
    private final Context context;
    private List<City> cities = Collections.emptyList();

    public CityDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public void open() {
        City[] all = DateParser.parseArray(FileUtil.readRaw(context.getResources(), R.raw.cities), City.class);
        List<City> sorted = new ArrayList<>(all == null ? Collections.<City>emptyList() : Arrays.asList(all));
        Collections.sort(sorted, new Comparator<City>() {
            @Override
            public int compare(City a, City b) {
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        cities = sorted;
    }

    public List<City> getAllCities() {
        return new ArrayList<>(cities);
    }

    /**
     * Cities whose name contains the text or whose pinyin starts with it, without case: "zh" gives
     * 郑州, "州" gives 广州, 杭州, ...
     */
    public List<City> searchCities(String text) {
        String key = text.trim().toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<>();
        if (key.isEmpty()) {
            return found;
        }
        for (City city : cities) {
            if (city.getName().contains(key) || city.getPinyin().startsWith(key)) {
                found.add(city);
            }
        }
        return found;
    }
}
