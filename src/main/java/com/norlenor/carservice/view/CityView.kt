/*
 * Callback delivering a city lookup result, possibly null, to its screen.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.CityResultBean

interface CityView : BaseView {
    fun getCitySucc(city: CityResultBean?)
}
