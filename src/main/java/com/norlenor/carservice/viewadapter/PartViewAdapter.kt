/*
 * Lets a screen receive PartView results by overriding only the callbacks it needs; every other
 * result, and each error and loading signal, falls into these empty bodies.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.CollectListBean
import com.norlenor.carservice.ben.PartDetailBean
import com.norlenor.carservice.ben.PartListBean
import com.norlenor.carservice.view.PartView

/**
 * Open no-op base for PartView; unhandled callbacks are silently dropped.
 */
open class PartViewAdapter : BaseViewAdapter(), PartView {
    override fun searchSucc(list: MutableList<PartListBean>?) {
    }

    override fun getNearByPartSucc(list: MutableList<PartListBean>?) {
    }

    override fun collectSucc() {
    }

    override fun removeSucc() {
    }

    override fun getPartDetailSucc(bean: PartDetailBean?) {
    }

    override fun getPartNearByPartSucc(list: MutableList<PartListBean>?) {
    }

    override fun getCollectListSucc(list: MutableList<CollectListBean>?) {
    }

    /**
     * A subclass that must show request failures has to override this, or the error is ignored.
     */
    override fun httpError(displayMessage: String?) {
    }

    /**
     * The loading indicator is neither shown nor hidden unless a subclass overrides this pair.
     */
    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
