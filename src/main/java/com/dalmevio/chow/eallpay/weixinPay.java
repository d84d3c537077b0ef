package com.dalmevio.chow.eallpay;

import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: sends the order the backend gave (the action's wechatorder, a JSON object with appid,
 * partnerid, prepayid, package, noncestr, timestamp and sign) to WeChat as a pay request.
 * WeChat answers WXPayEntryActivity.
 */
public class weixinPay implements PayImp {
    private static final String TAG = "weixinPay";
    private final IWXAPI api;

    public weixinPay(IWXAPI api) {
        this.api = api;
    }

    @Override
    public void pay(String string) {
        try {
            JSONObject order = new JSONObject(string);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            Log.d(TAG, "pay request sent: " + api.sendReq(req));
        } catch (JSONException e) {
            Log.e(TAG, "wechat order not readable: " + string, e);
        }
    }
}
