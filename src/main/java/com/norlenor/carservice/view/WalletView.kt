/*
 * Callbacks for balance, top-up options, recharge orders and account history.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.MoneyTypeBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.ui.my.model.AccountDetailsBean

interface WalletView : BaseView {

    fun getMoneySucc(money: String?)

    fun getMoneyTypeList(list: MutableList<MoneyTypeBean>?)

    fun rechargeAccountMoney(bean: WxOrderBean?)

    /**
     * The out projection accepts lists of any AccountDetailsBean subtype but blocks adding to
     * them.
     */
    fun getAccountDetailsList(list: MutableList<out AccountDetailsBean>?)
}
