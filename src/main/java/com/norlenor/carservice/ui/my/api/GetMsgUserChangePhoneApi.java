/*
 * Request to "user/receive" holding an old and a new phone number, both strings set through
 * setters that return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//获取更换手机号的验证码
public final class GetMsgUserChangePhoneApi implements IRequestApi {

    /**
     * Neither number is checked or compared here, so the same value passed for both is sent as is.
     */
    private String oldPhone;
    private String newPhone;

    public String getOldPhone() {
        return oldPhone;
    }

    public GetMsgUserChangePhoneApi setOldPhone(String oldPhone) {
        this.oldPhone = oldPhone;
        return this;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public GetMsgUserChangePhoneApi setNewPhone(String newPhone) {
        this.newPhone = newPhone;
        return this;
    }


    @Override
    public String getApi() {
        return "user/receive";
    }


}
