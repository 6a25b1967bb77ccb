/*
 * Callbacks for service lists, car lists, reward types and reward lists, each possibly null.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.ben.ServiceListBean

interface ServiceView : BaseView {

    fun getServiceListSucc(list: MutableList<ServiceListBean>?)

    fun getCarListSucc(list: MutableList<ServiceCarListBean>?)

    /**
     * A service-specific error channel, separate from the general httpError the adapters also
     * implement.
     */
    fun getServiceError(displayMessage: String?)

    fun getRewordTypeSucc(list: MutableList<String>?)

    fun getAllRewordListSucc(list: MutableList<RewordListBean>?)
}
