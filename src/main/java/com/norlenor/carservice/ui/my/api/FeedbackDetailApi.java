/*
 * Request for "feedback/getById" carrying one id string, set through a setter that returns this;
 * if it is not set, the id is null.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//反馈明细
public final class FeedbackDetailApi implements IRequestApi {

    private String id;



    public String getId() {
        return id;
    }

    public FeedbackDetailApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "feedback/getById";
    }


}
