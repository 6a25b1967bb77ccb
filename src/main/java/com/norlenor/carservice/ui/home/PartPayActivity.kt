/*
 * Shows a parking fee order and takes payment for it through WeChat Pay or Alipay. On start, the
 * order passed in the intent is sent to OrderPresenter for its details. These come back through
 * the viewadapter object and fill the views; choosing a coupon asks for them again. Pressing pay
 * fetches prepay data for the selected channel and hands it to that SDK. An ACTION_PAY_SUCC
 * broadcast, which the Alipay path sends itself, then starts checking the order state by bill
 * number, repeating every two seconds until it succeeds or retryCount runs out.
 */
package com.norlenor.carservice.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alipay.sdk.app.PayTask
import com.norlenor.carservice.R
import com.norlenor.carservice.base.BaseActivity
import com.norlenor.carservice.base.BaseModel
import com.norlenor.carservice.ben.HomePartOrderBean
import com.norlenor.carservice.ben.OrderPayAliInfoBean
import com.norlenor.carservice.ben.OrderPayInfoBean
import com.norlenor.carservice.ben.WxOrderBean
import com.norlenor.carservice.presenter.OrderPresenter
import com.norlenor.carservice.ui.ext.show
import com.norlenor.carservice.util.ColorUtil
import com.norlenor.carservice.util.PayResult
import com.norlenor.carservice.viewadapter.OrderViewAdapter
import com.norlenor.carservice.widget.CallPhoneDialog
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_part_pay.*
import java.text.DecimalFormat

class PartPayActivity : BaseActivity<OrderPresenter,BaseModel>(), View.OnClickListener {

    override fun bindViewAndModel() {
        // The presenter reports its results through viewadapter, so the overrides in that object
        // are where replies to the requests below arrive.
        mPresenter.bindModeAndView(mModel, viewadapter)
    }

    override fun addListener() {
        left_but_view.setOnClickListener(this)
        right_but_view.setOnClickListener(this)
        tvAliPay.setOnClickListener(this)
        tvWxPay.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        couponsLayout.setOnClickListener(this)
    }

    override fun initEveryOne() {
        setDefaultBar()
        title_name_view.text = "缴费订单"
        tv_right_text.text = "账单申诉"
        tv_right_text.setTextColor(ColorUtil.getInstance().getColor(R.color.color_218ff0))
        // WeChat is the default channel. The two channel views are kept so that one is selected,
        // and tvPay reads only tvWxPay.isSelected to choose between them.
        tvWxPay.isSelected = true
        // The caller must put a HomePartOrderBean under "bean"; the non-null cast fails otherwise.
        orderBean = intent.getSerializableExtra("bean") as HomePartOrderBean
        orderBean?.let {
            val id = it.parkId
            // Without a parkId no detail request is made, so the fee views stay empty.
            if (id != null)
            {
                mPresenter.getOrderDetails(it.orderId, id,"1",it.couponCodes)
            }
        }
    }

    /**
     * The parameter shadows the field, so the field keeps the bean from the intent while the views
     * show the fetched one.
     */
    private fun showData(orderBean: HomePartOrderBean?)
    {
        // parkingFee holds hundredths of the amount: 1250 becomes 12.5, formatted as "12.50". A
        // null fee throws here.
        tvMoney.text = getPartPayText((DecimalFormat("0.00").format(orderBean?.parkingFee!! / 100f)))
        tvCarCode.text = orderBean?.plate
        tvPartName.text = orderBean?.parkName
        tvPartNumber.text = orderBean?.berthNum
        tvInTime.text = orderBean?.enterTime
        tvPartCost.text = "${DecimalFormat("0.00").format(orderBean.parkingFee!! / 100f)}元"
        tvPartDuration.text = orderBean?.parkingTimeStr
        tvCard.text = orderBean.couponName
        // The coupon row is shown only when both a coupon name and coupon codes are present
        val noCoupon = orderBean.couponName.isNullOrEmpty()||orderBean.couponCodes.isNullOrEmpty()
        couponsLayout.show(!noCoupon)
        // The exit guide and exit time appear only when the order has a non-empty exitEventId.
        if(TextUtils.isEmpty(orderBean?.exitEventId)){
            tvExitGuide.visibility = View.GONE
            tvOutTime.visibility = View.GONE
        }else {
            tvExitGuide.visibility = View.VISIBLE
            tvOutTime.visibility = View.VISIBLE
            tvOutTime.text = orderBean?.exitTime
        }
    }

    /**
     * For money "12.50" the text is "应付费用: ￥12.50": the label gets a color and a smaller size, the
     * currency sign is shrunk, and everything after the colon is bold.
     */
    private fun getPartPayText(money:String):SpannableStringBuilder
    {
        val text = "应付费用: ￥$money"
        val span = SpannableStringBuilder(text)
        val colorSpan = ForegroundColorSpan(ColorUtil.getInstance().getColor(R.color.color_070d38))
        val sizeSpan = RelativeSizeSpan(0.54f)
        val moneySpan = RelativeSizeSpan(0.62f)
        val famSpan = StyleSpan(Typeface.BOLD)
        // Span ends are exclusive: 0..4 covers the four label characters, 0..5 adds the colon,
        // 6..7 is the currency sign alone, and the digits from index 7 keep full size.
        span.setSpan(colorSpan,0,4,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(sizeSpan,0,5,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(moneySpan,6,7,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        span.setSpan(famSpan,5,span.length,Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return span
    }


    private val viewadapter = object : OrderViewAdapter() {
        override fun getOrderDetails(orderBean: HomePartOrderBean?) {
            super.getOrderDetails(orderBean)
            if(orderBean != null)
            {
                showData(orderBean)
            }

        }
        override fun httpError(message: String?) {
            super.httpError(message)
            shortToast(message)
        }

        override fun showLoading(message: String?) {
            super.showLoading(message)
            changeLoad(message)
        }

        override fun dismissLoading() {
            super.dismissLoading()
            dismissload()
        }

        // biillNo is stored before the payment starts because the later order state checks use it.
        // A null prepay leaves nothing to launch.
        override fun getOrderPayInfoSucc(orderBean: OrderPayInfoBean?) {//获取支付信息（微信）
            super.getOrderPayInfoSucc(orderBean)
            orderBean?.prepay?.let {
                biillNo = orderBean.billNo!!
                payByWx(it)
            }
        }

        override fun getAliOrderPayInfoSucc(orderBean: OrderPayAliInfoBean?) {//获取支付信息(阿里)
            super.getAliOrderPayInfoSucc(orderBean)
            orderBean?.prepay?.let {
                biillNo = orderBean.billNo!!
                payForAli(it)
            }
        }

        // PayResultActivity receives the bean from the intent, not the one returned by the details
        // request.
        override fun checkPaySucc() {
            super.checkPaySucc()
            starActivity(PayResultActivity::class.java,"bean",orderBean)
            finish()
        }

        override fun checkPayFail() {
            super.checkPayFail()
            // Each failed check schedules message 0 two seconds later, and that message either
            // checks again or gives up.
            mHandler.sendEmptyMessageDelayed(0,2000)
        }
    }
    //定义支付回调处理
    var mHandler: Handler = object : Handler() {
        // Message 0 drives the order state retries; message 2 carries the Alipay result posted
        // from the payment thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // With retryCount reset to 5, the 1st to 4th failures lead to another check as
                    // the count falls to 4, 3, 2 and 1. The 5th failure brings it to 0 and ends
                    // with a failure toast, so at most five checks run.
                    retryCount--
                    if(retryCount <= 0)
                    {
                        removeMessages(0)
                        dismissload()
                        shortToast("支付失败...")
                    }else {
                        mPresenter.checkOrderState(biillNo)
                    }
                }
                2 -> {
                    dismissload()
                    // msg.obj is the map returned by payV2 in payForAli.
                    val payResult =
                        PayResult((msg.obj) as Map<String, String>)
                    val resultInfo: String = payResult.result // 同步返回需要验证的信息
                    val resultStatus: String = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if ("9000" == resultStatus) {
                        // This activity listens for ACTION_PAY_SUCC, so its own onReceive starts
                        // the order state check with biillNo.
                        sendBroadcast(Intent("ACTION_PAY_SUCC"))
                        shortToast("支付成功")
                    } else {
                        shortToast("支付失败...")
                    }
                }
            }
        }
    }

    /**
     * 提交账单申诉
     */
    private fun appealDialog() {
        // The positive button goes through permissionCheck, because placing the call needs
        // CALL_PHONE.
        val dialog =  CallPhoneDialog(this)
            dialog.setMessage(SpannableStringBuilder("如你对账单有疑问，请电话联系客服：\n 0755-12345678"))
            dialog.setOk("拨打电话")
            dialog.setOnClickBottomListener(object : CallPhoneDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    permissionCheck()
                    dialog.dismiss()
                }

                override fun onNegtiveClick() {
                    dialog.dismiss()
                }
            }).show()
    }
    /**
     * 拨打客服电话
     */
    private fun callPhone()
    {
        // ACTION_CALL dials without user confirmation, which is why CALL_PHONE must be granted
        // before this runs.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:075512345678")
        intent.data = data
        startActivity(intent)
    }

    override fun onClick(view: View?) {
        when(view?.id)
        {
            R.id.left_but_view -> finish()
            R.id.right_but_view -> appealDialog()//申诉
            // The result comes back to onActivityResult under request code 100.
            R.id.couponsLayout -> starActivity(ChooseCouponActivity::class.java,100)
            R.id.tvWxPay -> {
                if(!tvWxPay.isSelected)
                {
                    tvWxPay.isSelected = true
                    tvAliPay.isSelected = false
                }
            }
            R.id.tvAliPay -> {
                if(!tvAliPay.isSelected)
                {
                    tvAliPay.isSelected = true
                    tvWxPay.isSelected = false
                }
            }
            R.id.tvPay -> {
                //获取支付信息
                val params = HashMap<String, String>()
                // Both ids must be non-null here; otherwise the !! throws before any request is
                // made.
                params["orderId"] = orderBean?.orderId!!
                params["parkId"] = orderBean?.parkId!!
                // Every press of pay restores the full retry budget for the checks that follow.
                retryCount = 5
                if(tvWxPay.isSelected)
                mPresenter.getPayInfo(params) else mPresenter.getAliPayInfo(params)
            }
        }
    }

    private fun payByWx(bean: WxOrderBean)
    {
        // The same app id is used to create and register the API. The remaining request fields are
        // copied from the server's prepay data, with a fixed packageValue.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        api.registerApp("YOUR_WECHAT_APP_ID")
        val request = PayReq()
        request.appId = bean.appid
        request.partnerId = bean.partnerid
        request.prepayId= bean.prepayid
        request.packageValue = "Sign=WXPay"
        request.nonceStr= bean.nonceStr
        request.timeStamp= bean.timeStamp
        request.sign= bean.paySign
        api.sendReq(request)
    }

    /**
     * 调用支付宝支付
     *
     * @param aliPayParams
     */
    private fun payForAli(aliPayParams: String) {
        // The loading view stays up until message 2 reaches mHandler, which dismisses it.
        changeLoad("支付中...")
        // payV2 blocks while the Alipay flow runs, so it is called on a new thread, and its result
        // goes back to the main thread as message 2.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(mActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(aliPayParams, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Broadcasts with these actions are delivered to onReceive below.
     */
    override fun filterActions(): Array<String> {
        return arrayOf("ACTION_FINISH", "ACTION_PAY_SUCC")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if("ACTION_FINISH" == intent?.action)
            finish()
        else if("ACTION_PAY_SUCC" == intent?.action)
        {
            // biillNo stays empty until a payment info callback has set it.
            mPresenter.checkOrderState(biillNo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The coupon chosen on ChooseCouponActivity: the fee is asked for again with it.
        if (requestCode == 100 && resultCode == RESULT_OK) orderBean?.let {
            mPresenter.getOrderDetails(it.orderId, it.parkId!!, "1", data?.getStringExtra("couponCode"))
        }
    }

    private fun permissionCheck() {
        // Below Android M, permissions are granted at install time, so the call is placed
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val perms =
                arrayOf(
                    Manifest.permission.CALL_PHONE
                )
            // iPermmis stays 1 only if every entry in perms is granted; the loop covers the single
            // CALL_PHONE entry.
            var iPermmis = 1
            for(index in 0..0 )
            {

                if(ContextCompat.checkSelfPermission(mActivity,perms[index]) != PackageManager.PERMISSION_GRANTED)
                {
                    iPermmis = 0
                }
            }
            if (iPermmis == 0) {
                //请求权限
                ActivityCompat.requestPermissions(mActivity,perms,100)
            } else {
                //权限通过
                callPhone()
            }
        } else {
             //权限通过
            callPhone()

        }
    }

    /**
     * 权限返回
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 100 matches the one passed to requestPermissions. The call is placed only
        // if every requested permission was granted; an interrupted request grants none.
        if (requestCode == 100) {
            var i = if (grantResults.isEmpty()) 0 else 1
            // Any denied entry clears i, so one refusal is enough to skip the call.
            for (index in permissions.indices) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    Log.e("权限错误》》》》",permissions[index])
                    i = 0
                }
            }
            if (i != 0) {
                //权限获取成功
                callPhone()
            }
        }

    }

    /**
     * Set once from the intent and reused for the detail requests, the pay parameters and the
     * result screen.
     */
    private var orderBean : HomePartOrderBean? = null
    /**
     * Bill number from the latest payment info reply, used for every order state check.
     */
    private var biillNo = ""
    /**
     * Remaining checks before giving up; decremented in mHandler and reset on each pay press.
     */
    private var retryCount = 5
    override fun getLayoutId(): Int {
        return R.layout.activity_part_pay
    }
}
