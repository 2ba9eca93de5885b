/*
 * Checks the four searchable list screens through shared helpers that the bus and report tests
 * also use. open taps a home-grid position and builds the screen it starts. count and rowText read
 * the screen's own adapter from behind the pull-to-refresh header, and scrollToEnd imitates a
 * swipe to the last row. showsSearchesAndChooses runs one script per screen: first page, search by
 * Enter, a search with no match, clearing the box, the level dialog and leaving with Back. Waits
 * go through TestSupport.waitFor, because server answers reach the list through the main looper.
 */
package com.dravevel.android.emergentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.agency.AgencyListActivity;
import com.dravevel.android.emergentpro.guide.GuideListActivity;
import com.dravevel.android.emergentpro.hotel.HotelListActivity;
import com.dravevel.android.emergentpro.leader.LeaderListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hotel, agency, guide and leader lists, opened from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Taps home entry {@code entry} and starts the screen it asks for. */
    public static <T extends Activity> T open(int entry, Class<T> screen) {
        // A new home screen per call keeps getNextStartedActivity from returning a start left over
        // from an earlier tap.
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((GridView) home.findViewById(R.id.main_gv_index)).performItemClick(null, entry, entry);
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The screen's own adapter behind PullToRefresh's header row. */
    public static BaseAdapter rows(PullToRefreshListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        // Null until the screen has set an adapter, which lets count report 0 while the first page
        // is still loading.
        return adapter == null ? null : (BaseAdapter) adapter.getWrappedAdapter();
    }

    public static int count(PullToRefreshListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    public static String rowText(PullToRefreshListView list, int position) {
        // Builds a fresh row view for the position and flattens it to text.
        return text(rows(list).getView(position, null, list.getRefreshableView()));
    }

    private static String text(View view) {
        // Each TextView's text is followed by a space and children are visited in order, so a row
        // reads as all its labels joined by spaces and contains() can match any one of them.
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Scrolls to the last row, as a user's swipe ends there. */
    public static void scrollToEnd(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        int n = inner.getAdapter().getCount();
        // Reports all n items visible from the first, then an idle scroll state; the tests rely on
        // this pair of calls to make the screen ask for its next page.
        list.onScroll(inner, 0, n, n);
        list.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void showsSearchesAndChooses(int entry, Class<? extends Activity> screen, int listId, String title,
                                         String firstRow, String key, String level) throws Exception {
        Activity a = open(entry, screen);
        assertEquals(title, ((TextView) a.findViewById(R.id.z_main_tv_title)).getText().toString());
        PullToRefreshListView list = a.findViewById(listId);
        TestSupport.waitFor(() -> count(list) > 0);
        assertTrue(rowText(list, 0), rowText(list, 0).contains(firstRow));
        // The unfiltered row count, used below to show that a search narrows the list and that
        // clearing restores it.
        int all = count(list);

        AutoCompleteTextView box = a.findViewById(R.id.include_actv_search);
        box.setText(key);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_ib_clear).getVisibility());
        search(a, box);
        // The search box's suggestions now hold the submitted term first.
        assertEquals(key, box.getAdapter().getItem(0));
        // A real filter returns at least one row but fewer than the full list.
        TestSupport.waitFor(() -> count(list) > 0 && count(list) < all);
        for (int i = 0; i < count(list); i++) assertTrue(rowText(list, i).contains(key));

        box.setText("无此项");
        search(a, box);
        // A term that matches nothing must bring up the no-data tip.
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_tip_no_data).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.include_ib_clear).performClick();
        // The clear button alone reloads the full list, without Enter being pressed.
        TestSupport.waitFor(() -> count(list) == all);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_tip_no_data).getVisibility());

        a.findViewById(R.id.choose_ll_level).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the hotel and agency screens pass a level: taking the first dialog item must put
        // "hello" on the level button. For guide and leader the dialog is opened but left alone.
        if (level != null) {
            dialog.getListView().performItemClick(null, 0, 0);
            assertEquals(level, ((Button) a.findViewById(R.id.choose_tv_level_name)).getText().toString());
        }

        box.requestFocus();// 搜索框有焦点时返回键仍能退出
        // Back is sent as a full press, down then up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Enter in the search box; the guide screen takes it at the activity. */
    private static void search(Activity a, AutoCompleteTextView box) {
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        if (a instanceof GuideListActivity) a.dispatchKeyEvent(enter); else box.dispatchKeyEvent(enter);
    }

    @Test
    public void hotelAndAgencyListsShowSearchAndChooseALevel() throws Exception {
        // Entries 0 and 1 are 酒店 and 旅行社 in the home grid, and both screens use the same list id.
        showsSearchesAndChooses(0, HotelListActivity.class, R.id.hotel_pull_refresh_list, "酒店管理", "解放碑国际大酒店", "五星", "hello");
        showsSearchesAndChooses(1, AgencyListActivity.class, R.id.hotel_pull_refresh_list, "旅行社管理", "重庆中国国际旅行社", "出境", "hello");
    }

    @Test
    public void guideAndLeaderListsShowAndSearch() throws Exception {
        // Entries 4 and 5 are 导游 and 领队, and both screens share the guide list id.
        showsSearchesAndChooses(4, GuideListActivity.class, R.id.guide_pull_refresh_list, "导游管理", "导游姓名：张伟", "高级", null);
        showsSearchesAndChooses(5, LeaderListActivity.class, R.id.guide_pull_refresh_list, "领队管理", "领队姓名：周杰", "中级", null);
    }

    @Test
    public void hotelListLoadsASecondPageAfterTwentyRowsThenSaysItIsAll() throws Exception {
        PullToRefreshListView list = open(0, HotelListActivity.class).findViewById(R.id.hotel_pull_refresh_list);
        // The first page holds 20 rows and the second adds 6 more. A third scroll finds nothing
        // left and shows a toast.
        TestSupport.waitFor(() -> count(list) == 20);
        scrollToEnd(list);
        TestSupport.waitFor(() -> count(list) == 26);
        scrollToEnd(list);
        assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView box = list.getRootView().findViewById(R.id.include_actv_search);
        box.setText("重庆");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search restarts from the first page of 20 matching rows.
        TestSupport.waitFor(() -> count(list) == 20);
        box.setText("重庆市解放碑");// 改了没按回车，翻页仍按"重庆"
        scrollToEnd(list);
        TestSupport.waitFor(() -> count(list) == 26);
    }
}
