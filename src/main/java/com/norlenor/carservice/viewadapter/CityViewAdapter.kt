/*
 * No-op CityView together with the base error and loading callbacks; being open, it lets a screen
 * override only the callbacks it needs and ignore the rest.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.CityResultBean
import com.norlenor.carservice.view.CityView

open class CityViewAdapter : CityView, BaseViewAdapter() {
    override fun getCitySucc(city: CityResultBean?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }

}
