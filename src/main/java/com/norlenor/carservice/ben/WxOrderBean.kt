package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * 微信支付参数
 */
data class WxOrderBean(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val nonceStr: String?,
    val timeStamp: String?,
    val paySign: String?
) : BaseBen()
