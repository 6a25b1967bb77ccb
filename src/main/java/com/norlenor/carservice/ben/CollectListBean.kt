package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * 收藏的停车场
 */
data class CollectListBean(
    val park: PartListBean
) : BaseBen()
