/*
 * Adds a data list of CollectCommentModel to the BaseApi status fields; getData returns that list,
 * or null if unset.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CollectCommentModel;

import java.util.ArrayList;

public class CollectCommentListBean extends BaseApi {
    private ArrayList<CollectCommentModel> data;

    public ArrayList<CollectCommentModel> getData() {
        return data;
    }
}
