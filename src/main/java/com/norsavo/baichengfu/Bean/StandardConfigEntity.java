/*
 * Serializable price configuration for one product combination, with picture, market price,
 * numeric price and stock. Its natural ordering uses price alone, so sorting a list of these puts
 * the cheapest first.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class StandardConfigEntity implements Comparable<StandardConfigEntity>, Serializable {
    private String id;
    private String productId;
    private String compose;
    private String pictureUrl;
    private String marketPrice;
    private float price;
    /**
     * Stock is a String, so numeric checks need parsing first.
     */
    private String stock;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getCompose() {
        return compose;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public float getPrice() {
        return price;
    }

    public String getStock() {
        return stock;
    }

    /**
     * id is left null.
     */
    public StandardConfigEntity(String productId, String compose, String pictureUrl, String marketPrice, float price, String stock) {
        // The fields are copied as given, with no null or range checks.
        this.productId = productId;
        this.compose = compose;
        this.pictureUrl = pictureUrl;
        this.marketPrice = marketPrice;
        this.price = price;
        this.stock = stock;
    }

    @Override
    public int compareTo(StandardConfigEntity entity) {
        // Float.compare sorts in ascending order: with prices 9.9 and 12.5, the 9.9 entry compares
        // negative and comes first. Equal prices return 0 even when compose or stock differ.
        return Float.compare(price, entity.price);  // 按价格排序
    }
}
