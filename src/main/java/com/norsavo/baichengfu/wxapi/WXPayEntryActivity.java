package com.norsavo.baichengfu.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat calls this back with the outcome of a PayReq (it reads the intent as WXEntryActivity does);
 * it shows the outcome and closes. The order itself is not updated here.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                showToast("支付成功");
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                showToast("支付取消");
            } else {
                showToast("支付失败");
            }
        }
        finish();
    }
}
