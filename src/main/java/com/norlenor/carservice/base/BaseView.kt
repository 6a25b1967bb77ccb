package com.norlenor.carservice.base

/**
 * Callbacks every presenter may call on its screen.
 */
interface BaseView {
    fun httpError(displayMessage: String?)
    fun showLoading(content: String?)
    fun dismissLoading()
}
