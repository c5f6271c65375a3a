/*
 * Holds one EvaluteModel as data alongside the status fields inherited from BaseApi.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.EvaluteModel;

public class EvaluteBean extends BaseApi {
    private EvaluteModel data;

    public EvaluteModel getData() {
        return data;
    }
}
