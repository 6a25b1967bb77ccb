/*
 * Request to "user/passwd" with verCode, phone and password strings, set through setters that
 * return this. It adds a verCode to the phone and password that SetPswApi carries.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//用户设置密码接口
public final class UserSetPswApi implements IRequestApi {
    private String verCode;
    private String phone;
    /**
     * The password is kept as the plain string passed in, and any field that is not set stays
     * null.
     */
    private String password;


    public String getVerCode() {
        return verCode;
    }

    public UserSetPswApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserSetPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public UserSetPswApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "user/passwd";
    }


}
