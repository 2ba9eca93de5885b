// Stand-in for the z.com helper library (no registry serves it): the app's SharedPreferences and search history.
package z.com.basic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import org.json.JSONArray;

import java.util.ArrayList;

import z.com.systemutils.InitMainApplication;

public class SpFile {

    private static SharedPreferences sp() {
        return InitMainApplication.RUNNINGContext.getSharedPreferences("z_sp_file", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).commit();
    }

    /** 搜索历史，最新的在前，不重复 */
    private static ArrayList<String> getHistory(String key) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(getString(key));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (Exception e) {
            // 没有历史
        }
        return list;
    }

    public static void saveHistory(String text, String key) {
        ArrayList<String> list = getHistory(key);
        list.remove(text);
        list.add(0, text);
        putString(key, new JSONArray(list).toString());
    }

    /** 把历史作为输入框的下拉提示 */
    public static void dropTextView(Activity activity, AutoCompleteTextView view, String key, String text) {
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, getHistory(key)));
        view.setThreshold(1);
    }
}
