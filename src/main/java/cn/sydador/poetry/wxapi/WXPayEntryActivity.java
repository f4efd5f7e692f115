/*
 * Receives WeChat pay callbacks and reports success or failure as a local broadcast, then closes.
 * Both launch paths hand the intent to WXClient.wxApi().handleIntent, which calls onResp.
 */
package cn.sydador.poetry.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.sydador.poetry.constant.HybridConst;
import cn.sydador.poetry.tencent.WXClient;
import cn.sydador.poetry.util.ContextProvider;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Description: 微信支付结果回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXClient.wxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent above keeps getIntent() consistent with the intent handled here.
        WXClient.wxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A broadcast goes out only when the response is a pay command and carries the pay
        // transaction; otherwise nothing is sent.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX &&
                HybridConst.WX_PAY_TRANSACTION.equals(resp.transaction)) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(ContextProvider.getApplication());
            Intent intent = new Intent(HybridConst.WX_PAY);
            // 支付结果, 只有errCode == 0的时候才支付成功, 否则都是失败
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                intent.putExtra(HybridConst.WX_PAY_STATUS, true);
            } else {
                intent.putExtra(HybridConst.WX_PAY_STATUS, false);
            }
            // Receivers get only a boolean status, with no error code.
            broadcastManager.sendBroadcast(intent);
        }
        // Runs for every response, so the activity closes whether or not a broadcast was sent.
        finish();
    }
}
