// Stand-in for the z.com helper library (no registry serves it): a JSON array as a list of maps.
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JSONUtils {
    public static List<HashMap<String, Object>> getListfromJsonStr(String json) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jo.isNull(key) ? null : jo.get(key));
                }
                list.add(map);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
