/*
 * Both CarView callbacks and the error and loading hooks do nothing, so a subclass overrides only
 * what it handles.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.ServiceCarListBean
import com.norlenor.carservice.view.CarView

open class CarViewAdapter : BaseViewAdapter(), CarView {
    override fun bindCarSucc() {
    }

    /**
     * An override must handle a null list.
     */
    override fun getCarListSucc(list: MutableList<ServiceCarListBean>?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
