package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * select is true for the city currently chosen.
 */
data class HotCityBean(
    val cityName: String?,
    val select: Boolean
) : BaseBen()
