package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.ServiceCarListBean

/**
 * Car binding and the user's car list, which may be null.
 */
interface CarView : BaseView {

    fun bindCarSucc()

    fun getCarListSucc(list: MutableList<ServiceCarListBean>?)
}
