/*
 * Adds a data list of CollectDesignerModel to the inherited BaseApi status fields; getData returns
 * that list, or null if unset.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectDesignerModel;

import java.util.ArrayList;

public class CollectDesignerListBean extends BaseApi {
    private ArrayList<CollectDesignerModel> data;

    public ArrayList<CollectDesignerModel> getData() {
        return data;
    }
}
