/*
 * Read-only record of a collected master's id, nickname, head picture, style, status and glory
 * value.
 */
package com.norsavo.baichengfu.Bean;

public class CollectMasterModel {
    private String headUrl;
    /**
     * gloryValue and status are Integer rather than int, so either may be null and must be checked
     * before unboxing.
     */
    private Integer gloryValue;
    private String masterId;
    private String nickName;
    private String style;

    public String getHeadUrl() {
        return headUrl;
    }

    public Integer getGloryValue() {
        return gloryValue;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStyle() {
        return style;
    }

    public Integer getStatus() {
        return status;
    }

    private Integer status;
}
