/*
 * Extends BaseApi with a nested Data object that holds four separate integer counts, each exposed
 * read-only.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

public class NotifyCountBean extends BaseApi {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Non-static inner class, so each Data belongs to an enclosing NotifyCountBean; each count
     * reads 0 when it was never set.
     */
    public class Data {
        private int ggCount;
        private int plCount;
        private int sysCount;
        private int hdCount;

        public int getGgCount() {
            return ggCount;
        }

        public int getPlCount() {
            return plCount;
        }

        public int getSysCount() {
            return sysCount;
        }

        public int getHdCount() {
            return hdCount;
        }
    }
}
