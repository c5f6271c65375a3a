/*
 * Response wrapper, extending BaseApi, whose data payload is the UserInfoModel read by the login
 * and binding flows.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.UserInfoModel;

public class UserInfoBean extends BaseApi {

    private UserInfoModel data;

    public UserInfoModel getData() {
        return data;
    }

}
