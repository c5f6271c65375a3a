/*
 * Adds a data list of CollectProductModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectProductModel;

import java.util.ArrayList;

public class CollectProductBean extends BaseApi {

    private ArrayList<CollectProductModel> data;

    public ArrayList<CollectProductModel> getData() {
        return data;
    }
}
