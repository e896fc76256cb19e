package com.dalmenix.dalnovex.beans;

/**
 * One system message (BY_Message_query answers an array of these). createTime is in seconds.
 */
public class MessageBean {
    String msgId;
    String createTime;
    String title;
    String summary;

    public String getMsgId() {
        return msgId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
