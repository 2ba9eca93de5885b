/*
 * Tests WeatherActivity for the default city, a scenic spot passed in extras, a place chosen in
 * VenueOptionsActivity, and the device's location. The Locality shadow replaces
 * Geocoder.getFromLocation. Its static city decides what any reverse lookup finds, whatever
 * coordinates are asked. locate sets that city, gives the network provider a fix and sends a
 * connectivity broadcast. start builds the screen and waits until the temperature text is filled,
 * which every test relies on before asserting.
 */
package com.dravevel.android.emergentpro.weather;

import static com.dravevel.android.emergentpro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.TestSupport;
import com.dravevel.android.emergentpro.common.RequestData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import z.com.basic.SpFile;

/** Weather of a city, of a scenic spot, of a place picked, and of the current location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherActivityTest.Locality.class)
public class WeatherActivityTest {

    /** The platform geocoder finds this locality wherever it is asked. */
    @Implements(Geocoder.class)
    public static class Locality {
        /**
         * This field stays null until locate sets it. Because it is static, the value persists
         * from one test to the next.
         */
        static String city;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            return Collections.singletonList(address);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    static WeatherActivity start(Intent intent) throws Exception {
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        // An empty temperature text means the first weather reply has not been drawn yet.
        waitFor(() -> text(a, R.id.protecting_tv_temperature).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Network location on with a fix, then a connectivity change; the geocoder finds city. */
    static void locate(String city) {
        Locality.city = city;
        Context app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // Any coordinates would do, since the geocoder shadow answers with the static city
        // regardless.
        here.setLatitude(29.56);
        here.setLongitude(106.55);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.simulateLocation(here);
        // Sent after the provider is enabled and the fix is set, so anything that reacts to this
        // action finds both already in place.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void cityWeatherShowsTodayAndOneRowADay() throws Exception {
        WeatherActivity a = start(new Intent());
        assertEquals("重庆", text(a, R.id.protecting_tv_location));
        assertEquals("多云", text(a, R.id.protecting_tv_weather));
        assertEquals("25℃~20℃ 东南风1级", text(a, R.id.protecting_tv_temperature));
        ListView list = a.findViewById(R.id.protecting_lv);
        // Row 1 is tomorrow, and its date text equals LocalDate.now().plusDays(1) in yyyy-MM-dd
        // form. The check therefore compares against the test machine's own date.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(LocalDate.now().plusDays(1) + " 多云 33℃~24℃ 西风3级", ((TextView) row.findViewById(R.id.item_weather_tv_date)).getText()
                + " " + ((TextView) row.findViewById(R.id.item_weather_tv_desc)).getText()
                + " " + ((TextView) row.findViewById(R.id.item_weather_tv_temperature)).getText()
                + " " + ((TextView) row.findViewById(R.id.item_weather_tv_wind)).getText());
    }

    @Test
    public void scenicSpotWeatherUnderTheSpotsTitle() throws Exception {
        WeatherActivity a = start(new Intent().putExtra("resourceCode", "SC001").putExtra("scenryName", "洪崖洞"));
        assertEquals("洪崖洞天气详情", text(a, R.id.z_main_tv_title));
        // For a scenic spot, the title carries the spot's name and the location label is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.protecting_tv_location).getVisibility());
        assertEquals("26℃~19℃ 北风2级", text(a, R.id.protecting_tv_temperature));
    }

    @Test
    public void placeChosenInTheListHasItsWeatherShown() throws Exception {
        WeatherActivity a = start(new Intent());
        a.findViewById(R.id.protecting_ll_location).performClick();
        // The same picker intent is used for both picker instances below. It is also the request
        // handed back with the result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(VenueOptionsActivity.class.getName(), pick.getComponent().getClassName());

        // 城市 from the splash's cache
        RequestData.getCitys(a, null);
        waitFor(() -> !SpFile.getString("cities").isEmpty());
        VenueOptionsActivity city = Robolectric.buildActivity(VenueOptionsActivity.class, pick).setup().get();
        ((GridView) city.findViewById(R.id.venue_gv_city)).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertEquals("万州", shadowOf(city).getResultIntent().getStringExtra("cityname"));

        // 热门景区 from the server
        VenueOptionsActivity spot = Robolectric.buildActivity(VenueOptionsActivity.class, pick).setup().get();
        GridView spots = spot.findViewById(R.id.venue_gv_scenic);
        // The scenic grid gets its adapter only after the server answers, so clicking before then
        // would find no items.
        waitFor(() -> spots.getAdapter() != null);
        spots.performItemClick(null, 1, 1);
        // Feeding the spot's result back must show that spot's weather, with the spot's name in
        // the location label.
        shadowOf(a).receiveResult(pick, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());
        waitFor(() -> text(a, R.id.protecting_tv_temperature).equals("29℃~20℃ 南风4级"));
        assertEquals("解放碑步行街", text(a, R.id.protecting_tv_location));
    }

    @Test
    public void currentLocationsCityWeatherShown() throws Exception {
        WeatherActivity a = start(new Intent());
        locate("成都市");
        waitFor(() -> text(a, R.id.protecting_tv_temperature).equals("33℃~25℃ 北风2级"));
        assertEquals("成都市", text(a, R.id.protecting_tv_location));
    }

    @Test
    public void noProviderThenACityTheServerLacksAreToldByToasts() throws Exception {
        WeatherActivity a = start(new Intent());
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast is shown through the main looper, so idle must run before the toast can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请打开GPS或者网络定位开关。", ShadowToast.getTextOfLatestToast());

        locate("北京市");
        waitFor(() -> "对不起，没有当前城市的天气数据。".equals(ShadowToast.getTextOfLatestToast()));
        // When the server has no weather for the located city, the label falls back to 选择地区
        // alongside the toast.
        assertEquals("选择地区", text(a, R.id.protecting_tv_location));
    }
}
