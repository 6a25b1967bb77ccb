package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * 月卡; parkCard is always present.
 */
data class MonthCardListBean(
    val plate: String?,//车牌
    val parkCard: ParkCard,//月卡类型
    val endDate: String?//有效期
) : BaseBen() {

    data class ParkCard(val name: String?) : BaseBen()
}
