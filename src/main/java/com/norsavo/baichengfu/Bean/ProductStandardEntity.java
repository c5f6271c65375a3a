/*
 * Serializable standard entry that links to a product by productId, with a name and its childList
 * held as a single String rather than a list, all read-only.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class ProductStandardEntity implements Serializable {
    private String id;
    private String productId;
    private String standardName;
    private String childList;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getChildList() {
        return childList;
    }
}
