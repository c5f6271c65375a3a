/*
 * Serializable product record: name, profile, price, points, category, cover image and video,
 * favourite and sales counters, recommendation flag and sort, status, freight, prepaid ratio, and
 * two nested lists of standards and configurations. Fields are read only through getters, and the
 * only writer in the class is the four-argument constructor. Price is kept as a String, while
 * freight and prepaidRatio are floats.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductModel implements Serializable {
    private String id;
    private String productName;//产品名称
    private String profile;//产品简介
    private String price;
    private int point;
    private String categoriesId;
    private String coverImages;
    private String coverVideo;
    private int favoriteNumber;
    private int isRecommend;
    private float freight;
    private int recommendSort;
    private int salesVolume;
    private int status;
    private float prepaidRatio;

    /**
     * For a ProductModel to serialize, its list elements must be Serializable too; both
     * ProductStandardEntity and StandardConfigEntity implement it.
     */
    private ArrayList<ProductStandardEntity> productStandardEntityList;
    private ArrayList<StandardConfigEntity> standardConfigEntityList;

    public float getFreight() {
        return freight;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProfile() {
        return profile;
    }

    public String getCategoriesId() {
        return categoriesId;
    }

    public String getCoverImages() {
        return coverImages;
    }

    public String getCoverVideo() {
        return coverVideo;
    }

    public float getPrepaidRatio() {
        return prepaidRatio;
    }

    public int getFavoriteNumber() {
        return favoriteNumber;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public int getRecommendSort() {
        return recommendSort;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Returns the list itself, so changes made through it change this model.
     */
    public ArrayList<ProductStandardEntity> getProductStandardEntityList() {
        return productStandardEntityList;
    }

    public ArrayList<StandardConfigEntity> getStandardConfigEntityList() {
        return standardConfigEntityList;
    }

    /**
     * Sets only id, productName, coverImages and price. Every other field keeps its default, so
     * the numbers read 0 and both nested lists stay null; callers of the list getters must check
     * for null.
     */
    public ProductModel(String id, String productName, String coverImages, String price) {
        this.id=id;
        this.productName=productName;
        this.coverImages=coverImages;
        this.price=price;
    }
}
