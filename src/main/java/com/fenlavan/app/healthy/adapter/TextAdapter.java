/*
 * Shows a list of strings, one TextView row each. setList replaces the backing list without
 * notifying the adapter, so the caller must call notifyDataSetChanged afterwards.
 */
package com.fenlavan.app.healthy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;

import java.util.List;

/**
 * 文字列表（省、市、区县选择）
 */
public class TextAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public TextAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses convertView when one is given, so only new rows are inflated; the root of
        // item_text must be a TextView, since the row is cast to one directly.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_text, viewGroup, false);
        }
        ((TextView) view).setText(list.get(i));
        return view;
    }
}
