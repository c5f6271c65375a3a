package com.norsavo.baichengfu.Bean;

/**
 * One code/value pair of the shop configuration; code "kfdh" holds the service phone number.
 */
public class ConfigurationModel {
    private String code;
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
