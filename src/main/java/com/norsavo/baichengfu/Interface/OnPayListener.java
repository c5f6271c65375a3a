/*
 * Callback reporting a payment result as a success flag plus an int type.
 */
package com.norsavo.baichengfu.Interface;

public interface OnPayListener {
    void onPay(boolean isSuccess, int type);
}
