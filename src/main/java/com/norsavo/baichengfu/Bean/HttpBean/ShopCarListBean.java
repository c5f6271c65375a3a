/*
 * Response wrapper, extending BaseApi, whose data payload is a list of ShopCarModel, or null if
 * never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ShopCarModel;

import java.util.ArrayList;

public class ShopCarListBean extends BaseApi {
    ArrayList<ShopCarModel> data;

    public ArrayList<ShopCarModel> getData() {
        return data;
    }
}
