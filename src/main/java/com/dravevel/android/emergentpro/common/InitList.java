/*
 * Builds selectable option lists as ArrayList<EType>, where each EType holds a display key, a
 * value and a select flag. Most lists come from JSON arrays cached in SpFile under fixed keys
 * ("newsDate", "newsCity", "vedioCity", "newsTopic", "scenicTypes", "cities" and the
 * Constant.FILTER4* keys), and some fall back to string-array resources. initYear and initMonth
 * both build on initDate, which regroups cached year/month records, and getTypeId turns the
 * selected entries of a list back into a comma-joined value string. Many lists open with a
 * catch-all entry whose empty value means no filter. Several methods return null when the cache
 * fails HelpUtils.isnotNull or holds no usable array, so callers must check for null.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.content.Context;

import com.android.daqsoft.emergent.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.SpFile;
import z.com.basic.zDataUtil;
import z.com.systemutils.HelpUtils;

public class InitList {

    /*******返回类型的ID*******/
    public static String getTypeId(ArrayList<EType> list){
        String types = "";
        if (list != null) {
            try{
                int mSize = list.size();
                for (int i=0;i<mSize;i++){
                    types += list.get(i).isSelect()?list.get(i).getValue() + ",":"";
                }
                // Strips the trailing comma: selected values "1" and "3" give "1,3," and then
                // "1,3". With nothing selected, types is "" and substring(0, -1) throws; the empty
                // catch absorbs this, so the result is "", the same as for a null list.
                types = types.substring(0, types.length() -1);
            }catch (Exception e){}
        }
        return types;
    }

    /*******初始化日期********/
    public static ArrayList<EType> initDate(){
        // Stays null when the "newsDate" cache fails HelpUtils.isnotNull, so initYear and
        // initMonth then return null as well.
        ArrayList<EType> list = null;
        String years = "";
        if (HelpUtils.isnotNull(SpFile.getString("newsDate"))) {
            list = new ArrayList<>();
            try {
                // The cache holds a JSON array of {year, m} records, one per month; records that
                // share a year merge into one entry whose value is the comma-joined months.
                JSONArray jsonArray = new JSONArray(SpFile.getString("newsDate"));
                if (jsonArray != null && jsonArray.length() >= 1) {
                    int mSize = jsonArray.length();
                    for (int i=0;i<mSize;i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        int size = list.size();
                        // years is a running "A,B," list of the years already added; records
                        // (A,1), (A,2), (B,5) give entry A→"1,2" and entry B→"5".
                        if (size != 0 && years.contains(jo.getString("year") + ",")) {
                            for (int j=0;j<list.size();j++) {
                                if (list.get(j).getKey().equals(jo.getString("year"))) {
                                    list.get(j).setValue(list.get(j).getValue() + "," + jo.getString("m"));
                                }
                            }
                        }else{
                            years += jo.getString("year") + ",";
                            EType eType = new EType();
                            eType.setKey(jo.getString("year"));
                            eType.setValue(jo.getString("m"));
                            list.add(eType);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any bad record throws away the partly built list and returns null, never a
                // partial result.
                list = null;
            }
        }
        return list;
    }

    /*******初始化旅行调研年********/
    public static ArrayList<EType> initJourneyYear(Context context){
        String[] years = context.getResources().getStringArray(R.array.journeyYear);
        ArrayList<EType> list = new ArrayList<>();
        int size = years.length;
        for (int i=0;i<size;i++){
            EType eType = new EType();
            eType.setKey(years[i]);
            // The first resource string is the catch-all label and gets an empty value, meaning no
            // filter; every other entry uses its label as its value.
            if (i==0) eType.setValue("");else eType.setValue(years[i]);
            list.add(eType);
        }
        return list;
    }

    /*******初始化旅行调研结点月********/
    public static ArrayList<EType> initJourneyMonth(Context context){
        String[] months = context.getResources().getStringArray(R.array.journeyMonth);
        ArrayList<EType> list = new ArrayList<>();
        int size = months.length;
        for (int i=0;i<size;i++){
            EType eType = new EType();
            eType.setKey(months[i]);
            // Same scheme as initJourneyYear: the first month string is the catch-all with an
            // empty value.
            if (i==0) eType.setValue("");else eType.setValue(months[i]);
            list.add(eType);
        }
        return list;
    }

    /*******初始化旅行调研结点景区*******/
    public static ArrayList<EType> initJourneyScenic(String json){
        // The catch-all entry is added before parsing, so the result is never null and always
        // holds at least this entry.
        ArrayList<EType> list = new ArrayList<>();
        EType eType = new EType();
        eType.setKey("不限");
        eType.setValue("");
        list.add(eType);
        // json is an array of {name, resourcecode}; on a parse error, the entries added so far are
        // returned.
        try {
            JSONArray jsonArray = new JSONArray(json);
            int size = jsonArray.length();
            for (int i=0;i<size;i++){
                JSONObject jo = jsonArray.getJSONObject(i);
                EType type = new EType();
                type.setKey(jo.getString("name"));
                type.setValue(jo.getString("resourcecode"));
                list.add(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /*******初始化年*******/
    public static ArrayList<EType> initYear(){
        ArrayList<EType> lists = null;
        // Re-parses the "newsDate" cache through initDate; a null from it comes back as a null
        // result.
        ArrayList<EType> list = initDate();
        if (list != null) {
            lists = new ArrayList<>();
            int size = list.size();

            EType type0 = new EType();
            type0.setKey("不限");
            type0.setValue("");
            lists.add(type0);

            for (int i=0;i<size;i++){
                EType type = new EType();
                type.setKey(list.get(i).getKey());
                type.setValue(list.get(i).getKey());
                // Preselects the entry that equals zDataUtil.getCurrentYear(), while the catch-all
                // stays unselected; if no cached year matches, nothing is selected.
                if (zDataUtil.getCurrentYear().equals(list.get(i).getKey())) {
                    type.setSelect(true);
                }
                lists.add(type);
            }
        }
        return lists;
    }

    /********初始化对应年的月********/
    public static ArrayList<EType> initMonth(String year){
        ArrayList<EType> list = initDate();

        if (list != null) {
            int mSize = list.size();
            for (int i=0;i<mSize;i++){
                // Only the first entry for the requested year is used, and the method returns as
                // soon as that entry is found.
                if (list.get(i).getKey().equals(year)) {
                    ArrayList<EType> lists = new ArrayList<>();

                    EType type0 = new EType();
                    type0.setKey("不限");
                    type0.setValue("");
                    lists.add(type0);

                    // The value from initDate is the comma-joined month list, so "1,2" gives
                    // options 1 and 2 after the catch-all.
                    String[] split = list.get(i).getValue().split(",");
                    int size = split.length;
                    for (int j=0;j<size;j++) {
                        EType type = new EType();
                        type.setKey(split[j]);
                        type.setValue(split[j]);
                        // This is an exact string comparison, so the cached "m" text must match
                        // zDataUtil.getCurrentMonth() exactly for the month to be preselected.
                        if (zDataUtil.getCurrentMonth().equals(split[j])) {
                            type.setSelect(true);
                        }
                        lists.add(type);
                    }
                    return lists;
                }
            }
        }
        // Returns null both when initDate gave null and when the year is missing.
        return null;
    }

    /*******初始化各市州********/
    public static ArrayList<EType> initCity(){
        if (HelpUtils.isnotNull(SpFile.getString("newsCity"))) {
            try {
                JSONArray jsonArray = new JSONArray(SpFile.getString("newsCity"));
                if (jsonArray != null && jsonArray.length() >= 1) {
                    ArrayList<EType> list = new ArrayList<>();
                    int size = jsonArray.length();
                    for (int i=0;i<size;i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        EType type = new EType();
                        // The first city is preselected; this list has no separate catch-all
                        // entry.
                        if (i == 0) {
                            type.setSelect(true);
                        }
                        // The label joins the name with the monitor total from the same record.
                        type.setKey(jo.getString("name") + "（共有监控" + jo.getString("total") + "个）");
                        // The record named "重庆市" gets an empty value, so choosing it applies no
                        // region filter; every other record sends its region.
                        if (jo.getString("name").equals("重庆市")) {
                            type.setValue("");
                        }else {
                            type.setValue(jo.getString("region"));
                        }
                        list.add(type);
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*******初始化各市州********/
    public static ArrayList<EType> initCityState(){
        // Reads the "vedioCity" cache; an empty or malformed array gives null.
        if (HelpUtils.isnotNull(SpFile.getString("vedioCity"))) {
            try {
                JSONArray jsonArray = new JSONArray(SpFile.getString("vedioCity"));
                if (jsonArray != null && jsonArray.length() >= 1) {
                    ArrayList<EType> list = new ArrayList<>();
                    // A preselected whole-city entry with an empty value goes first, and its label
                    // is completed after the loop.
                    EType mType = new EType();
                    mType.setKey("重庆市");
                    mType.setSelect(true);
                    mType.setValue("");
                    list.add(mType);
                    int mSize = jsonArray.length();
                    int all = 0;
                    for (int i=0;i<mSize;i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        EType type = new EType();
                        type.setSelect(false);
                        // getInt throws on a total that is not numeric, and the catch then makes
                        // the whole result null.
                        all += jo.getInt("total");
                        type.setKey(jo.getString("name") + "（" + jo.getString("total") + "个）");
                        type.setValue(jo.getString("region"));
                        list.add(type);
                    }
                    // mType is the object already in the list, so renaming it here changes the
                    // first entry: totals 3 and 4 give "重庆市（7个）".
                    mType.setKey("重庆市" + "（" + all + "个）");
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*******初始化题材*******/
    public static ArrayList<EType> initTopic(){
        if (HelpUtils.isnotNull(SpFile.getString("newsTopic"))) {
            try {
                JSONArray jsonArray = new JSONArray(SpFile.getString("newsTopic"));
                if (jsonArray != null && jsonArray.length() >= 1) {
                    ArrayList<EType> list = new ArrayList<>();
                    // The catch-all is preselected; each topic uses its sourcescenery field as its
                    // value.
                    EType mType = new EType();
                    mType.setKey("不限");
                    mType.setValue("");
                    mType.setSelect(true);
                    list.add(mType);
                    int size = jsonArray.length();
                    for (int i=0;i<size;i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        EType type = new EType();
                        type.setKey(jo.getString("name"));
                        type.setValue(jo.getString("sourcescenery"));
                        list.add(type);
                    }
                    return list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*******初始化景区等级*******/
    public static ArrayList<EType> initScenicType(){
        // The catch-all is preselected and added before any parsing, so the list is never null.
        ArrayList<EType> list = new ArrayList<>();
        EType type0 = new EType();
        type0.setKey("不限");
        type0.setValue("");
        type0.setSelect(true);
        list.add(type0);

        // Cached levels use slevel as both label and value; a parse error leaves the catch-all
        // plus any levels read before the error.
        if (HelpUtils.isnotNull(SpFile.getString("scenicTypes"))) {
            try {
                JSONArray jsonArray = new JSONArray(SpFile.getString("scenicTypes"));
                if (jsonArray != null && jsonArray.length() >= 1) {
                    int size = jsonArray.length();
                    for (int i=0;i<size;i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        EType type = new EType();
                        type.setKey(jo.getString("slevel"));
                        type.setValue(jo.getString("slevel"));
                        type.setSelect(false);
                        list.add(type);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // These built-in levels are used only when the scenicTypes cache fails
            // HelpUtils.isnotNull.
            String[] items ={"AAAAA级","AAAA级","AAA及其以下"};
            int size = items.length;
            for (int i=0;i<size;i++){
                EType type = new EType();
                type.setKey(items[i]);
                type.setValue(items[i]);
                if ("AAAAA".equals(type.getKey())) {
                    type.setSelect(true);
                }else {
                    type.setSelect(false);
                }
                list.add(type);
            }
        }
        return list;
    }

    /*******初始化城市********/
    public static ArrayList<EType> initCities(Activity activity,boolean isAll){
        ArrayList<EType> list;
        // A cached string that passes HelpUtils.isnotNull wins even if it parses to nothing: the
        // JSON overload can then return null, and the resource fallback is never tried.
        if (HelpUtils.isnotNull(SpFile.getString("cities"))) {
            list = initCities(SpFile.getString("cities"),isAll);
        }else {
            // Each resource item has the form "name-code" and is split at '-' into label and
            // value; an item without '-' throws ArrayIndexOutOfBoundsException, and nothing here
            // catches it.
            String[] cityStr = activity.getResources().getStringArray(R.array.cities);
            list = new ArrayList<>();
            // When isAll is true, a preselected whole-city entry with an empty value goes first;
            // when it is false, no entry on this path is selected.
            if (isAll) {
                EType mType = new EType();
                mType.setKey("重庆市");
                mType.setSelect(true);
                mType.setValue("");
                list.add(mType);
            }
            int size = cityStr.length;
            for (int i=0;i < size;i++) {
                EType type = new EType();
                type.setSelect(false);
                type.setKey(cityStr[i].split("-")[0]);
                type.setValue(cityStr[i].split("-")[1]);
                list.add(type);
            }
        }
        return list;
    }


    /*******初始化城市********/
    private static ArrayList<EType> initCities(String json,boolean isAll){
        ArrayList<EType> list = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() >= 1) {
                // list exists before the loop, so a bad record returns the cities read so far; a
                // string that cannot parse returns null.
                list = new ArrayList<>();
                if (isAll) {
                    EType mType = new EType();
                    mType.setKey("重庆市");
                    mType.setSelect(true);
                    mType.setValue("");
                    list.add(mType);
                }

                int size = jsonArray.length();
                for (int i=0;i<size;i++){
                    JSONObject jo = jsonArray.getJSONObject(i);
                    EType type = new EType();
                    // Without the catch-all, the first city is preselected, so either way exactly
                    // one entry starts selected.
                    if (!isAll && i == 0){
                        type.setSelect(true);
                    }else{
                        type.setSelect(false);
                    }
                    type.setKey(jo.getString("cityname"));
                    type.setValue(jo.getString("region"));
                    list.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static ArrayList<EType> initTypes(Activity activity, int type, String label, boolean isAll){
        ArrayList<EType> list = null;
        String filter2sp = "";
        // Maps the int code to a filter cache key: 1 hotel, 2 agency, 3 scenery, 4 leader,
        // anything else guide.
        if (type == 1) {
            filter2sp = Constant.FILTER4HOTEL;
        }else if (type == 2) {
            filter2sp = Constant.FILTER4AGENCY;
        }else if (type == 3){
            filter2sp = Constant.FILTER4SCENERY;
        }else if (type == 4){
            filter2sp = Constant.FILTER4LEADER;
        }else{
            filter2sp = Constant.FILTER4GUIDE;
        }

        // Returns null when the string cached for that key fails HelpUtils.isnotNull.
        if (HelpUtils.isnotNull(SpFile.getString(filter2sp))) {
            list = initTypes(SpFile.getString(filter2sp),type,label,isAll);
        }
        return list;
    }

    /*******初始化资源类型********/
    private static ArrayList<EType> initTypes(String json,int code,String label,boolean isAll){
        ArrayList<EType> list = null;
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray != null && jsonArray.length() >= 1) {

                list = new ArrayList<>();
                if (isAll) {
                    EType mType = new EType();
                    mType.setKey("不限");
                    // The catch-all is selected only when label fails HelpUtils.isnotNull.
                    mType.setSelect(!HelpUtils.isnotNull(label));
                    mType.setValue("");
                    list.add(mType);

                }

                int size = jsonArray.length();
                for (int i=0;i<size;i++){
                    JSONObject jo = jsonArray.getJSONObject(i);
                    EType type = new EType();
                    // An entry is selected when its field equals label; the field is slevel for
                    // code 3 and type otherwise, and that same field also fills the key and the
                    // value.
                    type.setSelect(HelpUtils.isnotNull(label) && label.equals(jo.getString(code==3?"slevel":"type")));
                    // Without the catch-all, the first entry is always switched on, so a label
                    // that matches a later entry leaves two entries selected.
                    if (!isAll && i == 0){
                        type.setSelect(true);
                    }
                    type.setKey(jo.getString(code==3?"slevel":"type"));
                    type.setValue(jo.getString(code==3?"slevel":"type"));
                    list.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record that fails mid-loop returns the partial list; an unparsable string returns
        // null.
        return list;
    }
}
