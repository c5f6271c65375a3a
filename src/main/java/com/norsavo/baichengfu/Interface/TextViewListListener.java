/*
 * Click callback that carries two ints, a position and an index.
 */
package com.norsavo.baichengfu.Interface;

public interface TextViewListListener {
    void onClickPos(int position,int index);
}
