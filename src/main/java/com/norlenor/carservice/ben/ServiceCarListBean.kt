package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * An empty violationNum or checkDays means the car is not certified yet; needPay is in cents.
 */
data class ServiceCarListBean(
    val car: Car,
    val violationNum: String?,//违章数
    val needPay: String?,//罚款
    val checkDays: String?//距年检天数
) : BaseBen() {

    data class Car(
        val imageUrl: String?,
        val plate: String?
    ) : BaseBen()
}
