/*
 * Shared status envelope for the beans that extend it: an error code, a message, a success flag
 * and a total count, each readable only through its getter. Unset values read as 0, false or null.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

public class BaseApi {
    private int errorCode;
    private String msg;
    private boolean success;
    private int total;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }
}
