package com.norlenor.carservice.http.callback

import com.norlenor.carservice.http.model.HttpData
import com.norlenor.carservice.http.model.HttpListData
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils

/**
 * EasyHttp callback of the screens. Start, end and failure go to listener (the screen, whose
 * loading dialog and toast follow the request). An answer with code 200 reaches
 * onBusinessSucceed or onBusinessListSucceed; any other code only shows the server's msg.
 */
open class BusinessCallback<T>(listener: OnHttpListener<*>?) : HttpCallback<T>(listener) {

    override fun onSucceed(result: T) {
        when (result) {
            is HttpListData<*> -> if (result.code == 200) onBusinessListSucceed(result) else showFail(result.msg)
            is HttpData<*> -> if (result.code == 200) onBusinessSucceed(result) else showFail(result.msg)
        }
    }

    open fun onBusinessSucceed(data: HttpData<*>) {
    }

    open fun onBusinessListSucceed(data: HttpListData<*>) {
    }

    private fun showFail(msg: String?) {
        ToastUtils.show(msg ?: "请求失败，请稍后重试")
    }
}
