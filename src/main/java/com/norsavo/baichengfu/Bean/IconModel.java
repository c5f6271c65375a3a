/*
 * Read-only entry with a title, a category id and name, a description, a link URL and a picture
 * URL. Every field is a String that stays null until it is set from outside the class.
 */
package com.norsavo.baichengfu.Bean;

public class IconModel {
    public String getTitle() {
        return title;
    }

    public String getCategoriesId() {
        return categoriesId;
    }

    public String getCategoriesName() {
        return categoriesName;
    }

    public String getDescription() {
        return description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    private String title;
    private String categoriesId;
    private String categoriesName;
    private String description;
    private String linkUrl;
    private String picUrl;
}
