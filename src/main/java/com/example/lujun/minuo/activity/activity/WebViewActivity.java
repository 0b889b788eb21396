/*
 * Shows a web page passed in a "bundle" extra and can share it to the WeChat timeline. The bundle
 * supplies "title", the page URL under "webview", an optional "id" and an optional "image". When
 * an id is present, isRead reports the item as read as soon as the page opens. The share button
 * runs share, which checks that WeChat is installed and fetches an optional thumbnail. It then
 * hands off to send, which builds and sends the web-page message.
 */
package com.example.lujun.minuo.activity.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告/消息/收益详情网页，可分享到微信
 */
public class WebViewActivity extends Activity {

    /**
     * Keeps the intent's extras so that share and send can read the title, URL, id and image
     * later.
     */
    private Bundle bundle;
    /**
     * Assigned in share before any call to send, which is reached only from share.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_layout);
        bundle = getIntent().getBundleExtra("bundle");
        ((TextView) findViewById(R.id.webview_title)).setText(bundle.getString("title"));
        WebView webView = (WebView) findViewById(R.id.webview_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        webView.loadUrl(bundle.getString("webview"));
        ((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.webview_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // The read status is reported only for items that carry an id; pages opened without one
        // skip the request.
        if (bundle.getString("id") != null) {
            isRead();
        }
    }

    /**
     * The reply and any error are only logged, so the page shows the same whatever the outcome.
     */
    private void isRead() {
        RequestQueue queue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        map.put("id", bundle.getString("id"));
        map.put("userId", PreferenceUtils.getString(getApplicationContext(), "userId"));
        map.put("token", PreferenceUtils.getString(getApplicationContext(), "token"));
        Log.d("req", HttpConstants.ISREAD);
        String url = MyJsonObjectRequest.appendParameter(getApplicationContext(), HttpConstants.ISREAD, map);
        MyJsonObjectRequest objectRequest = new MyJsonObjectRequest(HttpConstants.ISREAD, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject s) {
                Log.d("设置已读", s.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("cuowu", volleyError.toString());
            }
        });
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0.0f));
        queue.add(objectRequest);
    }

    private void share() {
        // The item id is stored under "fxid" before the install check, so it is written even when
        // sharing stops at that check.
        PreferenceUtils.putString(getApplicationContext(), "fxid", bundle.getString("id"));
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        String image = bundle.getString("image");
        // Without an image URL, the share is sent at once with no thumbnail.
        if (image == null || image.equals("")) {
            send(null);
            return;
        }
        // The thumbnail is fetched at 120x120, center-cropped, in RGB_565, which takes two bytes
        // per pixel. A failed download still shares, just without a thumbnail.
        ImageRequest request = new ImageRequest(image, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                send(bitmap);
            }
        }, 120, 120, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                send(null);
            }
        });
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * The page URL becomes the shared link and the bundle title the message title. The bitmap,
     * when not null, becomes the thumbnail.
     */
    private void send(Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = bundle.getString("webview");
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bundle.getString("title");
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneTimeline sends the page to the timeline rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
