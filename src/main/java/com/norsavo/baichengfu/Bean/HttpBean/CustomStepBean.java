/*
 * Adds a data list of CustomStepModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CustomStepModel;

import java.util.ArrayList;

public class CustomStepBean extends BaseApi {
    private ArrayList<CustomStepModel> data;

    public ArrayList<CustomStepModel> getData() {
        return data;
    }
}
