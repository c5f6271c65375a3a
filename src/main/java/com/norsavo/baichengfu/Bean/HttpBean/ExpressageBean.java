/*
 * Adds a data list of ExpressageModel to the BaseApi status fields, plus its own message string,
 * which is a separate field from the inherited msg.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.ExpressageModel;

import java.util.ArrayList;

public class ExpressageBean extends BaseApi {
    private ArrayList<ExpressageModel> data;
    private  String message;

    public  String getMessage(){
        return message;
    }
    public ArrayList<ExpressageModel> getData() {
        return data;
    }

}
