/*
 * Builds the home-screen grid from a list of indices chosen by the caller. Each index picks a
 * label from the index_name string array and an icon from a fixed drawable table at the same
 * index. The selection and its order are fixed in the constructor. After that, getView binds the
 * label and icon for each position onto a recycled item_index_gridview cell.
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

import java.util.ArrayList;

/**
 * 首页gridview表格适配器<br/>
 */
public class IndexAdapter extends BaseAdapter{
    // 名字数据链接
    private String[] names = null ;
    /**
     * Indices into both names and images. Each must be below 14, the length of images, and within
     * the string array, or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private Integer[] mShows = null ;
    // 默认图片链接
    private Integer[] images = {R.drawable.index_people,R.drawable.index_vedio,
            R.drawable.index_business,R.drawable.index_scenery,R.drawable.index_hotel,
            R.drawable.index_travel,R.drawable.index_team,R.drawable.index_bus,
            R.drawable.index_guide,R.drawable.index_leader,R.drawable.index_map,
            R.drawable.index_collect,R.drawable.index_weather,R.drawable.index_protecting};
    // 数据成员变量
    private ArrayList<String> nameList = new ArrayList<String>() ;
    private ArrayList<Integer> imageList = new ArrayList<Integer>() ;
    // 上下文
    private Activity mActivity ;

    private LayoutInflater inflater;

    public IndexAdapter(Activity activity , Integer[] shows) {
        mShows = shows ;
        mActivity = activity ;
        inflater = LayoutInflater.from(activity);
        names = mActivity.getResources().getStringArray(R.array.index_name);

        final int size = mShows.length ;
        // Grid order follows the order of shows: shows {7, 0} puts the bus entry first and the
        // people entry second.
        for (int i = 0 ; i < size ; i++){
            nameList.add(names[mShows[i]]) ;
            imageList.add(images[mShows[i]]) ;
        }

    }

    @Override
    public int getCount() {
        // nameList is created with the field, so the null check never fails, and the count equals
        // shows.length.
        return null != nameList ? nameList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return null != nameList ? nameList.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(null == convertView){
            convertView = inflater.inflate(R.layout.item_index_gridview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // nameList and imageList were filled in step, so one position reads a matching label and
        // icon.
        holder.tvName.setText(nameList.get(position));
        holder.ivIcon.setImageResource(imageList.get(position));
        return convertView;
    }

    public class ViewHolder{

        private ImageView ivIcon ; // 图标
        private TextView tvName; // 名字

        public ViewHolder(View v){

            tvName = (TextView) v.findViewById(R.id.index_tv_item_name);
            ivIcon = (ImageView) v.findViewById(R.id.index_iv_item_icon);
        }
    }
}
