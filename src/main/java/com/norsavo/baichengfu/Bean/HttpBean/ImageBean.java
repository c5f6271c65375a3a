/*
 * Extends BaseApi with six private fields for which the class itself declares no accessors.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

public class ImageBean extends BaseApi {
    private String relateId;

    private String filePath;
    private Integer type;
    private String createrId;
    private Integer isDelete;
    private String operatorId;
}
