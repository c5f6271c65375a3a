/*
 * Read-only designer profile that extends BaseApi, adding id, user id, nickname, pictures, like
 * and want counts, price, style, glory value and text fields to whatever that base class holds.
 */
package com.norsavo.baichengfu.Bean;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;

public class DesignerModel extends BaseApi {
    private String headUrl;
    private String nickName;
    /**
     * likecount and wantcount are long here, while MasterModel keeps the same-named counts as
     * String, so the two types need different handling.
     */
    private long likecount;
    private long wantcount;
    private String personalPicture;
    /**
     * gloryValue and pricePer are int and read as 0 when unset.
     */
    private int gloryValue;
    private String userId;
    private String remark;
    private int pricePer;
    private String style;
    private String introduction;
    private String id;
    /**
     * worksIds is a single string; the shown code does not split it.
     */
    private String worksIds;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public long getLikecount() {
        return likecount;
    }

    public long getWantcount() {
        return wantcount;
    }

    public String getPersonalPicture() {
        return personalPicture;
    }

    public String getWorksIds() {
        return worksIds;
    }

    public int getGloryValue() {
        return gloryValue;
    }

    public String getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }

    public int getPricePer() {
        return pricePer;
    }

    public String getStyle() {
        return style;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getId() {
        return id;
    }
}
