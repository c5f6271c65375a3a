/*
 * Adds a data list of CollectSampleModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectSampleModel;

import java.util.ArrayList;

public class CollectSampleListBean extends BaseApi {
    private ArrayList<CollectSampleModel> data;

    public ArrayList<CollectSampleModel> getData() {
        return data;
    }
}
