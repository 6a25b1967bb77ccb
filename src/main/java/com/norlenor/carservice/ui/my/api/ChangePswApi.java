/*
 * Carries an old and a new password to the "user/changepasswd" endpoint. Both setters return this
 * for chaining, and a value that is not set stays null.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//更改密码
public final class ChangePswApi implements IRequestApi {

    /**
     * Both passwords are plain strings; nothing here compares old with new or checks their length.
     */
    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public ChangePswApi setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public ChangePswApi setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    @Override
    public String getApi() {
        //登录密码修改
        return "user/changepasswd";
    }
}
