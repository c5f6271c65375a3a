/*
 * Response wrapper, extending BaseApi, whose data payload is a list of StandardConfigEntity, or
 * null if never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.StandardConfigEntity;

import java.util.ArrayList;

public class StandardConfigEntityBean extends BaseApi {
    private ArrayList<StandardConfigEntity> data;

    public ArrayList<StandardConfigEntity> getData() {
        return data;
    }
}
