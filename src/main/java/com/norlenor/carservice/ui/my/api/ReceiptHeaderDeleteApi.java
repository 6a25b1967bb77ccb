/*
 * Request to "invoice/delete" carrying one id string, set by a setter that returns this and null
 * when not set.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//删除发票抬头
public final class ReceiptHeaderDeleteApi implements IRequestApi {


    private String id;


    public String getId() {
        return id;
    }

    public ReceiptHeaderDeleteApi setId(String id) {
        this.id = id;
        return this;
    }


    @Override
    public String getApi() {
        return "invoice/delete";
    }


}
