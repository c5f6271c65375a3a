/*
 * Holds one CommentModel as data, in a package-visible field, beside the BaseApi status fields.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.CommentModel;

public class CommentBean extends BaseApi {

    CommentModel data;

    public CommentModel getData() {
        return data;
    }
}
