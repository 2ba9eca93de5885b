/*
 * Agency rows reuse the hotel row layout and fields; only the type label is different.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旅行社列表适配器：行与酒店相同，类型说明不同<br/>
 */
public class AgencyAdapter extends HotelAdapter {
    public AgencyAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        super(activity, listItem, "旅行社类型：");
    }
}
