/*
 * Response wrapper, extending BaseApi, whose data payload is a single OrderModel.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.OrderModel;

public class OrderBean extends BaseApi {

    private OrderModel data;

    public OrderModel getData() {
        return data;
    }

}
