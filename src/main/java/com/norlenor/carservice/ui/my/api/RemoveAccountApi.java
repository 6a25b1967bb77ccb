/*
 * Request with no fields that returns the "user/logout" path; LogoutApi uses "user/exit" instead.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//移除用户接口
public final class RemoveAccountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/logout";
    }
}
