/*
 * Tests TourTeamListActivity against the test server. After the first load, the total label, the
 * rows and the progress bar are checked, and a tap must open TourTeamDetail showing that team's
 * fields. Typing in the search box must list only the newest query's results, and the bar's timer
 * must stop once the screen is destroyed. The second test checks that a reply to a search that has
 * since been replaced, or one fired twice, never adds rows.
 */
package com.dravevel.android.emergentpro.tourteam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.ListScreensTest;
import com.dravevel.android.emergentpro.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TourTeamListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Casts without checking, so the id must belong to a TextView under the given parent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTeamsAndTapOpensThatTeamsDetail() throws Exception {
        ActivityController<TourTeamListActivity> screen = Robolectric.buildActivity(TourTeamListActivity.class).setup();
        TourTeamListActivity list = screen.get();
        TextView total = list.findViewById(R.id.tour_team_tv_total);
        // The total label is filled only after the first list reply, so it marks the end of
        // loading.
        TestSupport.waitFor(() -> "12个".equals(total.getText().toString()));
        PullToRefreshListView ptr = list.findViewById(R.id.tour_team_pull_refresh_list);
        ListView lv = ptr.getRefreshableView();
        // Builds the row for position 2 directly from the adapter, with no layout pass needed.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("三峡风光团", text(row, R.id.item_tour_team_tv_title));

        SeekBar bar = list.findViewById(R.id.include_sb_progress);
        // idleFor advances the main looper's clock and runs the delayed tasks that fall due, so
        // the bar moves with looper time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, bar.getProgress());

        // The click uses the same position 2, so the detail screen must show the team whose title
        // was just checked.
        lv.performItemClick(row, 2, 2);
        TourTeamDetail detail = Robolectric.buildActivity(TourTeamDetail.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        View d = detail.getWindow().getDecorView();
        assertEquals("三峡风光团", text(d, R.id.tour_team_detail_tv_title));
        assertEquals("导游：王芳", text(d, R.id.tour_team_detail_tv_guide));
        assertEquals("人数：30人", text(d, R.id.tour_team_detail_tv_people));
        assertEquals("行程：2024.05.11-2024.05.15", text(d, R.id.tour_team_detail_tv_time));

        AutoCompleteTextView box = list.findViewById(R.id.include_actv_search);
        box.setText("山");// 边打字边搜，每次只列这次的结果
        // "山" matches two teams and "山城" narrows that to one. The second count proves that the
        // first result was replaced, not added to.
        TestSupport.waitFor(() -> ListScreensTest.count(ptr) == 2);
        box.setText("山城");
        TestSupport.waitFor(() -> ListScreensTest.count(ptr) == 1);

        // After destroy, three more seconds of looper time must leave the bar where it was. If a
        // delayed task were still posted, the bar would keep moving.
        list.finish();
        screen.pause().stop().destroy();
        int shown = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, bar.getProgress());
    }

    @Test
    public void anAnswerToAReplacedSearchIsDropped() throws Exception {
        TourTeamListActivity list = Robolectric.buildActivity(TourTeamListActivity.class).setup().get();
        PullToRefreshListView ptr = list.findViewById(R.id.tour_team_pull_refresh_list);
        AutoCompleteTextView box = list.findViewById(R.id.include_actv_search);
        box.setText("团");// 回车早于打字的结果
        // Enter fires a second search for the same text, so two replies can arrive for one query.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TestSupport.waitFor(() -> ListScreensTest.count(ptr) >= 10);
        // The sleep gives a slower reply time to come back on its own thread. idle then runs
        // anything it posted, so a late or duplicate answer would show up in the counts below.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 10 rows, all distinct, means the second reply replaced the list rather than
        // being appended to it.
        assertEquals(10, ListScreensTest.count(ptr));
        Set<String> teams = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            assertTrue(ListScreensTest.rowText(ptr, i).contains("团"));
            teams.add(ListScreensTest.rowText(ptr, i));
        }
        assertEquals(10, teams.size());// 每个团只列一次

        box.setText("山");// 连打两字，只列后一次的结果
        box.setText("山城");
        TestSupport.waitFor(() -> ListScreensTest.count(ptr) >= 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Only one row may remain, so the two-row reply for "山" must have been dropped, even if it
        // arrived last.
        assertEquals(1, ListScreensTest.count(ptr));
        assertTrue(ListScreensTest.rowText(ptr, 0).contains("山城夜景团"));
    }
}
