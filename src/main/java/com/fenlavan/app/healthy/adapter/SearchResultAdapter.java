/*
 * Lists city search results for LocationActivity, reusing the city-list row layout with its letter
 * header hidden. A tap on a name hands that name and the activity to CityListAdapter.pick, so a
 * choice from search takes the same path as one from the full list. setSearchList only swaps the
 * backing list, and the caller must notify the adapter so it redraws.
 */
package com.fenlavan.app.healthy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.activity.common.LocationActivity;
import com.fenlavan.app.healthy.entity.CityInfo;

import java.util.List;

/**
 * 城市搜索结果，点选与城市列表相同
 */
public class SearchResultAdapter extends BaseAdapter {
    private final LocationActivity activity;
    private List<CityInfo> searchList;

    public SearchResultAdapter(LocationActivity activity, List<CityInfo> searchList) {
        this.activity = activity;
        this.searchList = searchList;
    }

    public void setSearchList(List<CityInfo> searchList) {
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Ignores convertView and inflates a new row on every call.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_city, parent, false);
        // Search results have no alphabet grouping, so the letter header from item_city is hidden.
        view.findViewById(R.id.alphaTV).setVisibility(View.GONE);
        TextView nameTV = (TextView) view.findViewById(R.id.nameTV);
        // Only the name is captured for the click; the pinyin of the result is not used here.
        final String city = searchList.get(position).getCity_name();
        nameTV.setText(city);
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityListAdapter.pick(activity, city);
            }
        });
        return view;
    }
}
