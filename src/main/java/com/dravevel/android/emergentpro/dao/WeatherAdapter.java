/*
 * List adapter for a weather forecast, one row per entry. Each row shows date, description, a
 * temperature range and wind from the map. It also loads the pic1 icon with Glide into the row's
 * image. Views are recycled through a ViewHolder stored in the tag. Unlike the other list
 * adapters, values here are not trimmed.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

/**
 * 天气列表适配器：一天一行<br/>
 */
public class WeatherAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> mListItem;

    private Activity mActivity;

    public WeatherAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null != mListItem ? mListItem.size() : 0;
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
        // A new row is inflated only when nothing is recycled; the holder is stored in the tag for
        // later reuse.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_weather, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> tempMap = mListItem.get(position);
        holder.tvDate.setText(HelpUtils.isnotNull(tempMap.get("date")) ? tempMap.get("date").toString() : "暂无");
        holder.tvDesc.setText(HelpUtils.isnotNull(tempMap.get("wt")) ? tempMap.get("wt").toString() : "暂无");
        // No fallback here: t1 "10" and t2 "18" show 10℃~18℃, and a missing key is concatenated as
        // the text null.
        holder.tvTemperature.setText(tempMap.get("t1") + "℃~" + tempMap.get("t2") + "℃");
        holder.tvWind.setText(HelpUtils.isnotNull(tempMap.get("wind")) ? tempMap.get("wind").toString() : "暂无");
        // 白天图标
        Glide.with(mActivity).load(tempMap.get("pic1")).error(R.drawable.loading_photo).placeholder(R.drawable.loading_photo).into(holder.ivIcon);
        return convertView;
    }

    static class ViewHolder {
        private TextView tvDate; // 日期
        private TextView tvDesc; // 天气描述
        private TextView tvTemperature; // 温度
        private TextView tvWind; // 风
        private ImageView ivIcon; // 图标

        public ViewHolder(View v) {
            tvDate = (TextView) v.findViewById(R.id.item_weather_tv_date);
            tvDesc = (TextView) v.findViewById(R.id.item_weather_tv_desc);
            tvTemperature = (TextView) v.findViewById(R.id.item_weather_tv_temperature);
            tvWind = (TextView) v.findViewById(R.id.item_weather_tv_wind);
            ivIcon = (ImageView) v.findViewById(R.id.item_weather_iv_icon);
        }
    }
}
