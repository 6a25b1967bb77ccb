/*
 * Request to "user/reg/passwd" with a phone number and a password, both strings; unlike
 * UserSetPswApi, it carries no verCode.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//设置密码接口
public final class SetPswApi implements IRequestApi {

    /**
     * The setters return this, and either field left unset stays null.
     */
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public SetPswApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public SetPswApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "user/reg/passwd";
    }


}
