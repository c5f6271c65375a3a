/*
 * Holds a picture URL, a product name and a price, all set once by the constructor and never
 * changed.
 */
package com.norsavo.baichengfu.Bean;

public class EvaluteProductModel {

    private String picUrl;
    private String productName;
    /**
     * price is a String, so it can be shown as given but must be parsed before any arithmetic.
     */
    private String price;

    public String getPicUrl() {
        return picUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public EvaluteProductModel(String picUrl, String productName, String price) {
        this.picUrl = picUrl;
        this.productName = productName;
        this.price = price;
    }
}
