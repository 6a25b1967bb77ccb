/*
 * Request with no parameters whose only behavior is returning the "car/list" path.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//获取车辆信息
public final class GetCarListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "car/list";
    }
}
