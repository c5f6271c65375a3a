package com.norsavo.baichengfu.Bean.HttpBean;

import java.util.ArrayList;

/**
 * Answer of product/has_down: data lists the ids, among those checked, of products no longer on
 * sale.
 */
public class ProductStateBean extends BaseApi {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
