package com.norlenor.carservice.ben

import com.norlenor.carservice.base.BaseBen

/**
 * All service cities plus the cities the user reported before.
 */
data class CityResultBean(
    val all: List<CityListBean>?,
    val history: List<HistoryCity>?
) : BaseBen() {

    data class HistoryCity(val city: String?) : BaseBen()
}
