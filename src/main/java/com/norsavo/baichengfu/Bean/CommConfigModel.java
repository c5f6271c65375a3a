/*
 * Holds one config entry's name and an Integer type that may be null.
 */
package com.norsavo.baichengfu.Bean;

public class CommConfigModel {//APP常用配置文件
    private String name;

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    private Integer type;
}
