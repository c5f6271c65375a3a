/*
 * Response wrapper, extending BaseApi, whose data payload is a list of PrototypeRoomModel, or null
 * if never set.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.PrototypeRoomModel;

import java.util.ArrayList;

public class PrototypeRoomListBean extends BaseApi {
    private ArrayList<PrototypeRoomModel> data;

    public ArrayList<PrototypeRoomModel> getData() {
        return data;
    }
}
