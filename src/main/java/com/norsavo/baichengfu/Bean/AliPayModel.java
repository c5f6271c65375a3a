/*
 * Holds one string, body, exposed only through its getter; nothing in the class assigns it.
 */
package com.norsavo.baichengfu.Bean;

public class AliPayModel {
    private String body;

    public String getBody() {
        return body;
    }
}
