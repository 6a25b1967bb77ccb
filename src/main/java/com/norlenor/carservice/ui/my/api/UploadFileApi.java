/*
 * Request to "car/license" holding a license File and a plate string.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

//上传图片
public final class UploadFileApi implements IRequestApi {

    private File license;
    private String plate ;

    public String getPlate() {
        return plate;
    }

    /**
     * This setter returns void, so unlike the other setters here it cannot be chained.
     */
    public void setPlate(String plate) {
        this.plate = plate;
    }

    public File getLicense() {
        return license;
    }

    /**
     * Sets both fields together, replacing any plate stored earlier through setPlate, and returns
     * this.
     */
    public UploadFileApi setLicense(File license,String plate) {
        this.license = license;
        this.plate = plate;
        return this;
    }

    @Override
    public String getApi() {
        return "car/license";
    }


}
