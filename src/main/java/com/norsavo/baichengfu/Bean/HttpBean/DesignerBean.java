/*
 * Holds one DesignerModel as data, in a package-visible field, beside the BaseApi status fields.
 */
package com.norsavo.baichengfu.Bean.HttpBean;

import com.norsavo.baichengfu.Bean.DesignerModel;

public class DesignerBean extends BaseApi {
    DesignerModel data;

    public DesignerModel getData() {
        return data;
    }
}
