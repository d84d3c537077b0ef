// Stands in for the Alipay SDK (not published), a billing service that can't be had here: no payment
// is ever made, so every order is answered unpaid (resultStatus 6001, cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "not paid: no Alipay here");
        result.put("result", "");
        return result;
    }
}
