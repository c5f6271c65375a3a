/*
 * Adds a data list of HouseModel to the BaseApi status fields; getData returns that list, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.HouseModel;

import java.util.ArrayList;

public class HouseListBean extends BaseApi {
    private ArrayList<HouseModel> data;

    public ArrayList<HouseModel> getData() {
        return data;
    }
}
