package com.lorrilia.mmd.wxapi;

import com.lorrilia.mmd.bean.eventbus.pay.PaySucceed;
import com.lorrilia.mmd.common.utils.EventBusUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat opens this screen by name with the result of a payment, posted as a sticky PaySucceed
 * (type 1, WeChat). Only WeChat's own ERR_OK counts as paid; without WeChat on the device no
 * result ever arrives, so every run here stays unpaid. Intents are read as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int state = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
            EventBusUtils.postSticky(new PaySucceed(state, 1));
        }
        finish();
    }
}
