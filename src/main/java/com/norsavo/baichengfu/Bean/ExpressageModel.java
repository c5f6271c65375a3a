/*
 * Serializable pair of a time string and a context string, both read-only here.
 */
package com.norsavo.baichengfu.Bean;

import java.io.Serializable;

public class ExpressageModel implements Serializable {
    private String time;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    private String context;
}
