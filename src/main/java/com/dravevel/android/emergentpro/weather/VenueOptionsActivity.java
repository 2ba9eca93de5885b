/*
 * Lets the user pick a place for the weather screen from two grids: cities read from the cached
 * "cities" JSON, and hot scenic spots fetched from the server. One click listener serves both
 * grids and tells them apart by identity. It returns the choice to the caller with RESULT_OK and
 * then closes the screen.
 */
package com.dravevel.android.emergentpro.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;

import java.util.HashMap;
import java.util.List;

import z.com.basic.SpFile;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.JSONUtils;

/**
 * 选择地区：缓存的城市和热门景区，选中后带回天气页
 */
public class VenueOptionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gvCity, gvScenic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_venue_options);
        setBaseInfo("选择地区", true, "", null);

        String currCity = getIntent().getStringExtra("currCity");
        ((TextView) findViewById(R.id.venue_tv_current)).setText("当前城市：" + (HelpUtils.isnotNull(currCity) ? currCity : "暂无"));

        gvCity = (GridView) findViewById(R.id.venue_gv_city);
        gvScenic = (GridView) findViewById(R.id.venue_gv_scenic);
        gvCity.setOnItemClickListener(this);
        gvScenic.setOnItemClickListener(this);
        // The city grid fills at once from stored data, while the scenic grid stays empty until
        // the request below answers.
        gvCity.setAdapter(namesAdapter(JSONUtils.getListfromJsonStr(SpFile.getString("cities")), "cityname"));
        // 热门景区
        RequestData.getIndexInfo(new RequestData.RequestOneInterface() {
            @Override
            public void returnData(String result) {
                gvScenic.setAdapter(namesAdapter(JSONUtils.getListfromJsonStr(result), "name"));
            }
        }, Constant.WEATHERSCENICURL);
    }

    private SimpleAdapter namesAdapter(List<HashMap<String, Object>> items, String key) {
        // Each grid cell shows only the value under key, in the platform's single-line list item.
        return new SimpleAdapter(this, items, android.R.layout.simple_list_item_1, new String[]{key}, new int[]{android.R.id.text1});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
        Intent data = new Intent();
        // A city pick returns only cityname. A scenic pick returns resourcecode plus the row's
        // name under the key sname. A value missing from the row arrives as the string "null".
        if (parent == gvCity) {
            data.putExtra("cityname", "" + map.get("cityname"));
        } else {
            data.putExtra("resourcecode", "" + map.get("resourcecode"));
            data.putExtra("sname", "" + map.get("name"));
        }
        // The result is set before finish so it reaches the starting activity's result callback.
        setResult(RESULT_OK, data);
        finish();
    }
}
