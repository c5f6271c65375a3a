/*
 * Serializable, read-only record of a house: area, cost, address and address detail, notes and
 * design notes, several picture strings, the owning app user id and a creation date. Every field
 * is a String, so area and cost must be parsed before any arithmetic.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class HouseModel implements Serializable {

    public String getArea() {
        return area;
    }

    public String getCost() {
        return cost;
    }

    public String getNote() {
        return note;
    }

    public String getAddress() {
        return address;
    }

    /**
     * designPics, sampleImage and pics are single strings; the shown code does not split them into
     * lists.
     */
    public String getDesignPics() {
        return designPics;
    }

    public String getAppuserId() {
        return appuserId;
    }

    public String getSampleImage() {
        return sampleImage;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public String getPics() {
        return pics;
    }

    public String getDesignNote() {
        return designNote;
    }

    public String getCreateDate() {
        return createDate;
    }

    private String area;
    private String cost;
    private String note;
    private String address;
    private String designPics;
    private String appuserId;
    private String sampleImage;
    private String addressDetail;
    private String pics;
    private String designNote;
    private String createDate;
}
