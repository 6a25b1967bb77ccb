package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * 停车场详情
 */
data class PartDetailBean(
    val park: PartListBean?,
    val feeRule: String?,//收费规则 (html)
    val berthList: MutableList<BerthListBean>?//泊位
) : BaseBen()
