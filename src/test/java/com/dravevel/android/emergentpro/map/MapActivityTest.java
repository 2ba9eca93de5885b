/*
 * Checks both map screens against the test server. The bus list's top-menu button starts
 * MapActivity, whose map view must end up with one marker per bus, labelled by plate, and centred
 * near the city. A track screen opened for a plate the server has no points for must tell the user
 * so in a toast.
 */
package com.dravevel.android.emergentpro.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.TestSupport;
import com.dravevel.android.emergentpro.bus.BusListActivity;
import com.tianditu.android.maps.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void mapButtonShowsEveryBusAtItsPlace() throws Exception {
        BusListActivity bus = Robolectric.buildActivity(BusListActivity.class).setup().get();
        bus.findViewById(R.id.z_main_btn_top_menu).performClick();
        // The intent the bus list started is passed to buildActivity, so MapActivity receives
        // whatever extras that button put on it.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(bus).getNextStartedActivity()).setup().get();
        MapView view = map.findViewById(R.id.map_mapview);
        TestSupport.waitFor(() -> view.getMarkers().size() == 24);
        assertEquals("渝A34983", view.getLabels().get(0));
        // Positions are in micro-degrees, so 29470293 is 29.470293°. The centre is allowed to
        // differ by 100000 of these, which is 0.1°.
        assertEquals(29470293, view.getMarkers().get(0).getLatitudeE6(), 1);
        assertEquals(106445379, view.getMarkers().get(0).getLongitudeE6(), 1);
        assertEquals(29530000, view.getCenter().getLatitudeE6(), 100000);
    }

    @Test
    public void busWithoutTrackPointsGetsAToast() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusLocusMapActivity.class).putExtra("busnum", "渝Z00000");
        Robolectric.buildActivity(BusLocusMapActivity.class, intent).setup();
        // The toast text is checked by polling, because the track request answers off the main
        // thread.
        TestSupport.waitFor(() -> "该大巴暂无轨迹".equals(ShadowToast.getTextOfLatestToast()));
    }
}
