/*
 * Adds a data list of CommConfigModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CommConfigModel;

import java.util.ArrayList;

public class CommConfigBean extends BaseApi {
    private ArrayList<CommConfigModel> data;

    public ArrayList<CommConfigModel> getData() {
        return data;
    }
}
