/*
 * Adds a data list of Condition to the BaseApi status fields; getData returns that list, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.Condition;

import java.util.ArrayList;

public class ConditionBean extends BaseApi {

    private ArrayList<Condition> data;

    public ArrayList<Condition> getData() {
        return data;
    }
}
