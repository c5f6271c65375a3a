/*
 * Read-only master review holding the order and master it belongs to, a star rating and its text.
 */
package com.norsavo.baichengfu.Bean;

public class MasterCommentModel {
    //orderId：预约ID
    //star：星级（0~5）
    //masterId：预约的设计大师ID
    //commentContent：评价内容

    public String getOrderId() {
        return orderId;
    }

    /**
     * star is an Integer, so it may be null as well as a rating, and must be checked before
     * unboxing.
     */
    public Integer getStar() {
        return star;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    private String masterId;
    private String orderId;
    private Integer star;
    private String commentContent;

}
