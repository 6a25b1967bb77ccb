/*
 * Empty OrderView implementation, so an order screen overrides only the callbacks it needs.
 * Results, payment info and check outcomes not overridden are dropped without any message, so a
 * missing override fails silently rather than at compile time.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.ChooseCouponBean
import com.norlenor.carservice.ben.ConditionPartHistoryBean
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.view.OrderView

open class OrderViewAdapter : BaseViewAdapter(), OrderView {
    override fun getHistorySucc(list: MutableList<ConditionPartHistoryBean>?) {

    }

    override fun getOrderPayInfoSucc(bean: OrderPayInfoBean?) {

    }

    override fun getAliOrderPayInfoSucc(bean: OrderPayAliInfoBean?) {

    }

    /**
     * Both check outcomes do nothing here, so a subclass that overrides only checkPaySucc ignores
     * a failed check.
     */
    override fun checkPaySucc() {

    }

    override fun checkPayFail() {

    }

    override fun getUnPayOrderSucc(list: MutableList<HomePartOrderBean>?) {
    }

    override fun getOrderCouponList(list: MutableList<ChooseCouponBean>?) {
    }

    override fun getPlateOrderSucc(list: MutableList<HomePartOrderBean>?) {
    }

    override fun getOrderDetails(bean: HomePartOrderBean?) {
    }

    override fun reportSucc() {
    }

    /**
     * Errors and loading calls are swallowed too; override them to show anything.
     */
    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
