/*
 * Request for "car/delete" holding one id string; setId returns this, and an id that is not set is
 * null when sent.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//删除车辆信息
public final class DeleteCarApi implements IRequestApi {

    //车辆Id
    private String id;


    public String getId() {
        return id;
    }

    public DeleteCarApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "car/delete";
    }
}
