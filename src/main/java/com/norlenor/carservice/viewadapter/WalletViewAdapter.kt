/*
 * Empty WalletView implementation; a wallet screen extends it and overrides just the balance,
 * options, recharge or history callbacks it uses.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.MoneyTypeBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.ui.my.model.AccountDetailsBean
import com.norlenor.carservice.view.WalletView

open class WalletViewAdapter : BaseViewAdapter(), WalletView {
    /**
     * Keeps the out projection from the interface, so overrides must declare the same parameter
     * type.
     */
    override fun getAccountDetailsList(list: MutableList<out AccountDetailsBean>?) {

    }

    override fun getMoneySucc(money: String?) {

    }

    override fun getMoneyTypeList(list: MutableList<MoneyTypeBean>?) {
    }

    override fun rechargeAccountMoney(bean: WxOrderBean?) {

    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
