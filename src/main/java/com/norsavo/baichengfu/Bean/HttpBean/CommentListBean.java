/*
 * Adds a package-visible data list of CommentModel to the BaseApi status fields, read through
 * getData.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CommentModel;

import java.util.ArrayList;

public class CommentListBean extends BaseApi {

    ArrayList<CommentModel> data;

    public ArrayList<CommentModel> getData() {
        return data;
    }
}
