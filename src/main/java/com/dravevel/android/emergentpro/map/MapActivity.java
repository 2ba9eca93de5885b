/*
 * Shows buses on a map: when the intent's map_data_type extra is map_data_type_bus, onCreate
 * starts getBusData, which asks RequestData for one page of the bus list. Each page that comes
 * back adds one marker per row, built by point, then recenters the map on the average of all
 * markers so far, computed by center. pageNo and the map's marker list persist between pages. The
 * method calls itself again while fewer markers than the reported total are on the map.
 */
package com.dravevel.android.emergentpro.map;

import android.os.Bundle;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.common.RequestData;
import com.tianditu.android.maps.GeoPoint;
import com.tianditu.android.maps.MapView;

import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.JSONUtils;

/**
 * 地图：map_data_type_bus 时标出全部大巴的位置
 */
public class MapActivity extends BaseActivity {
    private MapView mMapView;
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_map);
        setBaseInfo("大巴地图", true, "", null);
        mMapView = (MapView) findViewById(R.id.map_mapview);
        if ("map_data_type_bus".equals(getIntent().getStringExtra("map_data_type"))) {
            getBusData();
        }
    }

    private void getBusData() {
        RequestData.getUrlList(this, pageNo, "", Constant.BUSURL,
                new RequestData.RequestTwoInterface() {
                    @Override
                    public void returnData(String result, int total) {
                        // Advanced before the markers are added, so a follow-up call from below
                        // asks for the next page.
                        pageNo++;
                        for (HashMap<String, Object> bus : JSONUtils.getListfromJsonStr(result)) {
                            mMapView.addMarker(point(bus), bus.get("busnum") + "");
                        }
                        int size = mMapView.getMarkers().size();
                        if (size > 0) {
                            // Guarded because center divides by the number of points and would
                            // throw on an empty list.
                            mMapView.setCenter(center(mMapView.getMarkers()));
                        }
                        // 每页20条，没取完接着取下一页
                        if (size < total) {
                            getBusData();
                        }
                    }

                    @Override
                    public void returnFailer(int codeId) {
                        ShowToast.showText(codeId == 2 ? "暂无网络，请检查网络！" : "大巴数据加载失败");
                    }
                });
    }

    /** 一行数据的坐标：coordinate_x 经度，coordinate_y 纬度 */
    static GeoPoint point(HashMap<String, Object> row) {
        // Degrees become millionths, so a coordinate_y of 29.5 becomes 29500000; the cast
        // truncates any fraction that is left.
        return new GeoPoint((int) (Double.parseDouble(row.get("coordinate_y") + "") * 1E6),
                (int) (Double.parseDouble(row.get("coordinate_x") + "") * 1E6));
    }

    /** 各点的平均位置，作为地图中心 */
    static GeoPoint center(List<GeoPoint> points) {
        // The sums are long so that adding many E6 values cannot overflow an int. The division
        // truncates, so latitudes 29000000 and 29000001 average to 29000000.
        long sumLat = 0, sumLon = 0;
        for (GeoPoint p : points) {
            sumLat += p.getLatitudeE6();
            sumLon += p.getLongitudeE6();
        }
        return new GeoPoint((int) (sumLat / points.size()), (int) (sumLon / points.size()));
    }
}
