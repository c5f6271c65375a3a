/*
 * Response wrapper, extending BaseApi, whose data payload is an OrderState holding five read-only
 * integer counters, one for each order stage the field names give.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

public class OrderStateBean extends BaseApi {

    private OrderState data;

    public OrderState getData() {
        return data;
    }

    /**
     * Non-static inner class, so each OrderState instance belongs to an enclosing OrderStateBean;
     * the counters have no setters and default to 0 when absent.
     */
    public class OrderState{

        private int waitPay;
        private int waitSend;
        private int waitReceive;
        private int waitComment;

        public int getWaitComment() {
            return waitComment;
        }

        private int waitRefund;

        public int getWaitPay() {
            return waitPay;
        }

        public int getWaitSend() {
            return waitSend;
        }

        public int getWaitReceive() {
            return waitReceive;
        }

        public int getWaitRefund() {
            return waitRefund;
        }
    }
}
