/*
 * Binds notices to a display-only RecyclerView: each row shows the title, content and creation
 * time straight from the Notice getters. There is no click handling and no formatting of the time
 * string.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.Notice;

import java.util.List;

/**
 * 公告列表：标题、内容、发布时间
 */
public class NoticeRecyclerViewAdapter extends RecyclerView.Adapter<NoticeRecyclerViewAdapter.ViewHolder> {
    /**
     * Held by reference and indexed by position; items the caller adds appear only after the
     * adapter is notified, and a null list fails in getItemCount.
     */
    private List<Notice> data;

    private Activity activity;

    public NoticeRecyclerViewAdapter(Activity activity, List<Notice> data) {
        this.data = data;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notice notice = data.get(position);
        holder.noticeTitleTV.setText(notice.getTitle());
        holder.noticeContentTV.setText(notice.getContent());
        // create_time is a String and is shown unchanged; no date parsing happens here.
        holder.noticeTimeTV.setText(notice.getCreate_time());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding a recycled row does no view
     * search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView noticeTitleTV;
        TextView noticeContentTV;
        TextView noticeTimeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            noticeTitleTV = (TextView) itemView.findViewById(R.id.noticeTitleTV);
            noticeContentTV = (TextView) itemView.findViewById(R.id.noticeContentTV);
            noticeTimeTV = (TextView) itemView.findViewById(R.id.noticeTimeTV);
        }
    }
}
