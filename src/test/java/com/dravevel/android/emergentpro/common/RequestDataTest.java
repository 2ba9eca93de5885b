/*
 * Tests four areas against a test server that is started once per class. The first is
 * RequestData.getUrlList paging, filtering and failure codes. The second is that SplashActivity
 * fills the SpFile caches that InitList reads. The third is that ShowDialog.showRadioDialog writes
 * the chosen key and value back. The page helper clears the shared answers list and calls
 * getUrlList with a callback that appends to that list. It then waits until something arrives, so
 * each assertion reads only the latest call's answer. A fresh Activity is built before every test
 * and serves as the request context.
 */
package com.dravevel.android.emergentpro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.dravevel.android.emergentpro.TestSupport;
import com.dravevel.android.emergentpro.splash.SplashActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import z.com.basic.SpFile;

@RunWith(RobolectricTestRunner.class)
public class RequestDataTest {
    private Activity activity;
    /**
     * A success appends two entries (the JSON text, then the total) and a failure appends one
     * code, so the size alone shows which callback ran. An ArrayList equals a List.of with the
     * same elements, which lets the tests compare whole answers.
     */
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class because of @BeforeClass, so every test shares one server.
        TestSupport.startServer();
    }

    @Before
    public void setUp() {
        // Rebuilt for each test, so the network state that the connectivity test changes does not
        // leak into the others.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void page(int pageNo, String key, String url) throws Exception {
        // Without the clear, the wait condition would already hold from the previous call and the
        // assertions would read stale entries.
        answers.clear();
        RequestData.getUrlList(activity, pageNo, key, url, new RequestData.RequestTwoInterface() {
            @Override
            public void returnData(String result, int total) {
                answers.add(result);
                answers.add(total);
            }

            @Override
            public void returnFailer(int codeId) {
                answers.add(codeId);
            }
        });
        // Either callback ends the wait, because each adds at least one entry.
        TestSupport.waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void pagesOfTwentyFilteredByKeyThenCode3PastTheEnd() throws Exception {
        // With no key, page 1 holds 20 rows and the total counts all rows. For example, a total of
        // 24 leaves 4 rows for page 2, and page 3 then lies past the end.
        page(1, "", Constant.BUSURL);
        assertEquals(20, new JSONArray((String) answers.get(0)).length());
        int total = (Integer) answers.get(1);
        page(2, "", Constant.BUSURL);
        assertEquals(total - 20, new JSONArray((String) answers.get(0)).length());
        page(3, "", Constant.BUSURL);
        // A single entry of 3 means only returnFailer ran, with code 3 for a page beyond the data.
        assertEquals(List.of(3), answers);

        // With a key, every row's type equals the key, and the total equals the filtered row count
        // rather than the whole list.
        page(1, "五星级", Constant.HOTELURL);
        JSONArray rows = new JSONArray((String) answers.get(0));
        assertEquals(rows.length(), answers.get(1));
        for (int i = 0; i < rows.length(); i++) assertEquals("五星级", rows.getJSONObject(i).getString("type"));
        page(1, "没有这个", Constant.HOTELURL);
        // A key that matches nothing is still a success, with "[]" and 0, not a failure code.
        assertEquals(List.of("[]", 0), answers);
    }

    @Test
    public void code2WhenTheServerCantBeReachedOrThereIsNoConnection() throws Exception {
        // Nothing is expected to listen on port 1 of loopback, so the request fails to connect and
        // reports code 2.
        page(1, "", "http://127.0.0.1:1/SEM/rest/appthree?format=json&method=hotelAll");
        assertEquals(List.of(2), answers);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same code 2 comes back, so the code alone does not tell a
        // dead server from no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        page(1, "", Constant.HOTELURL);
        assertEquals(List.of(2), answers);
    }

    @Test
    public void splashPreloadsLeaveTheCachesThatInitListReads() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SpFile.getString gives "" for an absent key, so the wait lasts until the splash has
        // written all six caches.
        TestSupport.waitFor(() -> !SpFile.getString(Constant.FILTER4GUIDE).isEmpty() && !SpFile.getString("cities").isEmpty()
                && !SpFile.getString("vedioCity").isEmpty() && !SpFile.getString("scenicList4Collection").isEmpty()
                && !SpFile.getString(Constant.FILTER4HOTEL).isEmpty() && !SpFile.getString(Constant.FILTER4SCENERY).isEmpty());
        // With type 1 and a key, the list starts with an unselected 不限 entry, and the entry equal
        // to the key is the one marked selected.
        ArrayList<EType> hotels = InitList.initTypes(splash, 1, "五星级", true);
        assertEquals("不限", hotels.get(0).getKey());
        assertFalse(hotels.get(0).isSelect());
        assertTrue(hotels.stream().anyMatch(t -> t.getKey().equals("五星级") && t.isSelect()));
        // Types 3 and 5 draw on other cached filter lists, here checked only for one known key
        // each.
        assertTrue(InitList.initTypes(splash, 3, "", false).stream().anyMatch(t -> t.getKey().startsWith("AAAA")));
        assertTrue(InitList.initTypes(splash, 5, "", false).stream().anyMatch(t -> t.getKey().equals("特级")));
        // The first city carries its code as the value, so callers get both the name and the code
        // from one EType.
        ArrayList<EType> cities = InitList.initCities(splash, false);
        assertEquals("重庆", cities.get(0).getKey());
        assertEquals("500100", cities.get(0).getValue());
        // The first count row is labelled with the whole municipality, and the second gives the
        // city with its count in the form （N个）.
        ArrayList<EType> counts = InitList.initCityState();
        assertTrue(counts.get(0).getKey().startsWith("重庆市（"));
        assertTrue(counts.get(1).getKey().matches("重庆（\\d+个）"));
        assertTrue(SpFile.getString("scenicList4Collection").contains("\"rows\""));
    }

    @Test
    public void radioDialogMarksTheChoiceAloneAndWritesItsKey() {
        // Only the second entry starts selected, so the dialog opens with position 1 checked.
        ArrayList<EType> list = new ArrayList<>();
        for (String key : new String[]{"一级", "二级"}) {
            EType type = new EType();
            type.setKey(key);
            type.setValue(key + "值");
            type.setSelect(key.equals("二级"));
            list.add(type);
        }
        TextView label = new TextView(activity);
        ShowDialog.showRadioDialog(activity, "选择", label, list, (returned, value) -> answers.add(value));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Clicking position 0 must do four things: set the label to the key, pass the value to the
        // callback, clear every other select flag, and dismiss the dialog.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals("一级", label.getText().toString());
        assertEquals(List.of("一级值"), answers);
        assertTrue(list.get(0).isSelect());
        assertFalse(list.get(1).isSelect());
        assertFalse(dialog.isShowing());

        // A null list still opens a dialog instead of throwing.
        ShowDialog.showRadioDialog(activity, "选择", label, null, (returned, value) -> answers.add(value));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
