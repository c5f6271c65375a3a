/*
 * Pairs the status fields inherited from BaseApi with a data list of BannerModel, read through
 * getData.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.BannerModel;

import java.util.ArrayList;

public class BannerBean extends BaseApi {
    private ArrayList<BannerModel> data;

    public ArrayList<BannerModel> getData() {
        return data;
    }
}
