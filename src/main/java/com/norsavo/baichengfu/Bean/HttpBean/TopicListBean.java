/*
 * Response wrapper, extending BaseApi, whose data payload is a list of TopicModel.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.TopicModel;

import java.util.ArrayList;

public class TopicListBean extends BaseApi {
    ArrayList<TopicModel> data;

    public ArrayList<TopicModel> getData() {
        return data;
    }
}
