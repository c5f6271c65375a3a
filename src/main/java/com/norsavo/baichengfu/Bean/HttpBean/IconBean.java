/*
 * Adds a data list of IconModel to the BaseApi status fields; getData returns that list, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.IconModel;

import java.util.ArrayList;

public class IconBean extends BaseApi {
    private ArrayList<IconModel> data;

    public ArrayList<IconModel> getData() {
        return data;
    }
}
