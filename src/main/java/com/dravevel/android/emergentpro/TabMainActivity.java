/*
 * Home screen that shows a grid of entries and opens one screen for each tapped cell. onCreate
 * builds the grid from SHOWS through IndexAdapter and registers this activity as the click
 * listener. onItemClick then uses the tapped position directly as an index into targets. The two
 * arrays line up by index, so cell 0 leads to the hotel list and cell 7 leads to weather.
 */
package com.dravevel.android.emergentpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.agency.AgencyListActivity;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.guide.GuideListActivity;
import com.dravevel.android.emergentpro.hotel.HotelListActivity;
import com.dravevel.android.emergentpro.leader.LeaderListActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamListActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;

/**
 * 首页：有界面的入口表格
 */
public class TabMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    // 酒店、旅行社、旅行团、大巴、导游、领队、上报、天气
    private static final Integer[] SHOWS = {4, 5, 6, 7, 8, 9, 11, 12};
    /**
     * Must keep the same order and length as SHOWS, because onItemClick indexes this array with
     * the grid position.
     */
    private final Activity[] targets = {new HotelListActivity(), new AgencyListActivity(), new TourTeamListActivity(),
            new BusListActivity(), new GuideListActivity(), new LeaderListActivity(), new CollectActivity(),
            new WeatherActivity()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tab_main);
        setBaseInfo(getString(R.string.app_name), false, "", null);
        GridView gridView = (GridView) findViewById(R.id.main_gv_index);
        gridView.setAdapter(new IndexAdapter(this, SHOWS));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used unchanged; tapping the third cell (position 2) opens
        // TourTeamListActivity.
        PageHelper.startActivity(this, targets[position]);
    }
}
