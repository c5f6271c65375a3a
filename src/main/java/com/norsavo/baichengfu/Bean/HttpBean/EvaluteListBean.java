/*
 * Adds a data list of EvaluteModel to the BaseApi status fields; getData returns that list, or
 * null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.EvaluteModel;

import java.util.ArrayList;

public class EvaluteListBean extends BaseApi {
    private ArrayList<EvaluteModel> data;

    public ArrayList<EvaluteModel> getData() {
        return data;
    }
}
