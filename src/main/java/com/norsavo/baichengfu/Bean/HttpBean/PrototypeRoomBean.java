/*
 * Response wrapper, extending BaseApi, whose data payload is a single PrototypeRoomModel.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.PrototypeRoomModel;

public class PrototypeRoomBean extends BaseApi {
    PrototypeRoomModel data;

    public PrototypeRoomModel getData() {
        return data;
    }
}
