/*
 * Adds a package-visible data list of MasterModel to the BaseApi status fields, read through
 * getData.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.MasterModel;

import java.util.ArrayList;

public class MasterListBean extends BaseApi {

    ArrayList<MasterModel> data;

    public ArrayList<MasterModel> getData() {
        return data;
    }
}
