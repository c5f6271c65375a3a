/*
 * Response wrapper, extending BaseApi, whose data payload is a list of OrderModel, or null if
 * never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.OrderModel;

import java.util.ArrayList;

public class OrderListBean extends BaseApi {

    private ArrayList<OrderModel> data;

    public ArrayList<OrderModel> getData() {
        return data;
    }
}
