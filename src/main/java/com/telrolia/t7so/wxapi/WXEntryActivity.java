/*
 * Receives the WeChat SDK callback. onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. A successful login authorization reopens
 * LoginActivity with the auth code in wxCode, and every path closes this screen.
 */
package com.telrolia.t7so.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrolia.module_me.login.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功后把 code 交给登录页（wxCode）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // When the intent is not one the SDK handles, no callback will come, so the screen closes
        // at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back an existing login screen and hands it the code
            // through its onNewIntent, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("wxCode", ((SendAuth.Resp) baseResp).code);
            startActivity(intent);
        }
        // Reached for every response, including a cancelled or denied login, which sends no code.
        finish();
    }
}
