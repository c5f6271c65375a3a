/*
 * Adds a data list of ConfigurationModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ConfigurationModel;

import java.util.ArrayList;

public class ConfigurationBean extends BaseApi {
    private ArrayList<ConfigurationModel> data;

    public ArrayList<ConfigurationModel> getData() {
        return data;
    }
}
