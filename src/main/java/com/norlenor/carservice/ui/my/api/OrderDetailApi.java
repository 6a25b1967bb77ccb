/*
 * Request to "parking/order/detail" with orderId and parkId strings plus an int isUseCoupon, all
 * set through setters that return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//订单详情接口
public final class OrderDetailApi implements IRequestApi {

    private String orderId;
    private String parkId;
    /**
     * This is a primitive int, so unlike the string fields it is never null: it reads 0 until
     * setIsUseCoupon is called. The meaning of each value is not defined in this class.
     */
    private int isUseCoupon;

    public String getOrderId() {
        return orderId;
    }

    public OrderDetailApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getParkId() {
        return parkId;
    }

    public OrderDetailApi setParkId(String parkId) {
        this.parkId = parkId;
        return this;
    }

    public int getIsUseCoupon() {
        return isUseCoupon;
    }

    public OrderDetailApi setIsUseCoupon(int isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
        return this;
    }

    @Override
    public String getApi() {
        return "parking/order/detail";
    }


}
