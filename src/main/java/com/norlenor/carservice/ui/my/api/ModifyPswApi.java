/*
 * Request to "user/find/passwd" combining a phone number, a verCode and a password, all strings
 * set through setters that return this. Its path shares the "user/find" prefix with
 * GetMsgForPswApi.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//修改密码
public final class ModifyPswApi implements IRequestApi {

    private String phone;
    private String verCode;
    /**
     * The password is stored as the raw string given, and any field that is not set remains null.
     */
    private String password;

    public String getPhone() {
        return phone;
    }

    public ModifyPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public ModifyPswApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public ModifyPswApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "user/find/passwd";
    }


}
