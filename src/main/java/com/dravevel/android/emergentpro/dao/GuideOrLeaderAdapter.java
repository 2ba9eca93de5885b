package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

// PENDING: smallest compiling form, made to work by its issue
public class GuideOrLeaderAdapter extends BaseAdapter {
    public GuideOrLeaderAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem, byte type) {
    }

    public int getCount() { return 0; }
    public Object getItem(int position) { return null; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
