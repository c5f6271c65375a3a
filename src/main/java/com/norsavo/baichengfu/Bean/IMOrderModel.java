/*
 * Read-only record of an order's id, num, creation date and product URL; nothing in the class
 * assigns them.
 */
package com.norsavo.baichengfu.Bean;

public class IMOrderModel {
    private String id;
    private String num;

    public String getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getProductUrl() {
        return productUrl;
    }

    private String createDate;
    private String productUrl;
}
