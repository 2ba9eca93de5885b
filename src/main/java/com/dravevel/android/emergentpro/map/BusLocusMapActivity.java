/*
 * Shows one bus's track on a map. getData asks for one page of track points through
 * RequestData.getUrlList and appends each row as a line point. It then recentres the map and,
 * while the line holds fewer points than the server total, requests the next page. Paging stops
 * when the line reaches the total, when a request fails, or when the line is still empty.
 */
package com.dravevel.android.emergentpro.map;

import android.net.Uri;
import android.os.Bundle;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.tianditu.android.maps.MapView;

import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 一辆大巴的轨迹：服务器按时间排好的点连成线
 */
public class BusLocusMapActivity extends BaseActivity {
    private MapView mMapView;
    private String busnum;
    /**
     * Next page to request; starts at 1 and goes up by one after each successful page.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus number from the intent is used both in the title and in the query.
        busnum = getIntent().getStringExtra("busnum");
        setContent(R.layout.activity_map);
        setBaseInfo(busnum + "轨迹", true, "", null);
        mMapView = (MapView) findViewById(R.id.map_mapview);
        getData();
    }

    private void getData() {
        // Uri.encode escapes the bus number, so characters such as spaces or & cannot break the
        // query.
        RequestData.getUrlList(this, pageNo, "", Constant.BUSLOCUSURL + "&busnum=" + Uri.encode(busnum),
                new RequestData.RequestTwoInterface() {
                    @Override
                    public void returnData(String result, int total) {
                        // Incremented before any recursive call, so that call asks for the
                        // following page.
                        pageNo++;
                        for (HashMap<String, Object> row : JSONUtils.getListfromJsonStr(result)) {
                            mMapView.addLinePoint(MapActivity.point(row));
                        }
                        // The line's size after this page is what gets compared with the total
                        // below.
                        int size = mMapView.getLine().size();
                        if (size == 0) {
                            ShowToast.showText("该大巴暂无轨迹");
                            return;
                        }
                        // The centre is recomputed from the whole line after every page.
                        mMapView.setCenter(MapActivity.center(mMapView.getLine()));
                        // 每页20条，没取完接着取下一页
                        if (size < total) {
                            getData();
                        }
                    }

                    @Override
                    public void returnFailer(int codeId) {
                        // Code 3 (an empty page after the first) and code 1 both show the generic
                        // load failure.
                        ShowToast.showText(codeId == 2 ? "暂无网络，请检查网络！" : "轨迹加载失败");
                    }
                });
    }
}
