/*
 * Extends BaseApi with a nested Data object that carries an id and a sysName string, both
 * read-only.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

public class ManagerBean extends BaseApi {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Because Data is a non-static inner class, each instance is tied to an enclosing ManagerBean.
     */
    public class Data {
        String id;
        String sysName;

        public String getId() {
            return id;
        }

        public String getSysName() {
            return sysName;
        }
    }
}
