/*
 * Adds a data list of IntegralListModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.IntegralListModel;

import java.util.ArrayList;

public class IntegralListBean extends BaseApi {
    private ArrayList<IntegralListModel> data;

    public ArrayList<IntegralListModel> getData() {
        return data;
    }
}
