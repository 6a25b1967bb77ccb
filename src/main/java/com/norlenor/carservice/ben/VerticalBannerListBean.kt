package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * Arrears of one plate: num unpaid orders, totalFee in cents.
 */
data class VerticalBannerListBean(
    val plate: String?,
    val num: Int,
    val totalFee: Int
) : BaseBen()
