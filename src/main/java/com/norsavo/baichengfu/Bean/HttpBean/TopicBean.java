/*
 * Response wrapper, extending BaseApi, whose data payload is a single TopicModel.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.TopicModel;

public class TopicBean extends BaseApi {
    TopicModel data;

    public TopicModel getData() {
        return data;
    }
}
