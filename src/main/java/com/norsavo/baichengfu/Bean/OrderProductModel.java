/*
 * Serializable line of an order: product and config ids, picture, count, compose text, price,
 * note, market price, freight and prepaid ratio, plus an order id, status, remark and isGone flag.
 * The constructor sets the ten product and pricing fields, while id, orderId, productPic and
 * status keep their defaults. count, remark and isGone have setters, so a line can be edited in
 * place.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class OrderProductModel implements Serializable {
    private String standConfigId;
    private String pictureUrl;
    private int count;
    private String productId;
    private String id;

    /**
     * Takes price and freight as floats but marketPrice as a String, so only the first two can be
     * used in arithmetic without parsing.
     */
    public OrderProductModel(String standConfigId, String pictureUrl, int count, String productId, String compose, float price, String productNote, String marketPrice, float freight, float prepaidRatio) {
        this.standConfigId = standConfigId;
        this.pictureUrl = pictureUrl;
        this.count = count;
        this.productId = productId;
        this.compose = compose;
        this.price = price;
        this.productNote = productNote;
        this.marketPrice = marketPrice;
        this.freight = freight;
        this.prepaidRatio = prepaidRatio;
    }

    public float getFreight() {
        return freight;
    }

    private float freight;
    private String orderId;
    private String productPic;//图片，非必传

    public String getOrderId() {
        return orderId;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getCount() {
        return count;
    }

    public String getProductId() {
        return productId;
    }

    public String getCompose() {
        return compose;
    }

    public float getPrice() {
        return price;
    }

    public String getProductNote() {
        return productNote;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getStatus() {
        return status;
    }

    private String compose;
    private float price;
    private String productNote;

    private String marketPrice;
    private int status;

    /**
     * Overwrites count with no range check, so zero or negative values are kept as given.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    public boolean isGone() {
        return isGone;
    }

    /**
     * Starts true on every new instance, so a line stays removable until setGone(false) is called.
     */
    private boolean isGone = true;//是否可删除

    public float getPrepaidRatio() {
        return prepaidRatio;
    }

    /**
     * prepaidRatio is a float; nothing in this class multiplies it into price.
     */
    private float prepaidRatio;

    public String getId() {
        return id;
    }

    private String remark;//给商家留言

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
