/*
 * Read-only record of a collected designer's id, head picture, nickname, style and glory value.
 */
package com.norsavo.baichengfu.Bean;

public class CollectDesignerModel {
    private String designerId;
    private String headUrl;
    /**
     * gloryValue is a primitive int, so a missing value reads as 0 rather than null, unlike the
     * Integer kept in CollectMasterModel.
     */
    private int gloryValue;

    public String getDesignerId() {
        return designerId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getGloryValue() {
        return gloryValue;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStyle() {
        return style;
    }

    private String nickName;
    private String style;
}
