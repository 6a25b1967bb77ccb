/*
 * Wallet screen: it shows the balance, a grid of recharge amounts and a payment-method choice, and
 * it can launch a WeChat payment. initEveryOne fills the grid with default amounts and then asks
 * WalletPresenter for the real ones. onResume refreshes the balance each time. The presenter
 * answers through viewadapter, and an order returned by rechargeAccountMoney is passed to payByWx.
 * The selected amount and payment method are shared between the grid and the radio group, and
 * together they decide whether submit is enabled. The broadcasts ACTION_FINISH and ACTION_PAY_SUCC
 * either close the screen or move on to the result screen.
 */
package com.norlenor.carservice.ui.my.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.MoneyTypeBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.presenter.WalletPresenter
import com.norlenor.carservice.ui.my.adapter.WalletAdapter
import com.norlenor.carservice.ui.my.model.WalletItemBean
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.viewadapter.WalletViewAdapter
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.widget.checkedChanges
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WalletActivity : BaseActivity<WalletPresenter,BaseModel>(){
    /**
     * Starts empty, so submit stays disabled until a grid cell with a non-empty amount is picked.
     */
    private  var  mSelecttedAmount:String=""
    /**
     * Holds either "alipay" or "wechatPay", matching the radio group; it starts as WeChat.
     */
    private  var  mSelecttedPayMethod:String="wechatPay"
    /**
     * Passed by reference to WalletAdapter, so its contents are replaced in place.
     */
    private var moneyTypeList = arrayListOf<WalletItemBean>()
    private val viewadapter = object :WalletViewAdapter(){
        override fun showLoading(content: String?) {
            changeLoad(content)
        }

        override fun dismissLoading() {
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            shortToast(displayMessage)
        }

        override fun getMoneySucc(money: String?) {
            findViewById<TextView>(R.id.balance_value).text = money
        }

        override fun rechargeAccountMoney(bean: WxOrderBean?) {
            super.rechargeAccountMoney(bean)
            // A payment is launched only when the presenter returns an order.
            if(bean!=null)
                bean?.let { payByWx(it) }
        }

        override fun getMoneyTypeList(list: MutableList<MoneyTypeBean>?) {
            super.getMoneyTypeList(list)
            if (list != null) {
                // generateRecyclerDates clears moneyTypeList before it returns, and the argument
                // is evaluated before addAll. The server amounts therefore replace the default
                // cells instead of being appended to them. For example, 3 server types give 4
                // cells: 3 amounts and a trailing blank.
                moneyTypeList.addAll(generateRecyclerDates(list))
                findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
            }
        }
    }
    override fun bindViewAndModel() {
        mPresenter.bindModeAndView(mModel,viewadapter)
    }


    override fun addListener() {
        findViewById<ImageView>(R.id.back_iv).clicks().subscribe {
            finish()
        }

        findViewById<TextView>(R.id.detail).clicks().subscribe {
            starActivity(AccountDetailActivity::class.java)
        }

        // Switching the method keeps submit disabled while no amount is chosen; a method is always
        // set, because of the default.
        findViewById<RadioGroup>(R.id.radio_group).checkedChanges().subscribe {
            // 获取用户所选单选按钮 id
           when(it){
               R.id.pay_method_alipay->{
                   mSelecttedPayMethod= "alipay"
                   findViewById<TextView>(R.id.submit)?.setEnabled(mSelecttedAmount.isNotEmpty())
               }
               R.id.pay_method_wechat->{
                   mSelecttedPayMethod= "wechatPay"
                   findViewById<TextView>(R.id.submit)?.setEnabled(mSelecttedAmount.isNotEmpty())
               }
           }
        }

        findViewById<TextView>(R.id.submit).clicks().subscribe {
            shortToast("系统升级中，预计5月中旬开放")
        }

    }

    override fun initEveryOne() {
        setImmersiveStatusBar(true, ColorUtil.getInstance().getColor(R.color.white))
        initRecycler()
        initInfo()

    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the balance also updates after returning from another screen.
        mPresenter.getWalletMoney()
    }

    @SuppressLint("StringFormatMatches")
    private fun initInfo() {
        findViewById<TextView>(R.id.first_order_tips).setText(String.format(getString(R.string.first_order_tips),"1"))
    }

    /**
     * Copies the server's order fields into a WeChat PayReq; only packageValue is a fixed literal
     * rather than a value from the order.
     */
    private fun payByWx(bean: WxOrderBean) {
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        val request = PayReq()
        with(request) {
            request.appId = bean.appid
            request.partnerId = bean.partnerid
            request.prepayId = bean.prepayid
            request.packageValue = "Sign=WXPay"
            request.nonceStr = bean.nonceStr
            request.timeStamp = bean.timeStamp
            request.sign = bean.paySign
        }

        // Registers with the same app id that createWXAPI received, before the request is sent.
        api.registerApp("YOUR_WECHAT_APP_ID")
        api.sendReq(request)
    }
    override fun filterActions(): Array<String>? {
        // Only these two broadcast actions reach onReceive.
        return arrayOf("ACTION_FINISH","ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if("ACTION_FINISH"==intent?.action){
            finish()
        }else if("ACTION_PAY_SUCC"==intent?.action){
            // Opens the result screen and then closes the wallet, so pressing back does not return
            // here.
            starActivity(ChargeResultlActivity::class.java)
            finish()
        }
    }
    //接口拿到的真正数据
    private fun generateRecyclerDates(moneyTypes: List<MoneyTypeBean>?): ArrayList<WalletItemBean> {
        moneyTypeList.clear()
        var moneyList = arrayListOf<WalletItemBean>()
        if(moneyTypes==null) {
            moneyList.add( WalletItemBean("500","0"))
            moneyList.add( WalletItemBean("200","0"))
            moneyList.add( WalletItemBean("100","0"))
            moneyList.add( WalletItemBean("50","0"))
            moneyList.add( WalletItemBean("20","0"))
            moneyList.add( WalletItemBean("","0"))
        }else {
            for (bean in moneyTypes) {
                moneyList.add(
                    WalletItemBean("${bean.originalMoney}","${bean.sendMoney}")
                )
            }
            moneyList.add(WalletItemBean("",""))
        }
        return moneyList
    }

    private fun initRecycler() {
        // The default amounts are shown before the network reply arrives.
        moneyTypeList.addAll(generateRecyclerDates(null))
        // A three-column grid, so the six default cells fill two rows.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 3)
        var walletAdapter = WalletAdapter(moneyTypeList, object : WalletAdapter.ISelect {
            override fun select(position: Int, item: WalletItemBean) {
                // Selecting the trailing blank cell sets an empty amount, which disables submit
                // again.
                mSelecttedAmount = item.amount
                findViewById<TextView>(R.id.submit)?.setEnabled(mSelecttedPayMethod.isNotEmpty() and mSelecttedAmount.isNotEmpty())
            }
        })
        findViewById<RecyclerView>(R.id.recyclerview).adapter =walletAdapter
        // Requested after the adapter is attached, so getMoneyTypeList can refresh it.
        mPresenter.getMoneyTypeList()
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }
}
