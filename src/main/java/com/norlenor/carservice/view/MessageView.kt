/*
 * Callback handing a message list, which may be null, to the screen that asked.
 */
package com.norlenor.carservice.view

import com.norlenor.carservice.base.BaseView
import com.norlenor.carservice.ben.MessageListBean

interface MessageView : BaseView {

    fun getMessageListSucc(list: MutableList<MessageListBean>?)

}
