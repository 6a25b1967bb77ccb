package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * 泊位; status "空闲" means free.
 */
data class BerthListBean(
    val berthCode: String?,//泊位编号
    val status: String?//泊位状态
) : BaseBen()
