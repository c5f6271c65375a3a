package com.norsavo.baichengfu.wxapi;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;

/**
 * Answer of the WeChat Pay order call: the fields a PayReq needs besides the app and partner ids.
 */
public class WxPayBean extends BaseApi {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String paySign;

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getPaySign() {
            return paySign;
        }
    }
}
