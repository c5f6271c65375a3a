/*
 * Holds one step of a custom order: its content text, the custom order id it belongs to, and an
 * Integer indexOrder that may be null.
 */
package com.norsavo.baichengfu.Bean;

public class CustomStepModel {

    public Integer getIndexOrder() {
        return indexOrder;
    }

    public String getCustomOrderId() {
        return customOrderId;
    }

    private Integer indexOrder;
    private String content;
    private String customOrderId;

    public String getContent() {
        return content;
    }
}
