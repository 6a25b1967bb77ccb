/*
 * Holds one phone string for the "user/find/verCode" path; it has the same shape as GetMsgApi and
 * differs only in the returned path.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//忘记密码获取验证码接口
public final class GetMsgForPswApi implements IRequestApi {

    private String phone;

    public String getPhone() {
        return phone;
    }

    public GetMsgForPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/find/verCode";
    }


}
