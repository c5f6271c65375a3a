/*
 * Callback with one no-argument hook, onTimeout, for a progress wait.
 */
package com.norsavo.baichengfu.Interface;

public interface OnProgressTimeout {
    void onTimeout();
}
