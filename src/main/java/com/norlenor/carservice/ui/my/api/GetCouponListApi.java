/*
 * Request to "coupon/list" carrying a type and paging values, all as strings, set through setters
 * that return this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//获取优惠券列表
public final class GetCouponListApi implements IRequestApi {

    /**
     * The allowed type values are not defined here; whatever string the caller passes is sent
     * unchanged, and the value is null if never set.
     */
    private String type;
    private String pageNum;
    private String pageSize;

    public String getType() {
        return type;
    }

    public GetCouponListApi setType(String type) {
        this.type = type;
        return this;
    }

    public String getPageNum() {
        return pageNum;
    }

    public GetCouponListApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public String getPageSize() {
        return pageSize;
    }

    public GetCouponListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Shares its three fields with the invalid-coupon request but targets a different path.
     */
    @Override
    public String getApi() {
        return "coupon/list";
    }


}
