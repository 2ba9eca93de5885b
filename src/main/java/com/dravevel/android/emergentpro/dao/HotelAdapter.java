/*
 * List adapter for hotel rows and, through the protected constructor, for other lists that share
 * the same row. Each row shows name, a labelled type, address and phone from a map of server
 * fields. Each field falls back to 暂无 on its own. The type label is the only thing that differs
 * between uses: the public constructor uses the star label, and AgencyAdapter passes its own
 * label.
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
 * 酒店列表适配器<br/>
 */
public class HotelAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> mListItem;
    private String typeLabel; // 类型的说明文字

    public HotelAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        this(activity, listItem, "酒店星级：");
    }

    /**
     * Subclasses pass the text that comes before the type value.
     */
    protected HotelAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem, String typeLabel) {
        mListItem = listItem;
        this.typeLabel = typeLabel;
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
        // Rows are inflated only when there is no view to recycle; the tag carries the holder for
        // reuse.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_hotel, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> tempMap = mListItem.get(position);
        // The name has no label, so a missing name shows only 暂无.
        holder.tvName.setText(HelpUtils.isnotNull(tempMap.get("name")) ? tempMap.get("name").toString().trim() : "暂无");
        // With the default label and type " 四星 ", the row reads 酒店星级：四星 after trimming.
        holder.tvType.setText(typeLabel + (HelpUtils.isnotNull(tempMap.get("type")) ? tempMap.get("type").toString().trim() : "暂无"));
        holder.tvAddress.setText("地址：" + (HelpUtils.isnotNull(tempMap.get("address")) ? tempMap.get("address").toString().trim() : "暂无"));
        // Phone and address use fixed labels whatever typeLabel is.
        holder.tvPhone.setText("电话：" + (HelpUtils.isnotNull(tempMap.get("phone")) ? tempMap.get("phone").toString().trim() : "暂无"));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvName; // 名称
        private TextView tvType; // 类型
        private TextView tvAddress; // 地址
        private TextView tvPhone; // 电话

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_hotel_tv_name);
            tvType = (TextView) v.findViewById(R.id.item_hotel_tv_type);
            tvAddress = (TextView) v.findViewById(R.id.item_hotel_tv_address);
            tvPhone = (TextView) v.findViewById(R.id.item_hotel_tv_phone);
        }
    }
}
