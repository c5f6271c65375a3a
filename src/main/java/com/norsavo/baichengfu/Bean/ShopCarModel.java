/*
 * Shopping cart line item: product and configuration IDs, product and config pictures,
 * composition, unit price, freight, prepaid ratio, note, market price and quantity. Only count,
 * select and state can change after creation, through their setters; every other field is
 * read-only.
 */
package com.norsavo.baichengfu.Bean;

/*
 *   购物车
 * */
public class ShopCarModel {
    private String id;
    private String standConfigId;//配置Id
    private String appuserId;
    private String productId;//商品
    private String productPic;//商品图片
    private String compose;//组合
    /**
     * A float here, while marketPrice below is a String, so comparing the two needs a conversion.
     */
    private float price;//单价
    private float freight;//运费
    private float prepaidRatio;//预付定金比例
    private String productNote;//备注
    private String pictureUrl;//图片
    private String marketPrice;
    private int count;//数量
    /**
     * Selection flag that is false until setSelect changes it.
     */
    private boolean select;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Declared below its accessors; it reads 0 until setState is called, and the class gives no
     * meaning to particular values.
     */
    private int state;

    public String getProductPic() {
        return productPic;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getCount() {
        return count;
    }

    public String getAppuserId() {
        return appuserId;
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

    public boolean isSelect() {
        return select;
    }

    /**
     * Stores the quantity as given, with no check for zero or negative values.
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Overwrites the flag without touching any other field.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getStandConfigId() {
        return standConfigId;
    }

    public float getFreight() {
        return freight;
    }

    public float getPrepaidRatio() {
        return prepaidRatio;
    }
}
