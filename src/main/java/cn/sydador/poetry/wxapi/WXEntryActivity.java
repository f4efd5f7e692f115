/*
 * Receives WeChat SDK callbacks for login and share, turns each result into a local broadcast and
 * then closes itself. Both onCreate and onNewIntent hand the current intent to
 * WXClient.wxApi().handleIntent, which dispatches responses to onResp. onResp matches the
 * response's transaction against the login and share constants, fills status and code extras, and
 * sends the intent through the application-wide LocalBroadcastManager.
 */
package cn.sydador.poetry.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.tencent.WXClient;
import cn.sydador.poetry.util.ContextProvider;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Description: 微信API回调类Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXClient.wxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent() on the next line return the new callback
        // instead of the launching one.
        setIntent(intent);
        WXClient.wxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
        Intent intent = new Intent();

        // Calling equals on the constant keeps a null transaction from throwing; unmatched
        // transactions send nothing, but the activity still finishes.
        if (HybridConst.WX_LOGIN_TRANSACTION.equals(baseResp.transaction)) {
            intent.setAction(HybridConst.WX_LOGIN);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast relies on every login-transaction response being a SendAuth.Resp.
                String code = ((SendAuth.Resp) baseResp).code;
                intent.putExtra(HybridConst.WX_LOGIN_STATUS, true);
                intent.putExtra(HybridConst.WX_LOGIN_CODE, code);
            } else {
                intent.putExtra(HybridConst.WX_LOGIN_STATUS, false);
                // On failure the code extra holds the error code as text, so an errCode of -2
                // becomes "-2"; receivers must check the status extra first.
                intent.putExtra(HybridConst.WX_LOGIN_CODE, String.valueOf(baseResp.errCode));
            }

            broadcastManager.sendBroadcast(intent);
        } else if (HybridConst.WX_SHARE_TRANSACTION.equals(baseResp.transaction)) {
            intent.setAction(HybridConst.WX_SHARE);
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra(HybridConst.WX_SHARE_STATUS, true);
            } else {
                intent.putExtra(HybridConst.WX_SHARE_STATUS, false);
            }

            broadcastManager.sendBroadcast(intent);
        }

        finish();
    }
}
