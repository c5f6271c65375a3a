/*
 * Sample room record: its type and title, the IDs of designer, app user, manager, operator and
 * creator, image and link, area, material, furniture, order and focus counters, unit cost,
 * favourites, note, tips, uploader type, designer name and head image, and a list of ProductModel
 * entries. Each field is read through a getter; the class declares no setter or constructor and
 * never assigns a field itself. Unlike ProductModel, it does not implement Serializable, even
 * though its list holds Serializable items.
 */
package com.norsavo.baichengfu.Bean;

import java.util.ArrayList;

public class PrototypeRoomModel {
    private String id;
    private String sampleType;// 样品类型
    private String sampleTitle;// 样品名称
    private String designerId;// 设计师ID
    private String appuserId;// app用户ID
    private String managerId;// 运营ID
    private String operatorId;// 操作员ID
    private String sampleImage;// 样品展示图url
    private String sampleLink;// 链接地址
    private String sampleArea;// 样品面积
    private String material;// 材质
    private String furniture;// 配置家具
    private int orderCount;// 下单次数
    /**
     * Held as a String, like sampleArea, while the counters around it are ints, so any arithmetic
     * on cost needs parsing first.
     */
    private String cost;// 单价
    private int focusCount;// 关注次数
    /**
     * The getter for this field is getsFavoriteNumber, with different capitals.
     */
    private int sfavoriteNumber;// 样品收藏数量
    private String note;// 备注
    private String tips;// 温馨提示
    /**
     * An int code whose values the class does not interpret.
     */
    private int uploaderType;// 上传者类型
    private String createrId;// 创建者ID
    /*
         * 设计师名称*/
    private String designerName;
    private String designerHead;
    /**
     * Nothing in the class initialises this list, so it may be null; check before iterating.
     */
    private ArrayList<ProductModel> productEntityList;

    /**
     * Returns the stored list itself rather than a copy.
     */
    public ArrayList<ProductModel> getProductEntityList() {
        return productEntityList;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getCost() {
        return cost;
    }

    public String getDesignerName() {
        return designerName;
    }

    public String getCreaterId() {
        return createrId;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getSampleTitle() {
        return sampleTitle;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public String getSampleLink() {
        return sampleLink;
    }

    public String getMaterial() {
        return material;
    }

    public String getNote() {
        return note;
    }

    public String getDesignerHead() {
        return designerHead;
    }

    public String getTips() {
        return tips;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public int getUploaderType() {
        return uploaderType;
    }

    public String getSampleType() {
        return sampleType;
    }

    public String getAppuserId() {
        return appuserId;
    }

    public String getSampleImage() {
        return sampleImage;
    }

    public String getManagerId() {
        return managerId;
    }

    public int getsFavoriteNumber() {
        return sfavoriteNumber;
    }

    public String getFurniture() {
        return furniture;
    }

    public String getSampleArea() {
        return sampleArea;
    }

    public String getId() {
        return id;
    }
}
