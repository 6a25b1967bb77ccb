/*
 * Request to "sys/get" with one currVersion string, set through a setter that returns this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//获取最新版本
public final class GetVersionApi implements IRequestApi {

    /**
     * The version string is sent exactly as given; no version parsing or comparison happens here.
     */
    private String currVersion;

    public String getCurrVersion() {
        return currVersion;
    }

    public GetVersionApi setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
        return this;
    }


    @Override
    public String getApi() {
        return "sys/get";
    }


}
