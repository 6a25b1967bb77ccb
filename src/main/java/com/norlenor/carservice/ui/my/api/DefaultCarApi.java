/*
 * Request for "car/default" with a single id string, set through a setter that returns this;
 * without a call to setId the id stays null.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//设置默认车辆信息
public final class DefaultCarApi implements IRequestApi {

    //车辆Id
    private String id;


    public String getId() {
        return id;
    }

    public DefaultCarApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "car/default";
    }


}
