package com.norsavo.baichengfu.db;

/**
 * One chat message: the JSON published over MQTT (Gson fills the fields by name) and one row of
 * the chat history. type 1 text, 2 image url, 3 product card, 4 order card (data holds the card's
 * JSON); time is in seconds. Messages sort oldest first.
 */
public class IMBean implements Comparable<IMBean> {
    public int tag;
    public String useName;
    public String clientId;
    public String msgId;
    public int type;
    public String headUrl;
    public String data;
    public long time;

    @Override
    public int compareTo(IMBean other) {
        return Long.compare(time, other.time);
    }
}
