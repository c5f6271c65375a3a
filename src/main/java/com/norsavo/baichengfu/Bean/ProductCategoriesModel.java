/*
 * Read-only product category: name, picture, description, id, parent category id, and an Integer
 * priority and rebate flag.
 */
package com.norsavo.baichengfu.Bean;

public class ProductCategoriesModel {

    public String getCategoryName() {
        return categoryName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * priority and isRebated are Integers and may be null, so check them before unboxing or
     * sorting by priority.
     */
    public Integer getPriority() {
        return priority;
    }

    public String getDescription() {
        return description;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public Integer getIsRebated() {
        return isRebated;
    }

    public String getId() {
        return id;
    }

    private String categoryName;
    private String pictureUrl;
    private Integer priority;
    private String description;
    private String parentCategoryId;
    private Integer isRebated;
    private String id;
}
