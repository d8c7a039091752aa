/*
 * Feeds a ListView of cities whose row count equals allCityList.size(). Row 0 shows the located
 * city from bd_city, row 1 a grid of hot cities, and rows 2 onward show allCityList entries
 * grouped by pinyin initial. Every tap on a city goes through pick, which saves the name under
 * bd_city and closes the activity with RESULT_OK.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.LocationActivity;
import com.fenlavan.app.healthy.entity.CityInfo;
import com.fenlavan.app.healthy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表：第0行为定位城市，第1行为热门城市，其后按拼音首字母分组的全部城市。
 * 点选城市后存入 bd_city 并以 RESULT_OK 返回。
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * The host screen; it supplies mLocalStorage and receives the result set by pick.
     */
    private final LocationActivity activity;
    /**
     * Entries 0 and 1 are never shown as cities; their positions are taken by the two header rows.
     */
    private final List<CityInfo> allCityList;
    private final List<CityInfo> hotCityList;
    /** 首字母（大写）→ 该字母第一个城市所在行 */
    public HashMap<String, Integer> alphaIndexer = new HashMap<>();

    public CityListAdapter(LocationActivity activity, List<CityInfo> allCityList, List<CityInfo> hotCityList) {
        this.activity = activity;
        this.allCityList = allCityList;
        this.hotCityList = hotCityList;
        // Starts at 2 and keeps only the first row per letter, e.g. rows 2 and 3 starting with B
        // and row 4 with C give {B=2, C=4}.
        for (int i = 2; i < allCityList.size(); i++) {
            String letter = alpha(i);
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
            }
        }
    }

    /** 选定城市：存入 bd_city，返回 RESULT_OK */
    public static void pick(LocationActivity activity, String city) {
        activity.mLocalStorage.putString("bd_city", city);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    private String alpha(int position) {
        // Pinyin must be non-empty, otherwise substring(0, 1) throws.
        return allCityList.get(position).getPinyin().substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return allCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return allCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row starts from
        // the layout defaults and only the changes for its own case are applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_city, parent, false);
        TextView alphaTV = (TextView) view.findViewById(R.id.alphaTV);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        GridView hotGV = (GridView) view.findViewById(R.id.hotGV);
        String name;
        if (position == 0) {
            alphaTV.setText("定位城市");
            // Empty default; while no city is stored, the row shows a locating message and returns
            // before any click listener is set, so it cannot be picked.
            name = activity.mLocalStorage.getString("bd_city", "");
            if (Utils.isNull(name)) {
                nameTV.setText("正在定位…");
                return view;
            }
        } else if (position == 1) {
            alphaTV.setText("热门城市");
            nameTV.setVisibility(View.GONE);
            hotGV.setVisibility(View.VISIBLE);
            List<String> names = new ArrayList<>();
            for (CityInfo city : hotCityList) {
                names.add(city.getCity_name());
            }
            // Each hot city appears in the grid by name only; the grid position is mapped back to
            // hotCityList on click.
            hotGV.setAdapter(new ArrayAdapter<>(activity, R.layout.item_city_hot, names));
            hotGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(activity, hotCityList.get(position).getCity_name());
                }
            });
            return view;
        } else {
            name = allCityList.get(position).getCity_name();
            // Comparing with the previous row only from row 3 on keeps row 2 from being compared
            // with the hot-city row, so the first group always shows its letter; e.g. rows 2 and 3
            // both under B show B on row 2 only.
            String letter = alpha(position);
            // 只在每组第一个城市上显示字母
            if (position > 2 && letter.equals(alpha(position - 1))) {
                alphaTV.setVisibility(View.GONE);
            } else {
                alphaTV.setText(letter);
            }
        }
        nameTV.setText(name);
        // Copied into a final local so the listener keeps this row's name.
        final String city = name;
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(activity, city);
            }
        });
        return view;
    }
}
