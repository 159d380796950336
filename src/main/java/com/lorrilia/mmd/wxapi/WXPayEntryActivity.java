package com.lorrilia.mmd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen by name with the result of a payment, posted as a sticky PaySucceed
 * (type 1, WeChat). Only WeChat's own ERR_OK counts as paid; without WeChat on the device no
 * result ever arrives, so every run here stays unpaid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPI api = AppContext.getWxApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int state = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            EventBusUtils.postSticky(new PaySucceed(state, 1));
        }
        finish();
    }
}
