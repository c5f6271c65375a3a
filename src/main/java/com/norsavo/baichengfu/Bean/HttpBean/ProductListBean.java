/*
 * Response wrapper, extending BaseApi, whose data payload is a list of ProductModel, or null if
 * never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ProductModel;

import java.util.ArrayList;

public class ProductListBean extends BaseApi {
    private ArrayList<ProductModel> data;

    public ArrayList<ProductModel> getData() {
        return data;
    }
}
