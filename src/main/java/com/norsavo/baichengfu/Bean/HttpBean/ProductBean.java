/*
 * Response wrapper, extending BaseApi, whose data payload is a single ProductModel.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ProductModel;

public class ProductBean extends BaseApi {
    private ProductModel data;

    public ProductModel getData() {
        return data;
    }
}
