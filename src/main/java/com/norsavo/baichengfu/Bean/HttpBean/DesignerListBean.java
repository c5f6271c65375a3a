/*
 * Adds a package-visible data list of DesignerModel to the BaseApi status fields, read through
 * getData.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.DesignerModel;

import java.util.ArrayList;

public class DesignerListBean extends BaseApi {
    ArrayList<DesignerModel> data;

    public ArrayList<DesignerModel> getData() {
        return data;
    }
}
