/*
 * Response wrapper, extending BaseApi, whose data payload is a list of ProductCategoriesModel, or
 * null if never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ProductCategoriesModel;

import java.util.ArrayList;

public class ProductCategoriesBean extends BaseApi {

    private ArrayList<ProductCategoriesModel> data;

    public ArrayList<ProductCategoriesModel> getData() {
        return data;
    }
}
