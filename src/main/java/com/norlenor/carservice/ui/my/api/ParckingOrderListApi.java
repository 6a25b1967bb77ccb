/*
 * Paged request to "parking/order/list" taking an int state plus string page size and page number,
 * each set by a setter that returns this.
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//停车订单列表接口
public final class ParckingOrderListApi implements IRequestApi {

    /**
     * Because this is a primitive int, an unset state is 0 rather than null. The valid values are
     * not set out in this class.
     */
    private int state ;
    private String pageSize ;
    private String pageNum;

    public int getState() {
        return state;
    }

    public ParckingOrderListApi setState(int state) {
        this.state = state;
        return this;
    }

    public String getPageSize() {
        return pageSize;
    }

    public ParckingOrderListApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getPageNum() {
        return pageNum;
    }

    public ParckingOrderListApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    @Override
    public String getApi() {
        return "parking/order/list";
    }


}
