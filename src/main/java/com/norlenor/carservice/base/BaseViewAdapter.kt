package com.norlenor.carservice.base

/**
 * Base of the view adapters; every callback is a no-op until a screen overrides it.
 */
open class BaseViewAdapter : BaseView {
    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
