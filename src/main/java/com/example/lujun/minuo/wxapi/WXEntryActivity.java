/*
 * Receives WeChat SDK callbacks after a share and, on success, reports the share to the server
 * before closing. onCreate and onNewIntent both pass the incoming intent to IWXAPI.handleIntent,
 * which dispatches to onResp. Cancel, denial and any other non-OK code show a toast and finish at
 * once. ERR_OK calls upDateSuscce, which builds id, userId and token from stored preferences and
 * queues a Volley request. Its listeners finish the activity once the server answers or the
 * request fails.
 */
package com.example.lujun.minuo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.lujun.minuo.R;
import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;
import com.example.lujun.minuo.activity.bean.AdvertBean;
import com.example.lujun.minuo.activity.utils.DummyData;
import com.example.lujun.minuo.activity.utils.HttpConstants;
import com.example.lujun.minuo.activity.utils.JsonUtil;
import com.example.lujun.minuo.activity.utils.MyJsonObjectRequest;
import com.example.lujun.minuo.activity.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI mWxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        //初始化
        mWxApi= WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        mWxApi.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest callback when this existing activity receives a
        // new one instead of being recreated.
        setIntent(intent);
        //处理回调
        mWxApi.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // ERR_OK is the only case that does not finish here. Closing waits for the server's reply
        // in upDateSuscce's listeners.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                upDateSuscce();
                break;
            default:
                result = "分享返回";
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }



    }

    private void upDateSuscce() {
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        Map<String, String> map = DummyData.getDummyDa();
        // The stored fxid is sent under the key id, next to the userId and token from the same
        // preferences.
        String fxid = PreferenceUtils.getString(getApplicationContext(), "fxid");
        map.put("id",fxid);
        String userId = PreferenceUtils.getString(getApplicationContext(), "userId");
        map.put("userId",userId);
        String token = PreferenceUtils.getString(getApplicationContext(), "token");
        map.put("token",token);

        Log.d("req", HttpConstants.FENXIANGCG);
        // The filled map and the base endpoint are handed to appendParameter to produce the URL
        // that MyJsonObjectRequest receives alongside the bare endpoint.
        String url = MyJsonObjectRequest.appendParameter(
                getApplicationContext(), HttpConstants.FENXIANGCG, map);
        MyJsonObjectRequest myJsonObjectRequest = new MyJsonObjectRequest(HttpConstants.FENXIANGCG, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                String json = jsonObject.toString();
                if (json==null){
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("分享接口：",json);
                    AdvertBean advertBean = JsonUtil.json2Bean(json, AdvertBean.class);
                    // The reply is read only for code and msg. 200 means success, 504 reopens
                    // LoginActivity with relogin set to 1 and also closes MainActivity, and any
                    // other code shows msg.
                    if (advertBean.getCode()==200){
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else if (advertBean.getCode()==504){
                        Intent intent = new Intent(WXEntryActivity.this, LoginActivity.class);
                        intent.putExtra("relogin","1");
                        startActivity(intent);
                        finish();
                        MainActivity.instance.finish();
                    }else {
                        Toast.makeText(getApplicationContext(), advertBean.getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any failure the queue reports lands here and closes the activity after a generic
                // network toast.
                Log.d("cuowu",volleyError.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The request runs asynchronously on the shared queue, so onResp returns before any
        // listener fires and the activity stays open until then.
        requestQueue.add(myJsonObjectRequest);
    }
}
