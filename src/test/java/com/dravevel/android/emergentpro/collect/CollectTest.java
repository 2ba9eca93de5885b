/*
 * Tests the report screen against the server TestSupport starts. start runs the splash first,
 * which caches the scenic spots the form's picker offers, then builds CollectActivity. fill, type,
 * pickSpot and submit drive the form, and submit returns the toast a press produced. The tests
 * cover a full report with two photos and a location, the order of field checks, the photo viewer
 * and the location listener's lifetime. They also cover refreshing and paging the sent list with
 * and without network, the fragment's single refresh receiver, and the recording-file and
 * video-thumbnail helpers.
 */
package com.dravevel.android.emergentpro.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame;
import static org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.daqsoft.emergent.R;
import com.dravevel.android.emergentpro.ListScreensTest;
import com.dravevel.android.emergentpro.TestSupport;
import com.dravevel.android.emergentpro.common.Constant;
import com.dravevel.android.emergentpro.dao.ImageAdapter;
import com.dravevel.android.emergentpro.splash.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Reports: the form, the sent reports list, the photo viewer, the recording helpers. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** The splash sets up the image loader and caches the scenic spots; then home → 上报. */
    static ActivityController<CollectActivity> start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash's request has stored a non-empty scenic list, since pickSpot
        // needs at least one item.
        TestSupport.waitFor(() -> !z.com.basic.SpFile.getString("scenicList4Collection").isEmpty());
        return Robolectric.buildActivity(CollectActivity.class).setup();
    }

    static CollectActivity open() throws Exception {
        return start().get();
    }

    static void type(CollectActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String submit(CollectActivity a) {
        a.findViewById(R.id.fragment_collect_btn_commit).performClick();
        // Validation toasts appear during the click itself, so the latest toast is the answer to
        // this press.
        return ShadowToast.getTextOfLatestToast();
    }

    static void pickSpot(CollectActivity a) {
        a.findViewById(R.id.fragment_collect_tv_scenic).performClick();
        // Takes the first spot in the picker dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    static void fill(CollectActivity a, String title) {
        type(a, R.id.fragment_collect_et_title, title);
        type(a, R.id.fragment_collect_et_name, "王五");
        // An 11-digit number starting with 138, which passes the phone check that the 128 number
        // fails in formChecksEachFieldInOrder.
        type(a, R.id.fragment_collect_et_phone, "13812345678");
        type(a, R.id.fragment_collect_et_content, "河水上涨");
        pickSpot(a);
    }

    @Test
    public void reportWithTwoPhotosReachesServerAndShowsInList() throws Exception {
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pics, name))) {
                // Two small PNG files, a.png and b.png, which the picker's first two cells select
                // below.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        CollectActivity a = open();
        GridView picker = a.findViewById(R.id.fragment_collect_mgv_images);
        picker.performItemClick(null, 0, 0);
        picker.performItemClick(null, 1, 1);
        fill(a, "山洪预警");
        submit(a);// 照片已传，但没有定位，这次不发
        TestSupport.waitFor(() -> "无法定位，请检查".equals(ShadowToast.getTextOfLatestToast()));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.56);
        // A simulated GPS fix with latitude 29.56, which lets the second submit go through.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        submit(a);

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.collect_list)).getRefreshableView();
        // Waits through the server round trip until position 1 of the sent list carries the new
        // title.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1
                && "山洪预警".equals(((Map<?, ?>) list.getAdapter().getItem(1)).get("title")));
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        // A successful send clears the form and switches to the sent list, hiding the commit
        // button.
        assertEquals("", ((TextView) a.findViewById(R.id.fragment_collect_et_title)).getText().toString());
        assertTrue(list.isShown());
        assertFalse(a.findViewById(R.id.fragment_collect_btn_commit).isShown());

        GridView photos = list.getAdapter().getView(1, null, list).findViewById(R.id.item_message_gridview);
        assertEquals(View.VISIBLE, photos.getVisibility());
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            // Strips the numeric prefix the upload path gains, so upload/42_a.png compares as
            // upload/a.png. The sort then removes any dependence on upload order.
            urls.add(((String) photos.getAdapter().getItem(i)).replaceAll("upload/\\d+_", "upload/"));
        }
        Collections.sort(urls);
        assertEquals(List.of(Constant.IMAGEURL2 + "upload/a.png", Constant.IMAGEURL2 + "upload/b.png"), urls);
    }

    @Test
    public void tappedPhotoOpensFullScreenAndATouchClosesIt() throws Exception {
        CollectActivity a = open();
        String url = Constant.IMAGEURL2 + "upload/1_a.png";
        // Builds the adapter directly with one URL and clicks its first cell, which must start
        // ImagActivity carrying the URL under hh.
        new ImageAdapter(a, new ArrayList<>(List.of(url))).getView(0, null, new GridView(a)).performClick();
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(url, shown.getStringExtra("hh"));

        ImagActivity imag = Robolectric.buildActivity(ImagActivity.class, shown).setup().get();
        View image = imag.findViewById(R.id.image);
        ViewGroup.LayoutParams fill = image.getLayoutParams();
        // The image fills the screen in both directions.
        assertTrue(fill.width == ViewGroup.LayoutParams.MATCH_PARENT && fill.height == fill.width);
        // A single touch-down on the image is enough to close the viewer.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(imag.isFinishing());
    }

    @Test
    public void formChecksEachFieldInOrder() throws Exception {
        CollectActivity a = open();
        // Each submit fails on the first empty field, so filling the fields one by one walks
        // through the messages in the form's order.
        assertEquals("上报标题不能为空", submit(a));
        type(a, R.id.fragment_collect_et_title, "山洪");
        assertEquals("上报人姓名不能为空", submit(a));
        type(a, R.id.fragment_collect_et_name, "王五");
        assertEquals("上报联系方式不能为空", submit(a));
        type(a, R.id.fragment_collect_et_phone, "12812345678");
        assertEquals("上报内容不能为空", submit(a));
        type(a, R.id.fragment_collect_et_content, "河水上涨");
        assertEquals("上报景区不能为空", submit(a));
        pickSpot(a);
        // With every field filled, the phone 12812345678 is rejected for its format, and the field
        // is emptied for a new entry.
        assertEquals("请输入正确的联系方式", submit(a));
        assertEquals("", ((TextView) a.findViewById(R.id.fragment_collect_et_phone)).getText().toString());
    }

    @Test
    public void noLocationStopsTheReportAndClosingStopsLocationUpdates() throws Exception {
        ActivityController<CollectActivity> screen = start();
        // Every field is valid but no location has been simulated, so submit stops at the location
        // check.
        fill(screen.get(), "山洪");
        assertEquals("无法定位，请检查", submit(screen.get()));
        LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        // While the form is open it holds exactly one location listener, and destroying the screen
        // removes it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** A pull on the list, as a finger drags it down from the top. */
    static void pullDown(PullToRefreshListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves from y 10 to 900 in 20-pixel steps, far enough for the list to start a refresh.
        for (int y = 40; y <= 900; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
    }

    @Test
    public void sentListRefreshesWithOrWithoutNetworkAndLoadsEachPageOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Keeps the real network info to restore later, then opens the report screen with no
        // network.
        shadowOf(cm).setActiveNetworkInfo(null);
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.collect_rb_list)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_tip_no_network).getVisibility());
        PullToRefreshListView ptr = a.findViewById(R.id.collect_list);
        pullDown(ptr);
        assertTrue(ptr.isRefreshing());
        // Without network the refresh ends on the next looper pass, after the no-network tip has
        // been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ptr.isRefreshing());

        shadowOf(cm).setActiveNetworkInfo(net);
        pullDown(ptr);
        TestSupport.waitFor(() -> ListScreensTest.count(ptr) >= 2);
        assertFalse(ptr.isRefreshing());

        int toasts = ShadowToast.shownToastCount();
        ListScreensTest.scrollToEnd(ptr);
        ListScreensTest.scrollToEnd(ptr);// 上一页还没回来，不再请求
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The extra wait and idle give a second request time to answer, yet only one new toast
        // must appear, so the two scrolls made only one page request.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        FragmentManager fm = a.getSupportFragmentManager();
        Fragment listPage = fm.findFragmentById(R.id.collect_fl_content);
        fm.beginTransaction().detach(listPage).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(listPage).commit();
        fm.executePendingTransactions();
        // Detaching and reattaching the list fragment must leave exactly one receiver for the
        // refresh action registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("ACTION_REFREASH_COLLECTIONLIST")).count());
    }

    @Test
    public void recordingFileAndVideoThumbnailAtOneSecond() {
        File file = new File(AddVideoAndAudio.initPath(Robolectric.buildActivity(CollectActivity.class).get(), ".mp4").getPath());
        // initPath creates the file, named recording plus digits plus the given extension.
        assertTrue(file.exists() && file.getName().matches("recording\\d+\\.mp4"));

        DataSource video = DataSource.toDataSource("/sdcard/v.mp4");
        Bitmap atOne = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        addFrame(video, 0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Frames are keyed in microseconds, so 1000000 is one second into the 5000 ms video. The
        // helper must return that frame, not the 1x1 frame at 0.
        addFrame(video, 1000000, atOne);
        assertTrue(atOne.sameAs(AddVideoAndAudio.createVideoThumbnail("/sdcard/v.mp4")));
    }
}
