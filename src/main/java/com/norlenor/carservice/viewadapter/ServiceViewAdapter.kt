/*
 * Empty ServiceView implementation for subclasses that override only what they use. Unhandled
 * results, including service errors, are dropped silently.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.RewordListBean
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.ben.ServiceListBean
import com.norlenor.carservice.view.ServiceView

open class ServiceViewAdapter : BaseViewAdapter(), ServiceView {
    override fun getRewordTypeSucc(list: MutableList<String>?) {
    }

    override fun getAllRewordListSucc(list: MutableList<RewordListBean>?) {
    }

    override fun getCarListSucc(list: MutableList<ServiceCarListBean>?) {
    }

    override fun getServiceListSucc(list: MutableList<ServiceListBean>?) {
    }

    /**
     * Distinct from httpError below: overriding one does not route errors to the other.
     */
    override fun getServiceError(displayMessage: String?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
