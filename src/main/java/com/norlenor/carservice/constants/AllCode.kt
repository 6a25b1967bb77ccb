package com.norlenor.carservice.constants

object AllCode {
    /**
     * 账单申诉类型, in the order AppealTypePopWindow lists them; the selected row's index reads
     * its label here.
     */
    val APPEAL_TYPE = arrayOf("入场时间有误", "出场时间有误", "车牌号有误", "收费金额有误", "其他")

    /**
     * 评价, one label per star from 1 to 5, read at index rating - 1.
     */
    val RAISE_TYPE = arrayOf("非常不满意", "不满意", "一般", "满意", "非常满意")
}
