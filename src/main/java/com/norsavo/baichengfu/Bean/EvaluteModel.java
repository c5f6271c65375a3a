/*
 * Holds one product evaluation: the commenter's name and head picture, the content, a star count,
 * pictures, a date, ids, product details and a reply. The two constructors set only the name, the
 * content and optionally the head picture; every other field keeps its default, null or 0 for
 * star, and reply is the only field with a setter.
 */
package com.norsavo.baichengfu.Bean;

public class EvaluteModel {
    private String commentContent;
    private String commentHead;
    private String commentName;

    public String getPics() {
        return pics;
    }

    private String pics;
    private String reply;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCommentName() {
        return commentName;
    }

    /**
     * star is an int, so an unset value reads as 0.
     */
    public int getStar() {
        return star;
    }

    private int star;
    private String createDate;
    private String id;

    public String getcParentId() {
        return cParentId;
    }

    private String cParentId;
    private String productId;
    private String productDetail;

    public String getProductId() {
        return productId;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public String getCommentHead() {
        return commentHead;
    }

    /**
     * Leaves commentHead null, so code that shows the head picture must handle null.
     */
    public EvaluteModel(String commentName, String commentContent) {
        this.commentName = commentName;
        this.commentContent = commentContent;
    }
    /**
     * Does the same as the two-argument form and also sets commentHead.
     */
    public EvaluteModel(String commentName, String commentHead, String commentContent) {
        this.commentName = commentName;
        this.commentHead = commentHead;
        this.commentContent = commentContent;
    }
    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }
}
