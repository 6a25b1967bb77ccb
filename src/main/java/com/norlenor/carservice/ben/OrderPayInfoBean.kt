package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * prepay holds the WeChat pay request fields.
 */
data class OrderPayInfoBean(
    val prepay: WxOrderBean?,
    val billNo: String?//账单号
) : BaseBen()
