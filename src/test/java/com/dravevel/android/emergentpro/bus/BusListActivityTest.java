/*
 * Tests the bus list: openList builds the screen and waits for its first page of 20 rows, and rows
 * counts them through ListScreensTest.count. The tests check the total label and a row's location
 * text, and paging to 24 rows. They also cover plate search and its reset, the once-a-second
 * progress clock and how it stops, and that tapping a row opens that bus's track with its points
 * in time order.
 */
package com.dravevel.android.emergentpro.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.ListScreensTest;
import com.dravevel.android.emergentpro.TestSupport;
import com.dravevel.android.emergentpro.map.BusLocusMapActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tianditu.android.maps.MapView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class BusListActivityTest {
    /**
     * Set by openList; tests that use these fields must call it first.
     */
    private BusListActivity bus;
    private ListView lv;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    private void openList() throws Exception {
        bus = Robolectric.buildActivity(BusListActivity.class).setup().get();
        lv = ((PullToRefreshListView) bus.findViewById(R.id.bus_pull_refresh_list)).getRefreshableView();
        TestSupport.waitFor(() -> rows() == 20);
    }

    private int rows() {
        return ListScreensTest.count(bus.findViewById(R.id.bus_pull_refresh_list));
    }

    @Test
    public void countRowsAndMorePages() throws Exception {
        openList();
        TextView total = bus.findViewById(R.id.bus_tv_total);
        // The total label shows the server's full count of 24, more than the 20 rows on the first
        // page.
        TestSupport.waitFor(() -> "24".equals(total.getText().toString()));
        TextView place = lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_bus_tv_current_location);
        assertEquals("位置详情：经度:106.44；纬度:29.47", place.getText().toString());

        PullToRefreshListView ptr = bus.findViewById(R.id.bus_pull_refresh_list);
        ListScreensTest.scrollToEnd(ptr);
        // One more page brings the remaining 4 rows, 20 + 4 = 24. The next scroll has nothing left
        // and shows a toast.
        TestSupport.waitFor(() -> rows() == 24);
        ListScreensTest.scrollToEnd(ptr);
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plateSearchThenEmptyBoxListsAllAgain() throws Exception {
        openList();
        AutoCompleteTextView search = bus.findViewById(R.id.include_actv_search);
        search.setText("渝A3");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor(() -> rows() == 1);
        assertEquals("渝A3", search.getAdapter().getItem(0));
        search.setText("");
        // Emptying the box reloads the full first page without Enter being pressed.
        TestSupport.waitFor(() -> rows() == 20);

        bus.findViewById(R.id.ll_tip_no_data).performClick();// 只重新加载一次
        TestSupport.waitFor(() -> rows() == 20);
        // Gives any second response time to arrive; the count must still be 20 after it is
        // handled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, rows());

        search.setText("渝");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor(() -> rows() == 20);
        search.setText("渝A3");// 改了没按回车，翻页仍按"渝"
        ListScreensTest.scrollToEnd(bus.findViewById(R.id.bus_pull_refresh_list));
        // Paging still uses the last submitted term 渝, so the second page brings the list to all
        // 24 rows rather than the one 渝A3 row.
        TestSupport.waitFor(() -> rows() == 24);
    }

    @Test
    public void clockTicksOnceASecondAndStopsWhenTheScreenCloses() {
        ActivityController<BusListActivity> screen = Robolectric.buildActivity(BusListActivity.class).setup();
        SeekBar bar = screen.get().findViewById(R.id.include_sb_progress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time bring the bar to 4.
        assertEquals(4, bar.getProgress());
        // finish comes first so the screen is already finishing when its pause, stop and destroy
        // run, as when a user closes it.
        screen.get().finish();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds after destroy leave the bar at 4, so the ticking stopped with the
        // screen.
        assertEquals(4, bar.getProgress());
    }

    @Test
    public void tappedRowOpensThatBusesTrack() throws Exception {
        openList();
        lv.performItemClick(null, 2, 2);
        BusLocusMapActivity track = Robolectric.buildActivity(BusLocusMapActivity.class,
                shadowOf(bus).getNextStartedActivity()).setup().get();
        MapView view = track.findViewById(R.id.map_mapview);
        // The track has 4 points whose latitudes rise by 8000 per point, so point 3 must be
        // 29473071, within 1.
        TestSupport.waitFor(() -> view.getLine().size() == 4);
        for (int i = 0; i < 4; i++) assertEquals(29449071 + 8000 * i, view.getLine().get(i).getLatitudeE6(), 1);// 按时间顺序
    }
}
