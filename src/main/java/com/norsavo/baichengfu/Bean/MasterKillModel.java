/*
 * Read-only record linking a master id to a skill value and an example picture string.
 */
package com.norsavo.baichengfu.Bean;

public class MasterKillModel {
    //masterId: 设计师ID
    //skill: 技能指数值
    //egPicture: 图片路径，多个图片用，分割

    public String getEgPicture() {
        return egPicture;
    }

    /**
     * skill is a String, so any numeric value must be parsed before use.
     */
    public String getSkill() {
        return skill;
    }

    public String getMasterId() {
        return masterId;
    }

    private String egPicture;
    private String masterId;
    private String skill;

}
