/*
 * Shows one shop item's details, fetched by the shop_id intent extra, and handles exchanging it
 * for points. The presenter reports back through the anonymous ShopViewAdapter, and a non-null
 * details bean goes to refreshView. refreshView fills the header views and the WebView, and stores
 * the point cost and name that the confirm dialog uses later. Tapping the exchange button opens
 * the confirm dialog only while isExchange is true; otherwise it shows a toast. Confirming marks
 * the button as exchanged, clears isExchange and opens a success dialog. That dialog leads to the
 * coupon screen, or to login for guests.
 */
package com.norlenor.carservice.ui.shop.details

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.webkit.WebChromeClient
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.ShopDetailsBean
import com.norlenor.carservice.presenter.ShopPresenter
import com.norlenor.carservice.ui.ext.colorSpan
import com.norlenor.carservice.ui.ext.decorateContent
import com.norlenor.carservice.ui.ext.disableLoadClient
import com.norlenor.carservice.ui.ext.getResColor
import com.norlenor.carservice.ui.my.coupon.CouponActivity
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.util.FunUtils
import com.norlenor.carservice.util.GildeUtil
import com.norlenor.carservice.viewadapter.ShopViewAdapter
import com.norlenor.carservice.widget.ExchangeDialog
import com.norlenor.carservice.widget.ExchangeSuccessDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_shop_details.*

class ShopDetailsActivity : BaseActivity<ShopPresenter, BaseModel>(), View.OnClickListener {
    override fun bindViewAndModel() {
        // Binds the presenter to this screen's viewAdapter, so the detail callbacks reach
        // refreshView.
        mPresenter.bindModeAndView(mModel,viewAdapter)
    }

    var viewAdapter : ShopViewAdapter = object :ShopViewAdapter() {
        override fun showLoading(content: String?) {
            super.showLoading(content)
            changeLoad(content)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        override fun httpError(displayMessage: String?) {
            super.httpError(displayMessage)
            shortToast(displayMessage)
        }

        // A null bean is ignored, and whatever details are already shown stay.
        override fun getShopDetails(bean: ShopDetailsBean?) {
            super.getShopDetails(bean)
            if (bean!=null){
                refreshView(bean)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_shop_details

    // While false, the exchange button only shows a toast. Confirming an exchange sets it back to
    // false.
    private var isExchange : Boolean = false
    // These defaults feed the confirm message until refreshView overwrites them with the loaded
    // consume and name.
    private var integral = "299"
    private var shopContent = "一元减免券"
    override fun addListener() {
    }

    override fun initEveryOne() {
        setDefaultBar()
        btn_exchange.setOnClickListener(this)
        back_iv.setOnClickListener(this)
        // If the extra is absent, the id defaults to 0.
        val shopId = intent.getIntExtra("shop_id",0)
        // Requests the details right away. The refresh listener below requests them again on each
        // pull-down and on autoRefresh.
        mPresenter.getShopDetails(shopId,smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it:RefreshLayout) {
            mPresenter.getShopDetails(shopId,smartRefreshLayout)
            }
        })
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.autoRefresh()

        // JavaScript and network images are allowed so that the HTML content from the bean renders
        // fully.
        webView.settings.javaScriptEnabled = true
        webView.settings.blockNetworkImage = false
        webView.disableLoadClient()
        webView.webChromeClient = WebChromeClient()
    }

    /**
     * 刷新界面
     */
    private fun refreshView(bean: ShopDetailsBean){
        // Stores the cost and name for showExchangeDialog, which reads these fields rather than
        // the views.
        integral = bean.consume
        shopContent = bean.name
        tv_title.text =  bean.name
        // Puts the exchanged count between two fixed labels.
        i_counts.text = "已兑"+bean.counts + "件"
        i_integral.text = bean.consume

        GildeUtil.LoadImageFill(applicationContext,bean.imgUrl,i_imgBg)
        webView.decorateContent(bean.content)
    }

    override fun onClick(v: View?) {
        when (v?.id){
            // The isExchange flag alone decides between the confirm dialog and the
            // insufficient-points toast.
            R.id.btn_exchange -> {
                if (isExchange){
                    //确定兑换小票
                    showExchangeDialog()
                } else{
                    shortToast("你的积分不足，无法兑换")
                }
            }
            R.id.back_iv ->{ finish() }
        }
    }

    /**
     * 显示兑换框
     */
    private fun showExchangeDialog(){
        // Built from the stored integral and shopContent, so it shows the defaults if the details
        // have not loaded yet.
        val message = exchangeContent(integral,shopContent)
        val dialog = ExchangeDialog(this)
        dialog.setMessage(message)
            .setOnClickBottomListener(object : ExchangeDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    // After confirming, the button shows the exchanged text and takes the styling
                    // for isExchange false. Further taps then show the toast.
                    btn_exchange.text = "已兑换"
                    isExchange = false
                    btn_exchange.setTvBackground(isExchange)
                    exchangeSuccessDialog()
                    dialog?.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog?.dismiss()
                }

            }).show()
    }
    /**
     * 显示兑换成功的框
     */
    private fun exchangeSuccessDialog(){
        //兑换成功的窗口
        val dialog2 = ExchangeSuccessDialog(this)
        dialog2?.setOnClickBottomListener(object : ExchangeSuccessDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    // Login is checked when the success dialog is confirmed: users go to
                    // CouponActivity and guests go to LoginActivity.
                    if (FunUtils.isLogin()){
                        starActivity(CouponActivity::class.java)
                    }else{
                        starActivity(LoginActivity::class.java)
                    }
                    dialog2?.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog2?.dismiss()
                }
            })
            ?.show()
    }

    // Builds the confirm message from the lead text, the point cost in blue, the label in black,
    // and the item name in blue; the lead text keeps the default color. For example, point "299"
    // gives the lead text, then a blue 299, the black label and the blue name.
    private fun exchangeContent(point: String,name: String): SpannableStringBuilder {
        val content = "使用 "
        val lableContent = " 积分兑换 "

        val spanContent = SpannableString(content)
        val spanlabel = SpannableString(lableContent)
        val spanPoint = SpannableString(point)
        val spanName = SpannableString(name)
        val blue = applicationContext.getResColor(R.color.color_218ff0)
        val black = applicationContext.getResColor(R.color.color_070d38)

        val spannable = SpannableStringBuilder(spanContent)
        spannable.append(spanPoint.colorSpan(blue))
        spannable.append(spanlabel.colorSpan(black))
        spannable.append(spanName.colorSpan(blue))
        return spannable
    }
}
