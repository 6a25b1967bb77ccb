/*
 * Request to "user/login/verCode" carrying a single phone string, set by a setter that returns
 * this and null when never set.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//验证码接口
public final class GetMsgApi implements IRequestApi {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public GetMsgApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/login/verCode";
    }


}
