/*
 * Topic record: comment, view and favourite counts, a creation date kept as text, creator type,
 * image, head, content, title, name and ID. The favourite count is the only field with a setter,
 * so it can be updated in place after the model is filled.
 */
package com.norsavo.baichengfu.Bean;

public class TopicModel {
    private int commentCount;
    private String createDate;
    private String creatorType;
    private String topicImage;
    private String topicHead;
    private int tViewingCount;
    private int tfavoriteNumber;
    private String topicContent;
    private String topicTitle;
    private String topicName;
    private String id;

    public String getCreateDate() {
        return createDate;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreatorType() {
        return creatorType;
    }

    public String getTopicImage() {
        return topicImage;
    }

    public String getTopicHead() {
        return topicHead;
    }

    public int gettViewingCount() {
        return tViewingCount;
    }

    /**
     * Reads tfavoriteNumber, the same field that setTfavoriteNumber writes.
     */
    public int gettFavoriteNumber() {
        return tfavoriteNumber;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getId() {
        return id;
    }

    /**
     * Overwrites the count as given, with no check on its range.
     */
    public void setTfavoriteNumber(int tfavoriteNumber) {
        this.tfavoriteNumber = tfavoriteNumber;
    }
}
