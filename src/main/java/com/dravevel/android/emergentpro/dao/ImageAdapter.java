/*
 * Adapter for a list of report photo URLs. Each cell loads its URL through the shared ImageLoader
 * instance. A tap opens ImagActivity with that URL in a bundle under the key hh. Views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.collect.ImagActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import z.com.systemutils.PhoneUtils;

/**
 * 上报图片适配器，点一张图全屏查看
 */
public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> mUrls;

    private Activity mActivity;

    public ImageAdapter(Activity activity, ArrayList<String> urls) {
        mUrls = urls;
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null != mUrls ? mUrls.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The holder comes from the tag set when the view was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // 图片加载器由欢迎页初始化
        ImageLoader.getInstance().displayImage(mUrls.get(position), holder.ivImage);
        // The listener is replaced on every bind, so a recycled view opens the URL of its current
        // position, which the final parameter captures.
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("hh", mUrls.get(position));
                PhoneUtils.hrefActivity(mActivity, new ImagActivity(), bundle, 0);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private ImageView ivImage; // 图片

        public ViewHolder(View v) {
            ivImage = (ImageView) v.findViewById(R.id.item_image_iv);
        }
    }
}
