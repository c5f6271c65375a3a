/*
 * Adds a data list of CustomModel to the BaseApi status fields; getData returns that list, or
 * null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CustomModel;

import java.util.ArrayList;

public class CustomListBean extends BaseApi {
    private ArrayList<CustomModel> data;

    public ArrayList<CustomModel> getData() {
        return data;
    }
}
