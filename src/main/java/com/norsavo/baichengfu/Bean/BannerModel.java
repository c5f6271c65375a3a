/*
 * Holds one banner's picture strings, link URL, description, creator and operator ids, and delete
 * and drop flags. No member assigns them, so each field stays null until it is written from
 * outside the class.
 */
package com.norsavo.baichengfu.Bean;

public class BannerModel {
    private String adsPictures;

    public String getAdsPictures() {
        return adsPictures;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter name drops the is prefix of isDrop and returns a Boolean that may be null, so
     * unboxing it straight into a boolean can throw.
     */
    public Boolean getDrop() {
        return isDrop;
    }

    private Integer isDelete;
    private String operatorId;
    private String createrId;
    private String linkUrl;
    private String picUrl;
    private String description;
    private Boolean isDrop;
}
