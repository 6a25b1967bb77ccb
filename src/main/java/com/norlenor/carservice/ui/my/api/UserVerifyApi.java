/*
 * Request to "user/verify" pairing a phone number with a verCode; both setters return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//修改手机号码时验证手机号和验证码
public final class UserVerifyApi implements IRequestApi {

    /**
     * It has the same two-field shape as LoginMsgApi and differs only in the path returned by
     * getApi.
     */
    private String phone;
    private String verCode;

    public String getPhone() {
        return phone;
    }

    public UserVerifyApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public UserVerifyApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/verify";
    }


}
