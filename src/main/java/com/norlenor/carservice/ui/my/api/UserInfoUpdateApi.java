/*
 * Request to "user/update" carrying nickname, sex and birthday strings plus an img File, each set
 * by a setter that returns this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

//更换用户信息
public final class UserInfoUpdateApi implements IRequestApi {


    private String nickName;
    private String sex;
    /**
     * The birthday is stored as a string in whatever format the caller supplies; no date parsing
     * is done here.
     */
    private String birthday;
    /**
     * This is the only field that is not a string, and it stays null when setImg is never called.
     */
    private File img;

    public String getNickName() {
        return nickName;
    }

    public UserInfoUpdateApi setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public UserInfoUpdateApi setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserInfoUpdateApi setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public File getImg() {
        return img;
    }

    public UserInfoUpdateApi setImg(File img) {
        this.img = img;
        return this;
    }

    @Override
    public String getApi() {
        return "user/update";
    }


}
