/*
 * Binds a list of test-question options to a RecyclerView, one row per option, showing its
 * description. A tap on that text hands the option object itself to whatever listener was last set
 * through setOnItemClickListener; with no listener a tap does nothing. The adapter keeps the list
 * it was given by reference and reads it again on each bind and count, so the caller must notify
 * the adapter after changing that list.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.TestDetail;

import java.util.List;

/**
 * 自测题目选项Adapter：点击一个选项即作答
 */
public class HealthyQuestionRecyclerViewAdapter extends RecyclerView.Adapter<HealthyQuestionRecyclerViewAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Options in display order; the adapter position indexes straight into this list, so a null
     * list fails on the first getItemCount.
     */
    private List<TestDetail.ItemBean.ItemOptionBean> data;
    /**
     * Null until setOnItemClickListener runs; the click handler reads it at tap time, so it may be
     * set after rows are bound.
     */
    private OnRecyclerViewItemClickListener onItemClickListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView optionTV;

        public ViewHolder(View view) {
            super(view);
            optionTV = (TextView) view.findViewById(R.id.optionTV);
        }
    }

    public HealthyQuestionRecyclerViewAdapter(Activity activity, List<TestDetail.ItemBean.ItemOptionBean> data) {
        this.mActivity = activity;
        this.data = data;
    }

    /**
     * Replaces any earlier listener, and rows already bound use the new one on their next tap.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_question_option, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept final so the click handler captures this row's option object rather than the
        // position, which may point at another item once the list changes.
        final TestDetail.ItemBean.ItemOptionBean option = data.get(position);
        holder.optionTV.setText(option.getOption_desc());
        holder.optionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(TestDetail.ItemBean.ItemOptionBean optionBean);
    }
}
