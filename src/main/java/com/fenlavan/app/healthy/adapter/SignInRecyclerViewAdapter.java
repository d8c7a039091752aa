/*
 * Shows one cell per SignDayEntity for sign-in days, with the day label, a marker for the current
 * day and a marker for days already signed. onCreateViewHolder inflates item_sign_day into a
 * ViewHolder that caches its three views. onBindViewHolder sets both markers from the entity's
 * CurrentDay and Sign flags, except that an entry with an empty day shows neither.
 */
package com.fenlavan.app.healthy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.entity.SignDayEntity;

import java.util.List;
import java.util.Map;

public class SignInRecyclerViewAdapter extends RecyclerView.Adapter<SignInRecyclerViewAdapter.ViewHolder> {


    private List<SignDayEntity> data;
    Activity activity;


    //-------------------------------listener监听机制实现----------------------------------
    //声明监听listener
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map<String,Object > obj);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    //---------------------------------------------------------------------------------------

    public SignInRecyclerViewAdapter(Activity activity, List<SignDayEntity> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_sign_day, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SignDayEntity signDayEntity =data.get(position);
        String day=signDayEntity.getDay();
        // Local copies of the public flags, so the override below does not change the entity.
        boolean currentDay = signDayEntity.CurrentDay;
        boolean sign = signDayEntity.Sign;

        // An entry whose day is the empty string shows no markers, whatever its flags hold.
        if("".equals(day)){
            currentDay=false;
            sign=false;
        }

        // INVISIBLE rather than GONE keeps each marker's space, so cells stay the same size
        // whether marked or not.
        if(currentDay){
            holder.currentDayIV.setVisibility(View.VISIBLE);
        }else {
            holder.currentDayIV.setVisibility(View.INVISIBLE);
        }

        if(sign){
            holder.signDayIV.setVisibility(View.VISIBLE);
        }else {
            holder.signDayIV.setVisibility(View.INVISIBLE);
        }

        // The label comes from getDay, so an empty-day entry shows blank text.
        holder.signNameTV.setText(signDayEntity.getDay());


    }


    /**
     * Caches the marker images and label of an item_sign_day cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView currentDayIV;  //当前日期定位图标
        ImageView signDayIV; //签到成功日期图标
        TextView signNameTV;

        public ViewHolder(View itemView) {
            super(itemView);
            currentDayIV = (ImageView) itemView.findViewById(R.id.currentDayIV);
            signDayIV = (ImageView) itemView.findViewById(R.id.signDayIV);
            signNameTV = (TextView) itemView.findViewById(R.id.signNameTV);

        }
    }
}
