/*
 * No-op MessageView plus the base error and loading callbacks, for subclasses that only need to
 * override the message list result.
 */
package com.norlenor.carservice.viewadapter

import com.norlenor.carservice.base.BaseViewAdapter
import com.norlenor.carservice.ben.MessageListBean
import com.norlenor.carservice.view.MessageView

open class MessageViewAdapter : BaseViewAdapter(), MessageView {
    override fun getMessageListSucc(list: MutableList<MessageListBean>?) {
    }

    override fun httpError(displayMessage: String?) {
    }

    override fun showLoading(content: String?) {
    }

    override fun dismissLoading() {
    }
}
