/*
 * Paged request to "feedback/listByUserId" with page size and page number. Both values are
 * strings, so the caller formats the numbers, for example setPageNum("1").setPageSize("10").
 */
package com.norlenor.carservice.ui.my.api;

import com.hjq.http.config.IRequestApi;

//反馈记录接口
public final class FeedbackRecordsApi implements IRequestApi {

    /**
     * Paging values that are not set stay null; no default page or size is applied here.
     */
    private String pageSize;
    private String pageNum;


    public String getPageSize() {
        return pageSize;
    }

    public FeedbackRecordsApi setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getPageNum() {
        return pageNum;
    }

    public FeedbackRecordsApi setPageNum(String pageNum) {
        this.pageNum = pageNum;
        return this;
    }


    @Override
    public String getApi() {
        return "feedback/listByUserId";
    }


}
