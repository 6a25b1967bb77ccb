/*
 * Request object for the "car/certify" endpoint, holding engine, name, vin, id and plate as
 * strings. Each setter returns this, so a caller can build the whole request in one chained
 * expression before passing it to the EasyHttp client. Fields that are not set remain null.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//车辆认证
public final class CarCheckApi implements IRequestApi {

    private String engine ;
    private String name ;
    private String vin ;
    /**
     * The id is kept as a string like the other fields, so no numeric parsing or range check
     * applies to it.
     */
    private String id ;
    private String plate ;

    public String getEngine() {
        return engine;
    }

    public CarCheckApi setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public String getName() {
        return name;
    }

    public CarCheckApi setName(String name) {
        this.name = name;
        return this;
    }

    public String getVin() {
        return vin;
    }

    public CarCheckApi setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public String getId() {
        return id;
    }

    public CarCheckApi setId(String id) {
        this.id = id;
        return this;
    }

    public String getPlate() {
        return plate;
    }

    public CarCheckApi setPlate(String plate) {
        this.plate = plate;
        return this;
    }


    /**
     * The path is relative to the client's base address.
     */
    @Override
    public String getApi() {
        return "car/certify";
    }


}
