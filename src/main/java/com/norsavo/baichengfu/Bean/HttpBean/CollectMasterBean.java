/*
 * Adds a data list of CollectMasterModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectMasterModel;

import java.util.ArrayList;

public class CollectMasterBean extends BaseApi {
    private ArrayList<CollectMasterModel> data;

    public ArrayList<CollectMasterModel> getData() {
        return data;
    }
}
