/*
 * A Volley request that POSTs a form string built beforehand and hands the answer to the listener
 * as a JSONObject. appendParameter joins a map into that string, and the constructor keeps it as
 * the body. getBody and getBodyContentType send the body as UTF-8 form data. parseNetworkResponse
 * turns the reply into JSON, or into a ParseError that goes to the error listener.
 */
package com.example.lujun.minuo.activity.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单方式POST参数，返回JSONObject的请求
 */
public class MyJsonObjectRequest extends Request<JSONObject> {

    private final String params;
    private final Response.Listener<JSONObject> listener;

    public MyJsonObjectRequest(String url, String params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.listener = listener;
        // Answers are never taken from Volley's cache, so each call reaches the server.
        setShouldCache(false);
    }

    /**
     * 拼接参数 key=value&key=value，值不再编码（调用处已自行编码）
     */
    public static String appendParameter(Context context, String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order. An empty map gives an empty string, and {page=0,
        // product=} gives page=0&product=.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        try {
            return params.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with UTF-8 as the fallback.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
