/*
 * Holds one MasterModel as data alongside the status fields inherited from BaseApi.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.MasterModel;

public class MasterBean extends BaseApi {

     private MasterModel data;

    public MasterModel getData() {
        return data;
    }
}
