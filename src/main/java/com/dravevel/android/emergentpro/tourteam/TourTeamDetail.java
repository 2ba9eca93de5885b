/*
 * Shows one tour group's name, guide, head count and schedule, each read as a string extra from
 * the intent that opened the screen and written into its own TextView.
 */
package com.dravevel.android.emergentpro.tourteam;

import android.os.Bundle;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;

import z.com.systemutils.BaseActivity;

/**
 * 旅行团详情：显示列表传来的团名、导游、人数和行程时间
 */
public class TourTeamDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_tour_team_detail);
        setBaseInfo("旅行团详情", true, "", null);
        // A key missing from the extras shows as the text "null" after the label on the three
        // prefixed lines.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.tour_team_detail_tv_title)).setText(bundle.getString("teamTitle"));
        ((TextView) findViewById(R.id.tour_team_detail_tv_guide)).setText("导游：" + bundle.getString("teamGuide"));
        ((TextView) findViewById(R.id.tour_team_detail_tv_people)).setText("人数：" + bundle.getString("teamPeopleNum"));
        ((TextView) findViewById(R.id.tour_team_detail_tv_time)).setText("行程：" + bundle.getString("teamTime"));
    }
}
