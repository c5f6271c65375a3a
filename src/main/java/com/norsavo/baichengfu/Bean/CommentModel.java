/*
 * Holds one topic comment: the author's name and head picture, the content, a date, ids, and a
 * reply with its picture path. Every field is read through a getter, and reply is the only one
 * that also has a setter, so a reply can be attached after the comment has been built.
 */
package com.norsavo.baichengfu.Bean;

public class CommentModel {
    private String commentName;
    private String cParentId;
    private String commentHead;
    private String topicId;
    private String commentContent;
    private String id;
    private String createDate;
    private String reply;//回复内容
    private String replyPath;//回复人头像


    public String getCommentName() {
        return commentName;
    }

    /**
     * The getter keeps the lower-case c of cParentId in its name, as getcParentId.
     */
    public String getcParentId() {
        return cParentId;
    }

    public String getCommentHead() {
        return commentHead;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyPath() {
        return replyPath;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
