/*
 * Request to "user/check" pairing a new phone number with a verCode, both strings set through
 * setters that return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//用户验证修改为新手机号
public final class UserCheckPhoneApi implements IRequestApi {
    /**
     * No old number is carried here, and values that are not set remain null.
     */
    private String newPhone;
    private String verCode;

    public String getNewPhone() {
        return newPhone;
    }

    public UserCheckPhoneApi setNewPhone(String newPhone) {
        this.newPhone = newPhone;
        return this;
    }

    public String getVerCode() {
        return verCode;
    }

    public UserCheckPhoneApi setVerCode(String verCode) {
        this.verCode = verCode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/check" ;
    }
}
