/*
 * Request to "coupon/history" with page size, page number and type strings. Its fields match those
 * of GetCouponListApi, so the two differ only in the path getApi returns.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//失效的优惠卷
public final class GetInvalidateCouponListApi implements IRequestApi {

    /**
     * These are strings, not ints, so a caller passes "2" for the second page; values that are not
     * set stay null.
     */
    private String pageSize;
    private String pageNum;

    private String type;

    public String getType() {
        return type;
    }

    public GetInvalidateCouponListApi setType(String type) {
        this.type = type;
        return this;
    }

    public String getPageNum() {
        return pageNum;
    }

    public GetInvalidateCouponListApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public String getPageSize() {
        return pageSize;
    }

    public GetInvalidateCouponListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Choosing this class rather than GetCouponListApi is what sends the same parameters to the
     * history path.
     */
    @Override
    public String getApi() {
        return "coupon/history";
    }


}
