/*
 * Runs every server call off the main thread and delivers the outcome back on the main thread.
 * Public methods build a URL or form body and pass an Answer to request. request checks
 * connectivity and sends a GET, or a POST when a body is given. It then posts ok with the UTF-8
 * text, or fail with a code, through a main-looper Handler. Each public method turns that text
 * into its own callback shape: paged rows with a total, a single rows string, or a message.
 * Several of them also save what they get into SpFile under a fixed key.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 与服务器的数据交互：请求在后台线程执行，回调在主线程执行。
 * 失败码：2 无网络（没有连接或连不上服务器），3 无数据（没有更多页），1 其他失败。
 * 列表第一页没有数据时返回空数组，列表页据此显示无数据提示。
 */
public class RequestData {

    public interface RequestInterface {
        void returnData(String result);

        void returnFailer(int codeId);
    }

    public interface RequestOneInterface {
        void returnData(String result);
    }

    /**
     * returnData receives the rows array as text together with the server's total row count.
     */
    public interface RequestTwoInterface {
        void returnData(String result, int total);

        void returnFailer(int codeId);
    }

    /** 列表每页条数 */
    private static final int ROWS = 20;

    /** 请求结果：正文或失败码 */
    private interface Answer {
        /**
         * Called with the response text only when the server answered HTTP 200.
         */
        void ok(String body);

        /**
         * Code 2 when offline or when the connection threw, 1 for any other status; parsing
         * callers add their own codes on top.
         */
        void fail(int code);
    }

    /** 分页列表 */
    public static void getUrlList(Activity activity, int pageNo, String key, String url, RequestTwoInterface callback) {
        // Same as getUrlList1, but without the progress dialog.
        getUrlList1(activity, pageNo, key, false, url, callback);
    }

    /** 分页列表，isShow时显示加载框 */
    public static void getUrlList1(Activity activity, final int pageNo, String key, boolean isShow, String url,
                                   final RequestTwoInterface callback) {
        // Null when isShow is false; both ok and fail dismiss it before any callback runs.
        final ProgressDialog dialog = isShow ? ProgressDialog.show(activity, null, "正在加载...") : null;
        get(url + "&page=" + pageNo + "&rows=" + ROWS + "&key=" + encode(key), new Answer() {
            @Override
            public void ok(String body) {
                if (dialog != null) dialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONArray rows = jo.getJSONArray("rows");
                    // An empty first page still goes to returnData as "[]"; only an empty page
                    // after the first reports 3.
                    if (rows.length() == 0 && pageNo > 1) {
                        callback.returnFailer(3);
                    } else {
                        // optInt gives 0 when total is missing.
                        callback.returnData(rows.toString(), jo.optInt("total"));
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing rows array ends here as code 1.
                    callback.returnFailer(1);
                }
            }

            @Override
            public void fail(int code) {
                if (dialog != null) dialog.dismiss();
                callback.returnFailer(code);
            }
        });
    }

    /** 上报列表 */
    public static void getMessageList(int pageNo, Activity activity, final RequestInterface callback) {
        get(Constant.MESSAGELISTURL + "&page=" + pageNo + "&rows=" + Constant.PAGESIZE, new Answer() {
            @Override
            public void ok(String body) {
                try {
                    JSONArray rows = new JSONObject(body).getJSONArray("rows");
                    // Unlike getUrlList1, an empty first page also reports 3 here.
                    if (rows.length() == 0) {
                        callback.returnFailer(3);
                    } else {
                        callback.returnData(rows.toString());
                    }
                } catch (Exception e) {
                    callback.returnFailer(1);
                }
            }

            @Override
            public void fail(int code) {
                callback.returnFailer(code);
            }
        });
    }

    /** 城市或景区天气，失败时返回空文本 */
    public static void getWeather(Activity activity, String code, String url, final RequestOneInterface callback) {
        // The scenic weather URL takes the code as resourcecode; any other URL takes it as city.
        String param = url.equals(Constant.SEARCHSCENICWEATHERURL) ? "&resourcecode=" : "&city=";
        // onFail is true, so on any failure the callback still receives an empty string.
        getRows(url + param + encode(code), null, callback, true);
    }

    /** 上传一张图片，返回服务器的应答 {"msg":"相对路径"} */
    public static void upload(Activity activity, int index, final File file, final RequestInterface callback) {
        byte[] data;
        try {
            // The whole file is read into memory before the request starts; a read error reports 1
            // without touching the network.
            data = readAll(new FileInputStream(file));
        } catch (IOException e) {
            callback.returnFailer(1);
            return;
        }
        // The file name goes in the query string, and the raw bytes form the POST body.
        request(Constant.UPLOADIMAGE + "?filename=" + encode(file.getName()), "application/octet-stream", data, new Answer() {
            @Override
            public void ok(String body) {
                callback.returnData(body);
            }

            @Override
            public void fail(int code) {
                callback.returnFailer(code);
            }
        });
    }

    /** 提交上报，服务器保存后回调 "success"，否则回调服务器的消息 */
    public static void commitMsg(Activity activity, String title, String scenicCode, String content, String contact,
                                 String phone, String photos, double lat, double lng, final CompleteFuncData callback) {
        // Each text field is URL-encoded, with null becoming an empty value; lat and lng are
        // appended as plain Java doubles, e.g. 30.5 stays "30.5".
        String form = "title=" + encode(title) + "&resourcecode=" + encode(scenicCode) + "&content=" + encode(content)
                + "&contact=" + encode(contact) + "&phone=" + encode(phone) + "&photo=" + encode(photos)
                + "&lat=" + lat + "&lng=" + lng;
        // Passing a body makes request send a POST with this content type.
        request(Constant.UPLOADMESSAGE, "application/x-www-form-urlencoded", form.getBytes(), new Answer() {
            @Override
            public void ok(String body) {
                String msg;
                try {
                    msg = new JSONObject(body).getString("msg");
                } catch (Exception e) {
                    msg = "上报失败";
                }
                // A msg of "success" shows 上报成功; any other msg, including the parse fallback, is
                // shown as it is and still passed on.
                ShowToast.showText("success".equals(msg) ? "上报成功" : msg);
                callback.success(msg);
            }

            @Override
            public void fail(int code) {
                // Code 2 (offline or a connection error) gets the network message; any other code
                // gets the generic failure.
                String msg = code == 2 ? "网络连接失败，请检查网络连接。" : "上报失败";
                ShowToast.showText(msg);
                // The failure text also goes through success, so callers can tell the outcomes
                // apart only by the text.
                callback.success(msg);
            }
        });
    }

    /** 城市列表，缓存到 cities */
    public static void getCitys(Activity activity, RequestOneInterface callback) {
        getRows(Constant.WEATHERCITYURL, "cities", callback, false);
    }

    /** 资源类型：1酒店 2旅行社 3景区 4领队 5导游 */
    public static void getTypes(Activity activity, int code, RequestOneInterface callback) {
        // Both arrays are indexed by code - 1, so code 3 selects the scenery URL and its filter
        // key; a code outside 1 to 5 throws ArrayIndexOutOfBoundsException.
        String[] urls = {Constant.HOTELSELECTURL, Constant.AGENCYSELECTURL, Constant.SCENERYSELECTURL,
                Constant.LEADERSELECTURL, Constant.GUIDESELECTURL};
        String[] keys = {Constant.FILTER4HOTEL, Constant.FILTER4AGENCY, Constant.FILTER4SCENERY,
                Constant.FILTER4LEADER, Constant.FILTER4GUIDE};
        getRows(urls[code - 1], keys[code - 1], callback, false);
    }

    /** 各市州景区数，缓存到 vedioCity */
    public static void getVedioCity(RequestOneInterface callback) {
        getRows(Constant.CITYSTATEURL, "vedioCity", callback, false);
    }

    /** 全部景区，整个应答缓存到 scenicList4Collection */
    public static void getAllScenic(Activity activity) {
        get(Constant.SCENICURL, new Answer() {
            @Override
            public void ok(String body) {
                // The whole response is stored, not just rows; a failure leaves the earlier value
                // in place.
                SpFile.putString("scenicList4Collection", body);
            }

            @Override
            public void fail(int code) {
            }
        });
    }

    /** 首页信息，不缓存 */
    public static void getIndexInfo(RequestOneInterface callback, String url) {
        getRows(url, null, callback, false);
    }

    /** 取应答的 rows：有 spKey 时缓存；onFail 时失败也回调空文本 */
    private static void getRows(String url, final String spKey, final RequestOneInterface callback, final boolean onFail) {
        get(url, new Answer() {
            @Override
            public void ok(String body) {
                String rows;
                try {
                    // Bad JSON or a missing rows array is routed to fail(1), so it behaves like a
                    // request failure.
                    rows = new JSONObject(body).getJSONArray("rows").toString();
                } catch (Exception e) {
                    fail(1);
                    return;
                }
                // Caching happens only after parsing succeeds, so an unparsable response does not
                // overwrite stored rows.
                if (spKey != null) SpFile.putString(spKey, rows);
                if (callback != null) callback.returnData(rows);
            }

            @Override
            public void fail(int code) {
                // Without onFail, every failure is silent and the callback is not called.
                if (onFail && callback != null) callback.returnData("");
            }
        });
    }

    private static void get(String url, Answer answer) {
        request(url, null, null, answer);
    }

    /** 后台线程请求，主线程回调 */
    private static void request(final String url, final String contentType, final byte[] body, final Answer answer) {
        // Created on the caller's thread but bound to the main looper, so both the offline result
        // and the network result run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The connectivity check comes before any thread starts; even this failure is posted
        // rather than called directly, so the callback runs after request returns.
        if (!InitMainApplication.gethaveNet(InitMainApplication.RUNNINGContext)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    answer.fail(2);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                // Stays 1 for a non-200 status, where text remains null; only an IOException
                // changes it to 2.
                int code = 1;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect timeout is 10 s and read timeout is 20 s; a timeout is an
                    // IOException, so it reports 2.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // A body switches the call to POST, and contentType is applied only in this
                    // branch.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    // Any other status, including other 2xx codes, leaves text null and ends as
                    // fail(1).
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        text = new String(readAll(conn.getInputStream()), "UTF-8");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    code = 2;
                }
                final String result = text;
                final int failCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ok receives the text even when it is empty; only a null text counts as
                        // failure.
                        if (result != null) answer.ok(result);
                        else answer.fail(failCode);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the stream to its end and closes it; callers pass a connection stream or a file
     * stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /**
     * Null becomes an empty value; for example, "a b&c" becomes "a+b%26c".
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
