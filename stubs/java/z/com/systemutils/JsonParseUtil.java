// Stand-in for the z.com helper library (no registry serves it): JSON as nested maps and lists.
package z.com.systemutils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonParseUtil {
    public static Map<String, Object> json2Map(String json) {
        try {
            return toMap(new JSONObject(new JSONTokener(json)));
        } catch (Exception e) {
            return new HashMap<String, Object>();
        }
    }

    private static Map<String, Object> toMap(JSONObject jo) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(jo.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
