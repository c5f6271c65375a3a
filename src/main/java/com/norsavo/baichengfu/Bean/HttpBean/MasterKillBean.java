/*
 * Adds a data list of MasterKillModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.MasterKillModel;

import java.util.ArrayList;

public class MasterKillBean extends BaseApi {
    private ArrayList<MasterKillModel> data;

    public ArrayList<MasterKillModel> getData() {
        return data;
    }
}
