/*
 * Read-only notification: content, date, id, related id, link, picture, and int codes for status,
 * type, sender type and read state.
 */
package com.norsavo.baichengfu.Bean;

public class NotifyModel {
    private String content;
    private String createDate;
    private String id;
    private String relateId;
    private int status;

    /**
     * The getter keeps the underscore of has_read in its name; as an int it reads 0 when unset.
     */
    public int getHas_read() {
        return has_read;
    }

    public int getSenderType() {
        return senderType;
    }

    private int has_read;
    private int senderType;


    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }

    private String link;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getRelateId() {
        return relateId;
    }

    /**
     * type and picture are declared last but are read through getType and getPicture above.
     */
    private int type;
    private String picture;
}
