/*
 * Links a topicId to a nested TopicModel; nothing here checks that the two agree.
 */
package com.norsavo.baichengfu.Bean;

public class CollectTopicModel {
    private String topicId;

    public String getTopicId() {
        return topicId;
    }

    public TopicModel getTopicEntity() {
        return topicEntity;
    }

    private TopicModel topicEntity;
}
