/*
 * Serializable, read-only record of one custom order: the app user and master involved, its title,
 * area, price and pictures, the receiver's name, phone and address, and shipping codes. There are
 * no setters and only the default constructor, so every field is filled from outside the class.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing fields changes it.
 */
public class CustomModel implements Serializable {
    private String masterId;
    private String emsCod;//快递编号
    private String com;//快递类型
    private String num;//快递单号
    private String receivePerson;//收件人
    private String feature;//小区特征
    private String pic;
    private String title;//定制主题
    /**
     * count is an int, so a missing value reads as 0.
     */
    private int count;//面积
    private String appuserId;
    private String exclusive;
    private int isDelete;
    /**
     * price is kept as a String, so it must be parsed before any arithmetic.
     */
    private String price;//设计费
    private String receiveAddress;//收货地址
    private int status;
    private String id;

    public String getCom() {
        return com;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getReceivePerson() {
        return receivePerson;
    }

    public String getPic() {
        return pic;
    }

    public int getCount() {
        return count;
    }

    public String getAppuserId() {
        return appuserId;
    }

    public String getMasterId() {
        return masterId;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getEmsCod() {
        return emsCod;
    }

    public String getPrice() {
        return price;
    }

    public String getFeature() {
        return feature;
    }

    public String getExclusive() {
        return exclusive;
    }

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    /**
     * receivePhone is declared last but is read through getReceivePhone together with the other
     * receiver fields.
     */
    private String receivePhone;//收件人电话
}
