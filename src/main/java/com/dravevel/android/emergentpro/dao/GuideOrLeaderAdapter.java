/*
 * List adapter for guide or leader rows, built from maps of server fields. The constructor fixes a
 * role word from type, and every label in a row starts with that word except the agency line.
 * getView reuses recycled views through a ViewHolder kept in the view's tag. It fills four text
 * fields from the name, type, phone and company keys.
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
 * 导游或领队列表适配器<br/>
 * type：1 导游，2 领队
 */
public class GuideOrLeaderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HashMap<String, Object>> mListItem;
    private String strWho; // 导游 或 领队

    public GuideOrLeaderAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem, byte type) {
        mListItem = listItem;
        // Any type other than 2, including 1 or an unexpected value, gives 导游.
        strWho = type == 2 ? "领队" : "导游";
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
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
        // A new row is inflated only when no recycled view is offered; the holder is stored in the
        // tag so later reuse skips findViewById.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_guide, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> tempMap = mListItem.get(position);
        // A value that fails HelpUtils.isnotNull shows 暂无; other values are trimmed, e.g. name "
        // abc " with type 2 shows 领队姓名：abc.
        holder.tvName.setText(strWho + "姓名：" + (HelpUtils.isnotNull(tempMap.get("name")) ? tempMap.get("name").toString().trim() : "暂无"));
        holder.tvType.setText(strWho + "等级：" + (HelpUtils.isnotNull(tempMap.get("type")) ? tempMap.get("type").toString().trim() : "暂无"));
        holder.tvPhone.setText(strWho + "电话：" + (HelpUtils.isnotNull(tempMap.get("phone")) ? tempMap.get("phone").toString().trim() : "暂无"));
        holder.tvCompany.setText("所属旅行社：" + (HelpUtils.isnotNull(tempMap.get("company")) ? tempMap.get("company").toString().trim() : "暂无"));
        return convertView;
    }

    static class ViewHolder {
        private TextView tvName; // 姓名
        private TextView tvType; // 等级
        private TextView tvPhone; // 电话
        private TextView tvCompany; // 所属旅行社

        public ViewHolder(View v) {
            tvName = (TextView) v.findViewById(R.id.item_guide_tv_name);
            tvType = (TextView) v.findViewById(R.id.item_guide_tv_type);
            tvPhone = (TextView) v.findViewById(R.id.item_guide_tv_phone);
            tvCompany = (TextView) v.findViewById(R.id.item_guide_tv_company);
        }
    }
}
