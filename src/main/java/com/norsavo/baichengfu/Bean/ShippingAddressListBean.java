/*
 * Adds a data list of ShippingAddressModel to the BaseApi status fields, although the class sits
 * outside the HttpBean package.
 */
package com.norsavo.baichengfu.Bean;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;

import java.util.ArrayList;

public class ShippingAddressListBean extends BaseApi {
    private ArrayList<ShippingAddressModel> data;

    public ArrayList<ShippingAddressModel> getData() {
        return data;
    }
}
