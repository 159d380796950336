package com.lorrilia.mmd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrilia.mmd.AppContext;
import com.lorrilia.mmd.bean.user.WechatAuth;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat opens this screen by name with the result of a login or a share. A granted login posts
 * its code as a sticky WechatAuth for the login and bind screens; the screen then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Nothing WeChat can read: close at once.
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
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WechatAuth auth = new WechatAuth();
            auth.setCode(((SendAuth.Resp) resp).code);
            EventBusUtils.postSticky(auth);
        }
        finish();
    }
}
