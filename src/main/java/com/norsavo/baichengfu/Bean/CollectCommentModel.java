/*
 * Pairs a topic id with a comment id; both are read-only and neither is set by this class.
 */
package com.norsavo.baichengfu.Bean;

public class CollectCommentModel {
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public String getCommentId() {
        return commentId;
    }

    private String commentId;

}
