/*
 * Contract for receiving one chat message bean, passed as an IMBean.
 */
package com.norsavo.baichengfu.Interface;

import com.norsavo.baichengfu.db.IMBean;

public interface IGetMessageCallBack {
    void setMessage(IMBean bean);
}
