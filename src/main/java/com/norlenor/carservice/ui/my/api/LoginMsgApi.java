/*
 * Request to "user/login" pairing a phone number with a verCode, both strings set through setters
 * that return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//验证码登录接口
public final class LoginMsgApi implements IRequestApi {

    private String phone;
    /**
     * If either field is left unset, it stays null.
     */
    private String verCode;

    public String getPhone() {
        return phone;
    }

    public LoginMsgApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public LoginMsgApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/login";
    }


}
