package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * prepay is the signed order string handed to the Alipay client.
 */
data class OrderPayAliInfoBean(
    val prepay: String?,
    val billNo: String?//账单号
) : BaseBen()
