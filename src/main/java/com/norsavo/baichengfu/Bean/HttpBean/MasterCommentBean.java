/*
 * Adds a data list of MasterCommentModel to the BaseApi status fields; getData returns the list
 * itself, or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.MasterCommentModel;

import java.util.ArrayList;

public class MasterCommentBean extends BaseApi {
    private ArrayList<MasterCommentModel> data;

    public ArrayList<MasterCommentModel> getData() {
        return data;
    }
}
