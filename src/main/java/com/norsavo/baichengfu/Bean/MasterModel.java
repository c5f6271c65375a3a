/*
 * Read-only profile of a design master: id, head and personal pictures, certificate, style,
 * counts, price fields, status and type codes, glory value, descriptive texts and a phone number.
 * Only getters are shown, so each field keeps its default until it is written from outside the
 * class.
 */
package com.norsavo.baichengfu.Bean;

public class MasterModel {
    private String id;
    private String style;

    /**
     * star is an int and reads 0 when unset.
     */
    public int getStar() {
        return star;
    }

    private int star;
    /**
     * likecount and wantcount are Strings here, unlike the long counts in DesignerModel, so they
     * must be parsed before comparing or adding.
     */
    private String likecount;
    private String wantcount;//收藏量
    /**
     * servicePrice is a String while pricePer is an int; they are separate fields and nothing here
     * derives one from the other.
     */
    private String servicePrice;//服务价格
    private String certificateUrl;
    private String headUrl;
    private String nickName;
    /**
     * As an int, an unset status reads as 0, the same as the first code listed beside it, so a
     * missing value cannot be told apart.
     */
    private int status;//0:申请设计大师；1:国级认证；2:新人认证但未实名认证 3.未认证但实名认证 4:进入封测阶段
    private int type;
    private int pricePer;
    private int gloryValue;
    private String remark;//设计师的代表作品描述
    private String introduction;//设计师简介
    private String phoneNumber;

    public String getWantcount() {
        return wantcount;
    }

    public String getId() {
        return id;
    }

    public String getPersonalPicture() {
        return personalPicture;
    }

    public String getLikecount() {
        return likecount;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public String getWorksIds() {
        return worksIds;
    }

    public int getGloryValue() {
        return gloryValue;
    }

    public String getRemark() {
        return remark;
    }

    public int getPricePer() {
        return pricePer;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStyle() {
        return style;
    }

    public int getStatus() {
        return status;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getType() {
        return type;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    private String personalPicture;
    private String worksIds;
}
