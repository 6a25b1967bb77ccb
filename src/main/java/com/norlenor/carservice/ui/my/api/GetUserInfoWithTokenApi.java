/*
 * Request with no fields that returns the "user/get" path and sends no parameters of its own.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//根据Token获取用户信息
public final class GetUserInfoWithTokenApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/get";
    }

}
