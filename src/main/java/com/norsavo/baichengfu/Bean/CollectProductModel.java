/*
 * Links a productId to a nested ProductModel; nothing here checks that the two agree.
 */
package com.norsavo.baichengfu.Bean;

public class CollectProductModel {
    private ProductModel productEntity;
    private String productId;

    public ProductModel getProductEntity() {
        return productEntity;
    }

    public String getProductId() {
        return productId;
    }
}
