/*
 * Holds one NotifyModel as data alongside the status fields inherited from BaseApi.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.NotifyModel;

public class NotifyBean extends BaseApi {
    private NotifyModel data;

    public NotifyModel getData() {
        return data;
    }
}
