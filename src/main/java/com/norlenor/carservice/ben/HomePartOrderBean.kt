/*
 * Holds one parking order record as a data class extending BaseBen, with money fields as Float or
 * Int values.
 */
package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * Equality and copy cover every constructor property; parkingTime and parkingTimeStr are var, so
 * they can be reassigned after construction.
 */
data class HomePartOrderBean(
    //停车场地
    val berthNum:String?,
    val enterEventId:String?,
    //进场时间
    val enterTime:String?,
    val exitEventId:String?,
    val exitTime:String?,
    val feeRuleId:String?,
    val id:String?,
    val parkId:String?,
    //停车场名
    val parkName:String?,
    //待缴费
    val parkingFee:Float?,
    var parkingTime:Int?,
    //时长
    var parkingTimeStr:String?,
    //车牌
    val plate:String,
    val isCa:Int,
    val state:String,
    val orderId:String,
    val canInvoice:Boolean,
    val couponCodes:String?,
    val couponDiscount:Int,
    val couponName:String?,
    val createTime:Any?,
    val isDel:Any?,
    val isDisable:Any?,
    val leftMoney:Int,
    val paidMoney:Int,
    val uniqueId:String,
    val updateTime:Any?
):BaseBen()
