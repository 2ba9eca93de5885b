/*
 * Drives the app from its launcher entry: startApp resolves the launcher activity through the
 * package manager, runs the splash and advances the main looper three seconds. It then builds the
 * home screen from the intent the splash fired. The tests read the home grid's title and eight
 * labels, and tap two grid positions to check which screen each one starts.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.hotel.HotelListActivity;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.dravevel.android.emergentpro.weather.WeatherActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: the launcher from the manifest, the 3-second splash, then the home grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Every test class calls this; startServer returns at once when the server property is already
     * set, so one server serves the whole run.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Starts the app as the launcher does and returns the home screen the splash opens. */
    static TabMainActivity startApp() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The manifest must declare exactly one launcher activity for this package, and it must be
        // the splash.
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the looper's clock ahead so the splash's delayed start of the home screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself, so Back from home does not return to it.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensHomeGridWithItsEightEntries() {
        TabMainActivity home = startApp();
        GridView grid = home.findViewById(R.id.main_gv_index);
        List<String> entries = new ArrayList<>();
        // The adapter items are the label strings themselves, in grid order.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) entries.add((String) grid.getAdapter().getItem(i));
        String title = ((TextView) home.findViewById(R.id.z_main_tv_title)).getText().toString();
        System.out.println("Home screen: " + title + " " + entries);
        assertEquals("旅游应急", title);
        assertEquals(List.of("酒店", "旅行社", "旅行团", "大巴", "导游", "领队", "上报", "天气"), entries);
    }

    @Test
    public void homeTapOpensThatEntrysScreen() {
        // Built directly, without the splash, since only the tap routing is checked.
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.main_gv_index);
        grid.performItemClick(null, 0, 0);
        assertEquals(HotelListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the start it returns, so this second check sees the tap
        // on position 7, the last label, 天气.
        grid.performItemClick(null, 7, 7);
        assertEquals(WeatherActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
