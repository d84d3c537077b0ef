/*
 * Receives WeChat's callbacks for a payment and shows the outcome as one centred line of text.
 * onCreate starts from the not-paid text, creates the WeChat API handle and passes the launching
 * intent to it. onNewIntent does the same for an intent delivered to a running instance. Either
 * path ends in onResp, which changes the text only for pay responses.
 */
package com.dalmevio.chow.eallcloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalmevio.chow.entity.ActionEntity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shows the outcome of a WeChat payment: not paid until WeChat answers the pay request with
 * errCode 0. The "action" extra is the action that follows the order; its title heads the screen.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String PAID = "支付成功";
    public static final String NOT_PAID = "未支付";
    private IWXAPI api;
    private TextView outcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionEntity action = (ActionEntity) getIntent().getSerializableExtra("action");
        if (action != null && action.getTitle() != null) {
            setTitle(action.getTitle());
        }
        outcome = new TextView(this);
        outcome.setGravity(Gravity.CENTER);
        outcome.setTextSize(18);
        outcome.setText(NOT_PAID);
        setContentView(outcome);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest intent rather than the one that first
        // created the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types leave the text untouched; any non-zero errCode, including a cancel,
        // shows not paid.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            outcome.setText(resp.errCode == BaseResp.ErrCode.ERR_OK ? PAID : NOT_PAID);
        }
    }
}
