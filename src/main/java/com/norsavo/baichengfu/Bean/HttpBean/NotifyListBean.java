/*
 * Response wrapper, extending BaseApi, whose data payload is a list of NotifyModel, or null if
 * never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.NotifyModel;

import java.util.ArrayList;

public class NotifyListBean extends BaseApi {

    private ArrayList<NotifyModel> data;

    public ArrayList<NotifyModel> getData() {
        return data;
    }

}
