/*
 * Holds one CustomModel as data alongside the status fields inherited from BaseApi.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CustomModel;

public class CustomBean extends BaseApi {
    private CustomModel data;

    public CustomModel getData() {
        return data;
    }
}
