/*
 * Holds a name and an int type; type defaults to 0 when unset.
 */
package com.norsavo.baichengfu.Bean;

public class Condition {

    private String name;
    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    private int type;
}
