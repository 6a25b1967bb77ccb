package com.norlenor.carservice.ben

/**
 * Unlike the other beans, this one does not extend BaseBen.
 */
data class ChooseCouponBean(
    val couponCode: String,//优惠券编码
    val couponType: Int,//优惠券类型
    val couponValue: String,//优惠券值
    val couponValueText: String,//CouponValueText
    val img: String, //优惠券图片
    val isPlateSpecified: Int,//是否绑定车牌
    val remarks: Any,
    val typeName: String,//优惠券类型名称
    val validDate: String//有效期
)
