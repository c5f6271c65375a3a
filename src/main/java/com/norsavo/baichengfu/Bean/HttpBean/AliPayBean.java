/*
 * Holds one AliPayModel as data, alongside the status fields it inherits from BaseApi.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.AliPayModel;

public class AliPayBean extends BaseApi {
    private AliPayModel data;

    public AliPayModel getData() {
        return data;
    }
}
