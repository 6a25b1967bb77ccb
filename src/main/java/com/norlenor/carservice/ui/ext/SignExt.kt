package com.norlenor.carservice.ui.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 格式化时间戳
 * @param milSecond 时间戳
 * @param pattern 格式化示例："yyyy-MM-dd HH:mm:ss"
 */
fun getDateStr(milSecond: Long, pattern: String): String {
    val date = Date(milSecond)
    val format = SimpleDateFormat(pattern, Locale.CHINESE)
    return format.format(date)
}

/**
 * 获取时间戳  今天
 */
fun getCurTime(): Long {

    return System.currentTimeMillis()
}




/**
 *  获取时间戳
 *  今天 是 一周内的第 data天
 *  1号 2号 3号4号 5号 6号 7号
 *   0   1   2 3 4 5 6
 *
 * 如果 data = 3 、 则 1号到3号 是周一周二周三 为过去的时间 传当天时间往前倒 2天  1天   当天
 *                    4号到7号 是周四周五周六周七 为未来的时间 传当天时间往后推  1天   2天   3天   4天
 * 如果 data = 6 、 则 1号到6号   是 周一到周 六     传当天时间 往前倒 5天   4天   3天   2天  1天   当天
 */
fun getWeek(data:Int):List<Long>{
    val weekList = arrayListOf<Long>()

    var futuDay = 0
    for (i in 0 .. 6) {
        if (i < data){
            weekList.add(getCurTime() - 24 * 60 * 60 * 1000 * (i))
        }else{
            futuDay += 1
            weekList.add(getCurTime() + 24 * 60 * 60 * 1000 * (futuDay))
        }
    }
    return weekList.sorted()
}
