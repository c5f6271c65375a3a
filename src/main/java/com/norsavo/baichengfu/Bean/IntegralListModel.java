/*
 * Read-only record of one points entry: buyer id and name, order number, order product id, product
 * id and picture, price, num, pay type, app user id and points.
 */
package com.norsavo.baichengfu.Bean;

public class IntegralListModel {

    private String buyerId;
    private String orderNum;
    private String orderProductId;
    private String productId;

    public String getNum() {
        return num;
    }

    public String getOrderProductId() {
        return orderProductId;
    }

    public String getProductPic() {
        return productPic;
    }

    private String productPic;

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getAppuserId() {
        return appuserId;
    }

    public int getPoint() {
        return point;
    }

    public String getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * payType and point are int and read 0 when unset, so a real 0 cannot be told apart from a
     * missing value.
     */
    public int getPayType() {
        return payType;
    }

    private String buyerName;

    /**
     * price is a float while num is a String; the shown code never combines them into a total.
     */
    private float price;
    private String num;
    private int payType;

    private String appuserId; //发展会员id
    private int point;//个人收益
}
