/*
 * Response wrapper, extending BaseApi, whose data payload is a list of ProductStandardEntity, or
 * null if never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ProductStandardEntity;

import java.util.ArrayList;

public class ProductStandardEntityBean extends BaseApi {
    private ArrayList<ProductStandardEntity> data;

    public ArrayList<ProductStandardEntity> getData() {
        return data;
    }
}
