/*
 * Holds a list of ShippingAddressModel as its data payload; unlike its neighbours it has no base
 * class.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ShippingAddressModel;

import java.util.ArrayList;

public class ShippingAddressBean {
    ArrayList<ShippingAddressModel> data;

    public ArrayList<ShippingAddressModel> getData() {
        return data;
    }
}
