/*
 * Holds the app's server endpoint strings, local HTML page paths, key strings and resource-type
 * codes as static fields. Each server URL is built at class load by joining a base, read from the
 * "sem.server" system property, to fixed REST paths. Some bases (REQUESTURL1, REQUESTURL3,
 * REQUESTURL4) end partway through a query, so callers append the method name. Fields are set in
 * the order they appear and are not final, so changing a base field at run time leaves the strings
 * already built from it unchanged.
 */
package com.dravevel.android.emergentpro.common;

public class Constant {
    /**
     * InitList.initTypes uses its own int mapping (1 hotel, 2 agency, 3 scenery, 4 leader, other
     * guide) rather than these values.
     */
    public static final byte TYPE_SCENIC = 1;
    public static final byte TYPE_HOTEL = 2;
    public static final byte TYPE_AGENCY = 3;
    public static final byte TYPE_BUS = 4;

    /**
     * The base URL comes from the "sem.server" system property and falls back to the built-in
     * server when that property is unset.
     */
    public static String IMAGEURL = System.getProperty("sem.server", "http://203.0.113.10:7006/SEM/");//普通服务器
    /**
     * Same base with "emergency/" added; REQUESTURL1 and REQUESTURL3 are built on it.
     */
    public static String IMAGEURL3 = IMAGEURL+"emergency/";//图片服务器
    /**
     * Reads the same property and default as IMAGEURL, so both bases hold equal strings at class
     * load; the login and GZ endpoints use this one.
     */
    public static String IMAGEURL2 = System.getProperty("sem.server", "http://203.0.113.10:7006/SEM/");

    /**
     * Both login endpoints fix their method in the query, so nothing is appended to them.
     */
    public static String LOGINWITHMAC = IMAGEURL2 + "rest/appthree?format=json&method=loginToMAC";
    public static String LOGINWITHPHONEANDMAC=IMAGEURL2+"rest/appthree?format=json&method=registerToPhone" ;//手机号登录
    public static String REQUESTHTMLDATA = IMAGEURL + "rest/appPhone?format=json";
    /**
     * Same path as REQUESTHTMLDATA but on the IMAGEURL2 base; the YEARCOMMING pair below splits
     * the same way.
     */
    public static String REQUESTHTMLDATAGZ = IMAGEURL2 + "rest/appPhone?format=json";
    public static String REQUESTSTATINFO = IMAGEURL + "rest/appthree?format=json";//数据统计
    public static String REQUESTPROTECT = IMAGEURL +"rest/appthree?method=cityEnviprotect&format=json";//环保
    public static String REQUESTYEARCOMMING= IMAGEURL + "rest/appPhone?format=json";
    public static String REQUESTYEARCOMMINGGZ= IMAGEURL2 + "rest/appPhone?format=json";
    public static String REQUESTSCENERYREAL = IMAGEURL + "rest/appPhone?method=sceneryReal&format=json";
    public static String REQUESTHISTORY = IMAGEURL + "rest/appPhone?method=history&format=json";//历史
    public static String REQUESTONEHOUR = IMAGEURL + "rest/appPhone?method=realTime";//实时
    public static String REQUESTSCENERYONEHOUR = IMAGEURL + "rest/appPhone?method=todayReal&format=json";//今日实时
    /**
     * Ends with "method=", so the method name goes last, as in SCENICNEWSURL: IMAGEURL3 +
     * "rest/app?format=json&method=" + "cartebycode.list".
     */
    public static String REQUESTURL1 = IMAGEURL3+ "rest/app?format=json&method=";//新闻接口
    /**
     * Bare REST root; callers add the service path and query, as VEDIOLISTURL does.
     */
    public static String REQUESTURL3 = IMAGEURL3+ "rest/";
    /**
     * Fixed host that does not follow sem.server; HTMLABOUTURL and HTMLSPLASHURL are built on it.
     */
    public static String HTMLREQUESTURL3 = "http://app-portal.example/";//首页图片服务器
    /**
     * Prefix for the appthree service with an open method parameter; most fields in the data group
     * below append their method name here.
     */
    public static String REQUESTURL4 = IMAGEURL + "rest/appthree?format=json&method=";//添加方法接口
    public static String HTMLREQUESTURL = "file:///android_asset/web/";
    /**
     * These five share one page, and the type parameter picks the data set: 1 hotel, 2 agency, 3
     * scenery, 4 leader, 5 guide, going by each field name.
     */
    public static String HTMLHOTELURL = HTMLREQUESTURL + "resourceStatInfo.html?type=1";
    public static String HTMLAGENCYURL = HTMLREQUESTURL + "resourceStatInfo.html?type=2";
    public static String HTMLSCENERYURL = HTMLREQUESTURL + "resourceStatInfo.html?type=3";
    public static String HTMLLEADERURL = HTMLREQUESTURL + "resourceStatInfo.html?type=4";
    public static String HTMLGUIDEURL = HTMLREQUESTURL + "resourceStatInfo.html?type=5";
    public static String HTMLPROTECTURL = HTMLREQUESTURL+"ProtectInfo.html";
    public static String HTMLREALPARKURL=HTMLREQUESTURL+"ParkInfo.html";
    public static String HTMLREALTICKETURL=HTMLREQUESTURL+"TicketInfo.html";
    //数据字段
    public static String SCENICURL = REQUESTURL4 + "sceneryAll";
    public static String AGENCYURL = REQUESTURL4 + "travelAll";
    public static String HOTELURL = REQUESTURL4 + "hotelAll";
    public static String GUIDEURL = REQUESTURL4 + "guideAll";
    public static String LEADERURL = REQUESTURL4 + "leaderAll";
    public static String BUSURL = REQUESTURL4 + "busAll";
    public static String BUSCOUNTURL = REQUESTURL4 + "totalRunBus";
    public static String BUSLOCUSURL = REQUESTURL4 + "busLocus";
    public static String TOURTEAMDETAILURL = REQUESTURL4 + "tourDetail";
    public static String SCENICDETAILURL = REQUESTURL4 + "sceneryDetail";
    public static String HOTELSELECTURL = REQUESTURL4 + "hotelType";
    public static String AGENCYSELECTURL = REQUESTURL4 + "travelType";
    public static String SCENERYSELECTURL = REQUESTURL4 + "sceneryType";
    public static String LEADERSELECTURL = REQUESTURL4 + "leaderType";
    public static String GUIDESELECTURL = REQUESTURL4 + "guideType";
    public static String TOURTEAMURL = REQUESTURL4 + "toursAll";
    public static String WEATHERCITYURL = REQUESTURL4 + "queryCity";
    public static String WEATHERSCENICURL = REQUESTURL4 + "hotSenery";
    public static String SEARCHSCENICWEATHERURL = REQUESTURL4 + "sceneryWeather";
    public static String SEARCHCITYWEATHERURL = REQUESTURL4 + "cityWeather";
    public static String INDEXINFOURL = REQUESTURL4 + "sceneryHomePhoto";
    /**
     * Unlike its neighbours, this is a plain upload path under IMAGEURL and not an appthree
     * method.
     */
    public static String UPLOADIMAGE = IMAGEURL+"rest/uploadthr";
    public static String UPLOADMESSAGE = REQUESTURL4 + "appEmergency";
    public static String MESSAGELISTURL = REQUESTURL4 + "emerAll";
    public static String ADRESSURL = REQUESTURL4 + "emerContacts";

    //h5 景区实时
    public static String HTMLREALNUMURL = HTMLREQUESTURL + "scenicreal.html?resourcecode=";
    //实时人流量html
    public static String HTMLREALPERSONURL = HTMLREQUESTURL + "realnumber.html";
    //点击关于首页图片url
    public static String HTMLABOUTURL = HTMLREQUESTURL3 + "about.html";
    //开机启动图片url
    public static String HTMLSPLASHURL = HTMLREQUESTURL3 + "index.html";
    //调查经营
    public static String HTMLSURVEYBUSINESSURL = HTMLREQUESTURL + "Operator.html";
    //精彩瞬间
    public static String VEDIOLISTURL = REQUESTURL3 +"appthreeother?method=scenicMonitorPlay.list&format=json";
    /**
     * Built on REQUESTURL4 with method "monitors", while VEDIOLISTURL above goes through
     * REQUESTURL3 to the appthreeother service.
     */
    public static String VEDIOURLLISTURL = REQUESTURL4 +"monitors";

    //-------------------新闻---------------------
    //源头预警 (景区探勘)
    public static String SCENICNEWSURL = REQUESTURL1 +"cartebycode.list";
    //日期
    public static String NEWSDATEURL = REQUESTURL1 +"cartedate.list";
    //题材
    public static String NEWSTOPICURL = REQUESTURL1 +"scenicTopic.list";
    //各市州
    public static String NEWSCITYURL = REQUESTURL1 +"citystatesic.list";
    //各市州景区
    public static String CITYSTATEURL = REQUESTURL4 + "countByCity";
    //景区等级
    public static String SCENICTYPEURL = REQUESTURL1 +"scenictype.list";
    //3个月急剧增长结点景区
    public static String JOURNEYSCENICURL = REQUESTURL1 +"toursScenic.list";
    //结点区域分析
    public static String CARTEANALYZEURL = REQUESTURL1 +"carteAnalyze.list";
    //资源查询
    public static String RESOURCEURL = IMAGEURL + "emergency/rest/appRes?method=resources";
    //搜索关键字
    public static String SEARCH4SCENERYMAP = "map_scenery_keys";
    /**
     * These are key strings, not URLs; each value differs, so no two of them name the same entry.
     */
    public static String SEARCH4HOTELMAP = "map_hotel_keys";
    public static String SEARCH4AGENCYMAP = "map_agency_keys";
    public static String SEARCH4BUSMAP = "map_bus_keys";
    public static String SEARCH4BUS = "bus_keys";
    public static String SEARCH4SCENERY = "scenery_keys";
    public static String SEARCH4HOTEL = "hotel_keys";
    public static String SEARCH4AGENCY = "agency_keys";
    public static String SEARCH4LEADER = "leader_keys";
    public static String SEARCH4GUIDE = "guide_keys";
    public static String SEARCH4TOURTEAM = "tour_team_keys";
    public static String SEARCH4WEATHER = "weather_scenic_keys";
    public static String SEARCH4SENICWEATHER = "weather_scenic_history_keys";
    public static String SEARCH4VEDIO = "vedio_keys";
    //资源筛选
    public static String FILTER4SCENERY = "scenery_filter";
    /**
     * InitList.initTypes reads cached filter JSON under these keys, FILTER4SCENERY included, and
     * returns null when the string under a key fails HelpUtils.isnotNull.
     */
    public static String FILTER4HOTEL = "hotel_filter";
    public static String FILTER4LEADER = "leader_filter";
    public static String FILTER4GUIDE = "guide_filter";
    public static String FILTER4AGENCY = "agency_filter";
    //下拉加载
    public static String PAGESIZE = "10";
}
