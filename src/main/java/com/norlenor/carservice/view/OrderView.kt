/*
 * Callbacks for order screens: history, coupons, order lists and details, two kinds of payment
 * info, the payment-proof check and a report. Every data argument is nullable, so each implementer
 * must cope with a missing body.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.ConditionPartHistoryBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean

interface OrderView : BaseView {

    fun getHistorySucc(list: MutableList<ConditionPartHistoryBean>?)

    /**
     * 获取优惠券列表
     */
    fun getOrderCouponList(list: MutableList<ChooseCouponBean>?)


    fun getPlateOrderSucc(list: MutableList<HomePartOrderBean>?)

    /**
     * 待支付订单列表
     */
    fun getUnPayOrderSucc(list: MutableList<HomePartOrderBean>?)

    /**
     * 订单详情
     */
    fun getOrderDetails(bean: HomePartOrderBean?)

    fun getOrderPayInfoSucc(bean: OrderPayInfoBean?)
    /*支付宝支付*/
    fun getAliOrderPayInfoSucc(bean: OrderPayAliInfoBean?)

    /*支付凭证是否通过*/
    fun checkPaySucc()

    /**
     * Counterpart of checkPaySucc: the proof check came back not passed, with no detail attached.
     */
    fun checkPayFail()

    fun reportSucc()

}
