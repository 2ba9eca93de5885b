/*
 * Binds a list of vehicle records, each a map keyed by field name, to rows of the item_bus layout,
 * reusing inflated rows through a ViewHolder stored as the view's tag. Each row shows the plate,
 * guide name and phone, team, head count and a shortened longitude and latitude, with fallback
 * text when a field is absent. Tapping a row's layout opens BusLocusMapActivity with that row's
 * busnum in a Bundle. The list passed in is kept by reference, not copied, so callers change it
 * and then notify the adapter.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

/**
 * 车辆列表适配器<br/>
 */
public class BusAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Null when the one-argument constructor is used; getCount then reports zero rows, so the list
     * stays empty.
     */
    private ArrayList<HashMap<String, Object>> mListItem;

    private Activity mActivity;

    public BusAdapter(Activity activity,ArrayList<HashMap<String , Object>> listItem){

        mListItem = listItem;
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public BusAdapter(Activity activity) {
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return null != mListItem ? mListItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Returns the caller's own map, so changes made to it show up on the next bind.
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free to recycle, so one is inflated and its child
        // views are cached in a holder. Otherwise the holder comes back from the tag, which saves
        // the findViewById calls.
        if(null == convertView){
            convertView = inflater.inflate(R.layout.item_bus, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
				if(null != mListItem){
					HashMap<String ,Object> tempMap = mListItem.get(position);
					if(null != tempMap){
						holder.tvGuideName.setText(HelpUtils.isnotNull(tempMap.get("guname")) ? "导游姓名："+tempMap.get("guname").toString().trim() : "导游姓名：暂无");
						holder.tvGuidePhone.setText(HelpUtils.isnotNull(tempMap.get("guphone")) ? "导游电话："+tempMap.get("guphone").toString().trim() : "导游电话：暂无");
						holder.tvTeam.setText(HelpUtils.isnotNull(tempMap.get("tname")) ? tempMap.get("tname").toString().trim() : "暂无");
						// The head count is shown in brackets: an amount of 32 gives 【32人】, and a
						// missing amount shows 【0人】.
						holder.tvTotal.setText(HelpUtils.isnotNull(tempMap.get("amount")) ? "【"+tempMap.get("amount").toString()+"人】" : "【0人】");

                        String lngStr = "" ;
                        String latStr = "" ;

                        // 坐标截取前几位显示，不足时整段显示
                        if(HelpUtils.isnotNull(tempMap.get("coordinate_x"))){
                            String coordX = tempMap.get("coordinate_x").toString();
                            lngStr = "经度:"+coordX.substring(0, Math.min(6, coordX.length())) ;
                        }else{
                            lngStr = "经度:未知";
                        }
                        if(HelpUtils.isnotNull(tempMap.get("coordinate_y"))){
                            String coordY = tempMap.get("coordinate_y").toString();
                            latStr = "纬度:"+coordY.substring(0, Math.min(5, coordY.length())) ;
                        }else{
                            latStr = "纬度:未知";
                        }

						holder.tvCurrentLoc.setText("位置详情："+lngStr+"；"+latStr);

						holder.tvBusPlate.setText(HelpUtils.isnotNull(tempMap.get("busnum")) ? tempMap.get("busnum").toString().trim() : "未知");
            // The listener is set again on every bind, so a recycled row opens the map for its
            // current position and not the one it was first built for. The anonymous class
            // captures the final position.
            holder.ll_guiji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Concatenating with an empty string turns the stored object into its string
                    // form before it goes into the Bundle.
                    bundle.putString("busnum","" + mListItem.get(position).get("busnum"));
                    PhoneUtils.hrefActivity(mActivity, new BusLocusMapActivity() , bundle , 1);

                }
            });
					}
				}
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; each field is looked up once per inflated
     * row.
     */
    static class ViewHolder{
        private TextView tvBusPlate ; // 车牌号
        private TextView tvGuideName ; // 导游姓名
        private TextView tvGuidePhone ; // 导游电话
        private TextView tvTeam ; // 所在团队
        private TextView tvTotal ; // 总人数
        private TextView tvCurrentLoc ; // 当前位置
        private TextView tvLatLng ; // 经度纬度

        private Button btnLocus ; // 轨迹按钮

        private LinearLayout ll_guiji ;

        public ViewHolder(View v) {
            tvBusPlate = (TextView) v.findViewById(R.id.item_bus_tv_plate);
            tvGuideName = (TextView) v.findViewById(R.id.item_bus_tv_drivername);
            tvGuidePhone = (TextView) v.findViewById(R.id.item_bus_tv_driverphone);
            tvTeam =(TextView) v.findViewById(R.id.item_bus_tv_team);
            tvTotal = (TextView) v.findViewById(R.id.item_bus_tv_total);
            tvCurrentLoc = (TextView) v.findViewById(R.id.item_bus_tv_current_location);
            tvLatLng = (TextView) v.findViewById(R.id.item_bus_tv_latlng);
            btnLocus = (Button) v.findViewById(R.id.item_bus_btn_locus);
            ll_guiji = (LinearLayout) v.findViewById(R.id.item_bus_llayout);
        }
    }
}
