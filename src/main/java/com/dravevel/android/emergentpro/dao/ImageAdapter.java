package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// PENDING: smallest compiling form, made to work by its issue
public class ImageAdapter extends BaseAdapter {
    public ImageAdapter(Activity activity, ArrayList<String> urls) {
    }

    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
