/*
 * Adds a data list of HelpModel to the BaseApi status fields; getData returns that list, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.HelpModel;

import java.util.ArrayList;

public class HelpListBean extends BaseApi {
    private ArrayList<HelpModel> data;

    public ArrayList<HelpModel> getData() {
        return data;
    }
}
