/*
 * List adapter for tour group rows. It holds the caller's list itself, so the caller changes that
 * list and then calls notifyDataSetChanged. Each row shows group name, guide, head count and trip
 * dates from the tname, name, amount, arrivetime and leavetime keys. Each of these falls back on
 * its own when the value is missing.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 旅行团列表适配器<br/>
 */
public class TourTeamAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> mListItem;

    /**
     * 直接用传入的集合，集合变化后 notifyDataSetChanged 即可
     */
    public TourTeamAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; its size is read directly.
        return mListItem.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when nothing can be recycled; the holder is stored on the view tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_tour_team, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> tempMap = mListItem.get(position);
        holder.tvTitle.setText(HelpUtils.isnotNull(tempMap.get("tname")) ? tempMap.get("tname").toString().trim() : "暂无");
        // The prefix appears in both branches, so a missing guide reads 导游：暂无.
        holder.tvGuide.setText(HelpUtils.isnotNull(tempMap.get("name")) ? "导游：" + tempMap.get("name").toString().trim() : "导游：暂无");
        // amount is not trimmed; 12 shows 【12人】, and a missing amount shows 【0人】.
        holder.tvTotal.setText(HelpUtils.isnotNull(tempMap.get("amount")) ? "【" + tempMap.get("amount") + "人】" : "【0人】");
        // Each end falls back separately; a start value A with no end value gives 行程：A 至 暂无.
        holder.tvTime.setText("行程：" + (HelpUtils.isnotNull(tempMap.get("arrivetime")) ? tempMap.get("arrivetime") : "暂无")
                + " 至 " + (HelpUtils.isnotNull(tempMap.get("leavetime")) ? tempMap.get("leavetime") : "暂无"));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvTitle; // 团名
        private TextView tvGuide; // 导游
        private TextView tvTotal; // 人数
        private TextView tvTime; // 行程时间

        public ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.item_tour_team_tv_title);
            tvGuide = (TextView) v.findViewById(R.id.item_tour_team_tv_guide);
            tvTotal = (TextView) v.findViewById(R.id.item_tour_team_tv_total);
            tvTime = (TextView) v.findViewById(R.id.item_tour_team_tv_time);
        }
    }
}
