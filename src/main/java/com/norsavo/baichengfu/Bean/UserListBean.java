/*
 * Adds a data list of UserInfoModel to the BaseApi status fields, although the class sits outside
 * the HttpBean package.
 */
package com.norsavo.baichengfu.Bean;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;

import java.util.ArrayList;

public class UserListBean extends BaseApi {
    private ArrayList<UserInfoModel> data;

    public ArrayList<UserInfoModel> getData() {
        return data;
    }
}
