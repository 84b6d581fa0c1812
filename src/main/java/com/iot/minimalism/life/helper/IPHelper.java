/*
 * Looks up the device's public IP by fetching a text page from a fixed remote endpoint and pulling
 * a JSON object out of it. okHttpGet performs a blocking GET and returns the body or null;
 * getNetIp and getJsonNetIp both call it, cut out the first {...} block, and return either its
 * "cip" value or the whole object. Because the request is synchronous, callers must run these off
 * the Android main thread.
 */
package com.iot.minimalism.life.helper;

import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class IPHelper {

    private static final String TAG = "IPHelper";
    private static final IPHelper instance = new IPHelper();
    private static HashMap<String,String> mCityMap  = new HashMap<>();
    private static HashMap<String,String> mMaps;

    private IPHelper(){
        mMaps = new HashMap<>();
    }

    public static IPHelper getInstance(){
        return instance;
    }
    /**
     * @param url
     * @return 字符串
     * @conment 发起网络请求
     */
    public static String okHttpGet(@Nullable String url) {
        if (url == null){
            return null;
        }
        // A new client is built on every call, with 20-second connect and read timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        String response = null;
        try {
            // execute() blocks until the response arrives. CRLF pairs are removed from the body,
            // and an IOException leaves response null, so callers only need a null check.
            response = call.execute().body().string().replace("\r\n", "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static String getNetIp() {
        String res = null;
        try {
            String ADDRESS_CHECK_IP_URL = "http://pv.sohu.com/cityjson";
            String result = okHttpGet(ADDRESS_CHECK_IP_URL);
            // The text must mention "cip" before parsing. The slice runs from the first '{'
            // through the first '}', so a body like var x = {"cip":"…"}; yields just the braced
            // part; a missing brace makes substring throw, which the catch turns into a null
            // result.
            if (result != null && result.contains("cip")) {
                String jsonResult = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                if (jsonResult != null) {
                    JSONObject json = new JSONObject(jsonResult);
                    // optString gives an empty string, not null, if the parsed object has no "cip"
                    // key.
                    res = json.optString("cip");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same fetch and slice as getNetIp, but returns the whole parsed object; any failure,
     * including a malformed body, yields null.
     */
    public static JSONObject getJsonNetIp() {
        try {
            String ADDRESS_CHECK_IP_URL = "http://pv.sohu.com/cityjson";
            String result = okHttpGet(ADDRESS_CHECK_IP_URL);
            if (result != null && result.contains("cip")) {
                String jsonResult = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                if (jsonResult != null) {
                    return new JSONObject(jsonResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
