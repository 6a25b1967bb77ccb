/*
 * Request with no fields whose only role is naming the "invoice/list" path.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//获取发票抬头列表
public final class GetReceiptHeaderListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "invoice/list";
    }


}
