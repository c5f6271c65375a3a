/*
 * Adds a data list of CollectTopicModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectTopicModel;

import java.util.ArrayList;

public class CollectTopicListBean extends BaseApi {
    private ArrayList<CollectTopicModel> data;

    public ArrayList<CollectTopicModel> getData() {
        return data;
    }
}
