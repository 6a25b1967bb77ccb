package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * letter is the upper-case initial the city list is grouped and sorted by.
 */
data class CityListBean(
    val name: String,//城市名
    val letter: String,//首字母
    val isPop: Int//1 热门城市
) : BaseBen()
