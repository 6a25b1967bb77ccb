/*
 * Request to "user/passwd/verCode" carrying one phone string through a setter that returns this;
 * it is null when not set.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//登录密码认证接口
public final class GetUserMsgApi implements IRequestApi {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public GetUserMsgApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/passwd/verCode";
    }


}
