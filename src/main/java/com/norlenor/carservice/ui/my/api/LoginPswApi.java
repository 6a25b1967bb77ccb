/*
 * Request to "user/login/passwd" carrying passwd and phone strings; each setter returns this, so
 * both can be set in one chain.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

// 密码登录接口
public final class LoginPswApi implements IRequestApi {

    /**
     * The password is held as the plain string given; no hashing happens in this class.
     */
    private String passwd;
    private String phone;

    public String getPasswd() {
        return passwd;
    }

    public LoginPswApi setPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public LoginPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "user/login/passwd";
    }


}
